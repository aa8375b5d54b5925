/*
 * Backs a RecyclerView of ConsComGoodsInfo items, each showing a picture, name, creation time and
 * two amounts formatted to two decimals. The constructor and setGoods fill one internal list that
 * getItemCount and onBindViewHolder read, and onCreateViewHolder inflates
 * item_conscomgoods_detail. Row taps go with the bound position to an optional
 * OnGoodsClickListener. setGoods does not notify the RecyclerView, so the caller must refresh it
 * afterwards.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.ConsComGoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class ConsumerGoodsAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    DisplayImageOptions imageOptions;
    private List<ConsComGoodsInfo> goods = new ArrayList<>();
    private OnGoodsClickListener clickListener;


    public interface OnGoodsClickListener{
        public void onGoodsClick(int pos);
    }

    public ConsumerGoodsAdapter(Context context, List<ConsComGoodsInfo> list){
        inflater = LayoutInflater.from(context);
        this.context = context;
        if(list != null && list.size() > 0){
            goods.addAll(list);
        }
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.common_zt_red_color).showImageForEmptyUri(R.color.common_zt_red_color).showImageOnFail(R.color.common_zt_red_color).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getItemCount() {
        return (goods==null ? 0 : goods.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(inflater.inflate(R.layout.item_conscomgoods_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ConsComGoodsInfo item = goods.get(position);
        GoodsViewHolder viewHolder = (GoodsViewHolder)holder;
        // The picture value is passed to ImageLoader as a complete URI, with no pictureBaseUrl
        // prepended as in the other adapters here.
        ImageLoader.getInstance().displayImage(item.getPicture(),viewHolder.picture,imageOptions);

        // A null or non-numeric amount makes parsing throw. The catch prints the error and stops,
        // so any later text fields in this block keep their recycled values. The picture and the
        // click listener are still set because they sit outside the block. For example,
        // settlement_amount "8" shows 消费预估: ¥8.00.
        try {
            viewHolder.title.setText(item.getName());
            // The creation time is shown as received, followed by 创建, without the 10-character
            // trim used in the other adapters.
            viewHolder.createTime.setText(item.getCreates_time()+"创建");
            viewHolder.consumeAmount.setText("消费预估: "+"\u00a5"+ String.format("%.2f",Double.parseDouble(item.getSettlement_amount())));
            viewHolder.rewardAmount.setText("奖励预估: "+"\u00a5"+String.format("%.2f",Double.parseDouble(item.getIncome_amount())));
        }catch (Exception e){
            e.printStackTrace();
        }
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                   clickListener.onGoodsClick(position);
                }
            }
        });
    }

    public void setOnGoodsClickListener(OnGoodsClickListener lis){
        clickListener = lis;
    }

    /**
     * Clears first, so a null or empty list leaves zero rows.
     */
    public void setGoods(List<ConsComGoodsInfo> list){
        goods.clear();
        if(list != null && list.size() > 0){
            goods.addAll(list) ;
        }
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rootLayout;
        ImageView picture;
        TextView title;
        TextView createTime;
        TextView consumeAmount;
        TextView rewardAmount;
        View bottomLine;

        /**
         * Looks up each child view once per created row; the consume and reward amount views come
         * from the xiaofei and jiangli ids.
         */
        public GoodsViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.item_ly);
            picture = (ImageView)itemView.findViewById(R.id.pic);
            title = (TextView)itemView.findViewById(R.id.title);
            createTime = (TextView)itemView.findViewById(R.id.createTime);
            consumeAmount = (TextView)itemView.findViewById(R.id.xiaofei);
            rewardAmount = (TextView)itemView.findViewById(R.id.jiangli);
            bottomLine = itemView.findViewById(R.id.bottomLine);
        }
    }
}
