/*
 * Shows a list of ActivityHot entries in a RecyclerView, one item_move_about row each. setItems
 * copies entries into the adapter's own list. onCreateViewHolder inflates a row and looks up its
 * views once in HotViewHolder, and onBindViewHolder fills those views from the entry at a
 * position. Thumbnails load through the ImageLoader singleton with one set of display options
 * built in the constructor. Row taps go to an optional OnHotClickListener, which receives the row
 * position.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.ActivityHot;
import com.dalteren.aole.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点活动Adapter
 */
public class HotAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ActivityHot> items = new ArrayList<>();
    private LayoutInflater inflater;
    private OnHotClickListener listener;
    DisplayImageOptions imageOptions;

    public HotAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        // Loading, empty-URI and failed states all show the same color resource. Images are cached
        // in memory and on disk and decoded as RGB_565, two bytes per pixel instead of the four
        // used by ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.common_zt_red_color)
                .showImageForEmptyUri(R.color.common_zt_red_color)
                .showImageOnFail(R.color.common_zt_red_color)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotViewHolder(inflater.inflate(R.layout.item_move_about, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ActivityHot item = items.get(position);
        HotViewHolder viewHolder = (HotViewHolder) holder;
        // The thumbnail URL is the shared picture base followed by the entry's thumb path.
        ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl + item.getThumb(), viewHolder.thumbImage, imageOptions);

        viewHolder.titleText.setText(item.getTitle());
        viewHolder.descriptionText.setText(item.getDescription());

        String timeText = item.getCreate();
        // Only the first ten characters of the creation text are kept: a 19-character value is cut
        // to its first 10, while one of 10 or fewer is shown whole.
        if(item.getCreate().length() > 10){
            timeText = timeText.substring(0,10);
        }
        viewHolder.dateText.setText(timeText);
        // Concatenating with an empty string turns the flow value into its string form before it
        // reaches setText.
        viewHolder.browseText.setText("" + item.getFlow());

        // The listener field is read at tap time, so a listener set after binding still receives
        // the tap; the index passed is the position captured when the row was bound.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setOnHotClickListener(OnHotClickListener listener) {
        this.listener = listener;
    }
    /**
     * set data
     *
     * @param items data
     */
    public void setItems(List<ActivityHot> items) {
        // A null argument leaves the current items in place. Neither path notifies the
        // RecyclerView, so the caller must do that for rows to change.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public interface OnHotClickListener{
        /**
         * item click event
         *
         * @param position position in list
         */
        void onItemClick(int position);
    }

    private class HotViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView titleText;
        TextView descriptionText;
        TextView dateText;
        TextView browseText;
        LinearLayout itemLayout;

        public HotViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_one);
            thumbImage = (ImageView) itemView.findViewById(R.id.imageView);
            descriptionText = (TextView) itemView.findViewById(R.id.tv_two);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            browseText = (TextView) itemView.findViewById(R.id.browse_tv);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_ly);
        }
    }
}
