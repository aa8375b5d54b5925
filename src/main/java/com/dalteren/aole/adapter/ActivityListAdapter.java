/*
 * Backs a ListView of ActivityHot rows. The constructor copies the given list once into its own
 * ArrayList. getView inflates item_exercise, keeps its child views in an ActivityViewHolder stored
 * as the view's tag, and fills in the title, description, a shortened date, the flow count and a
 * thumbnail. Thumbnails come from the shared ImageLoader at pictureBaseUrl plus the item's thumb
 * path, and the btn_ar drawable shows while loading, for an empty URI and on failure. There is no
 * setter, so the rows stay fixed after construction.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.ActivityHot;
import com.dalteren.aole.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
    private List<ActivityHot> activities= new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    DisplayImageOptions imageOptions;

    public ActivityListAdapter(Context context, List<ActivityHot> list){
        inflater = LayoutInflater.from(context);
        this.context = context;
        // A null or empty list leaves the adapter with zero rows. Because the entries are copied
        // into a new list, later changes to the caller's list are not seen here.
        if(list != null && list.size() > 0){
            activities.clear();
            activities.addAll(list);
        }

        // RGB_565 stores each pixel in 2 bytes instead of the 4 that ARGB_8888 uses, at the cost
        // of transparency. Images are cached both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.btn_ar).showImageForEmptyUri(R.drawable.btn_ar).showImageOnFail(R.drawable.btn_ar).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ActivityViewHolder holder;
        ActivityHot activity = activities.get(position);
        // A null view means no row is being recycled, so the layout is inflated and its views are
        // looked up once. A recycled view returns its holder through getTag.
        if(view==null){
            view = inflater.inflate(R.layout.item_exercise,parent,false);
            holder = new ActivityViewHolder();
            holder.image = (ImageView)view.findViewById(R.id.iv_image);
            holder.title = (TextView)view.findViewById(R.id.title);
            holder.contentText = (TextView)view.findViewById(R.id.content_text);
            holder.date = (TextView)view.findViewById(R.id.tv_date);
            holder.browseCount = (TextView)view.findViewById(R.id.browse_tv);
            view.setTag(holder);
        }else{
            holder = (ActivityViewHolder)view.getTag();
        }

        holder.title.setText(activity.getTitle());
        holder.contentText.setText(activity.getDescription());
        String date = activity.getCreate();
        // Only the first 10 characters are kept, so a 19-character timestamp shows just its
        // leading 10. A null or empty value becomes an empty string.
        if(!TextUtils.isEmpty(date)){
            if (date.length() > 10)
                date = date.substring(0, 10);
        }else{
            date = "";
        }
        holder.date.setText(date);
        // Appending an empty string makes setText take a CharSequence, so the CharSequence
        // overload is used instead of the one that takes an int resource id.
        holder.browseCount.setText(activity.getFlow() + "");

        ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl+ activity.getThumb(),holder.image,imageOptions);
        return view;
    }


    private final class ActivityViewHolder{
        TextView title;
        TextView contentText;
        TextView date;
        TextView browseCount;
        ImageView image;
    }
}
