/*
 * Backs a ListView of CommunityInfo posts inflated from activity_home_conhecer, with a
 * CommunityViewHolder kept in the view tag so child views are looked up only once. Each row shows
 * the avatar, name, a date trimmed to 10 characters, the title, plain content, and up to three
 * picture slots with a total count. The list passed to the constructor is kept as given rather
 * than copied, and there is no setter.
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
import com.dalteren.aole.pojo.CommunityInfo;
import com.dalteren.aole.util.UrlConstants;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TopArticleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    DisplayImageOptions imageOptions;

    private List<CommunityInfo> communities;

public TopArticleAdapter(Context context, List<CommunityInfo> list){
    inflater = LayoutInflater.from(context);
    this.context = context;
    // getCount calls size() on this list directly, so it must not be null; an empty list is fine.
    this.communities = list;

    imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.qiuchi).showImageForEmptyUri(R.drawable.qiuchi).showImageOnFail(R.drawable.qiuchi).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
}

    @Override
    public int getCount() {
        return communities.size();
    }

    @Override
    public Object getItem(int position) {
        return communities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CommunityViewHolder holder;
        CommunityInfo community = communities.get(position);

        if(view==null){
            view = inflater.inflate(R.layout.activity_home_conhecer,parent,false);
            holder = new CommunityViewHolder();
            holder.userName = (TextView) view.findViewById(R.id.userName);
            holder.publishDate = (TextView) view.findViewById(R.id.publish_date);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.contentText = (TextView) view.findViewById(R.id.content_text);
            holder.image1 = (ImageView) view.findViewById(R.id.imageViewone);
            holder.image2 = (ImageView) view.findViewById(R.id.imageViewtwo);
            holder.image3 = (ImageView) view.findViewById(R.id.imageViewthree);
            holder.userIcon = (RoundedImageView)view.findViewById(R.id.userIcon);
            holder.picNum = (TextView)view.findViewById(R.id.picNum);
            view.setTag(holder);
        }else{
          holder = (CommunityViewHolder) view.getTag();
        }

        // The avatar comes from getUser_pic, not the userhead field that CommunityArticleAdapter
        // uses.
        ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl+ community.getUser_pic(),holder.userIcon,imageOptions);
        holder.userName.setText(community.getUsername());
        String date = community.getPublish_time();
        if(!TextUtils.isEmpty(date)){
            if(date.length()>10)
                date = date.substring(0,10);
        }else{
            date = "";
        }
        holder.publishDate.setText(date);
        holder.title.setText(community.getTitle());
        // Content is set as plain text here, whereas CommunityArticleAdapter renders it as HTML.
        holder.contentText.setText(community.getContent());
        // All three slots and the count are reset first because the view may be recycled from a
        // row with more pictures. Without this reset, a one-picture row could show the second and
        // third images of an earlier row.
        holder.image1.setVisibility(View.INVISIBLE);
        holder.image2.setVisibility(View.INVISIBLE);
        holder.image3.setVisibility(View.INVISIBLE);
        holder.picNum.setVisibility(View.GONE);
        // Each threshold check only turns slots on, and later checks overwrite the count text. One
        // picture gives 共1张, two give 共2张, and five give 共5张 with only the first three loaded. A
        // non-null empty list leaves all three slots INVISIBLE, still taking space, and hides the
        // count.
        if (community.getPictures()!=null) {
            if (community.getPictures().size() >= 1) {
            holder.image1.setVisibility(View.VISIBLE);
                 holder.picNum.setVisibility(View.VISIBLE);
                holder.picNum.setText("共1张");
            ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl+ community.getPictures().get(0),holder.image1,imageOptions);
        }
        if(community.getPictures().size() >= 2){
            holder.image2.setVisibility(View.VISIBLE);
            holder.picNum.setVisibility(View.VISIBLE);
                holder.picNum.setText("共2张");
            ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl+ community.getPictures().get(1),holder.image2,imageOptions);
        }
        if(community.getPictures().size() >= 3){
            holder.picNum.setVisibility(View.VISIBLE);
            holder.picNum.setText("共" + community.getPictures().size() + "张");
            holder.image3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl+ community.getPictures().get(2),holder.image3,imageOptions);
        }

        }
        else{
            // With no picture list the slots are GONE and take no space, unlike the INVISIBLE
            // state used for an empty list.
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.picNum.setVisibility(View.GONE);
        }

        return view;
    }

    private final class CommunityViewHolder{
        TextView userName;
        TextView publishDate;
        TextView title;
        TextView contentText;
        TextView picNum;


        ImageView image1;
        ImageView image2;
        ImageView image3;
        RoundedImageView userIcon;
    }
}
