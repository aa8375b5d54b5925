/*
 * Backs a RecyclerView of CircleInfo entries, each with a thumbnail, name, description and an
 * action button. One adapter-wide mode sets the button's label and style for every row. Mode 1
 * shows 进入 on the btn_red_ff758c_round_5dp background with white text. Mode 2 shows 加入 on
 * bg_red_ff758c_round_5dp with top_head-coloured text. Taps on the button, not the whole row, go
 * with the bound position to an optional OnCircleClickListener. setCircles and setMode only change
 * state, so the caller must notify the RecyclerView for rows to redraw.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.CircleInfo;
import com.dalteren.aole.util.UrlConstants;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityCircleAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    DisplayImageOptions imageOptions;
    private List<CircleInfo> circles = new ArrayList<>();
    private OnCircleClickListener clickListener;
    /**
     * The mode is read on each bind, so a change appears only on rows bound afterwards.
     */
    private int mode = 1;//  1 -- 进入  2 -- 加入

    public interface OnCircleClickListener{
        public void onItemClick(int pos);
    }

    public CommunityCircleAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.common_zt_red_color).showImageForEmptyUri(R.color.common_zt_red_color).showImageOnFail(R.color.common_zt_red_color).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getItemCount() {
        return (circles==null ?0 : circles.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CircleViewHolder(inflater.inflate(R.layout.item_communitycircle, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CircleInfo circle = circles.get(position);
        CircleViewHolder circleHolder = (CircleViewHolder)holder;
        ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl + circle.getThumb(),circleHolder.icon,imageOptions);
        circleHolder.name.setText(circle.getName());
        circleHolder.content.setText(circle.getDesc());
        // Each branch sets text, background and colour together because rows are recycled. For a
        // mode other than 1 or 2, neither branch runs and the button keeps what it last showed.
        if (mode == 1) {
            circleHolder.applyButton.setText("进入");
            circleHolder.applyButton.setBackgroundResource(R.drawable.btn_red_ff758c_round_5dp);
            circleHolder.applyButton.setTextColor(context.getResources().getColor(R.color.white));
        }
        if (mode == 2) {
            circleHolder.applyButton.setText("加入");
            circleHolder.applyButton.setBackgroundResource(R.drawable.bg_red_ff758c_round_5dp);
            circleHolder.applyButton.setTextColor(context.getResources().getColor(R.color.top_head));
        }
         // A new listener is attached on every bind, so the captured position matches the row now
         // displayed.
         circleHolder.applyButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(clickListener != null){
                     clickListener.onItemClick(position);
                 }
             }
         });
    }

    public void setOnCircleClickListener(OnCircleClickListener lis){
        clickListener = lis;
    }

    public void setCircles(List<CircleInfo> list){
        // A null list keeps the current circles, while an empty one clears them.
        if(list != null){
            circles.clear();
            circles.addAll(list);
        }
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    private class CircleViewHolder extends RecyclerView.ViewHolder{
        RoundedImageView icon;
        TextView name;
        TextView content;
        TextView applyButton;
        View bottomLine;

        /**
         * Finds each child view once per created row; the icon comes from the userIcon id.
         */
        public CircleViewHolder(View itemView) {
            super(itemView);
          icon = (RoundedImageView)itemView.findViewById(R.id.userIcon);
            name = (TextView)itemView.findViewById(R.id.name);
            content = (TextView)itemView.findViewById(R.id.content);
            applyButton = (TextView)itemView.findViewById(R.id.apply);
            bottomLine = itemView.findViewById(R.id.bottomLine);
        }
    }
}
