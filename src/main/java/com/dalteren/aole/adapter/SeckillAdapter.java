/*
 * Lists GoodsInfo items for a timed sale; each row shows an image, a title, two prices, and a
 * countdown with a progress bar. onBindViewHolder fills the fixed fields and wires three taps
 * (buy, remind and the whole row) to an optional SeckillClickListener with the row position. It
 * then calls bindCountdown, which works out the remaining time from the item's countdown length
 * and its add time. The countdown is computed only at bind time, so the shown time changes only
 * when a row is rebound.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Seckill
 */
public class SeckillAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GoodsInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    DisplayImageOptions imageOptions;
    private SeckillClickListener listener;

    /**
     * 构造
     *
     * @param context Context
     */
    public SeckillAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        // Loading has its own drawable, while an empty URI and a failed load share the error
        // drawable. Results are cached in memory and on disk and decoded as RGB_565.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.good_pic_loading)
                .showImageForEmptyUri(R.drawable.good_pic_loaderr)
                .showImageOnFail(R.drawable.good_pic_loaderr)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Elapsed time is the value from TimeUtils.secondsOfDay() minus the item's add time, and
     * remaining time is the countdown length minus the elapsed time. With an add time of 1000, a
     * current value of 1300 and a length of 600, elapsed is 300 and remaining is 300, so the bar
     * reads 300 of 600.
     */
    private void bindCountdown(GoodsInfo item, SeckillViewHolder holder) {
        try {
            int addDataTime = item.getAddDataTime();
            //当前时间
            int nowDataTime = TimeUtils.secondsOfDay();
            int daoShuTime = Integer.parseInt(item.getDaoshu_time());

            //已经运行的时间
            int timeSize = nowDataTime - addDataTime;
            //剩余多长时间
            int surplusTime = daoShuTime - timeSize;
            // All three conditions must hold. A current value below the add time, a zero length or
            // no time left each fall to the finished state, which fills the bar at 100 of 100.
            if (timeSize >= 0 && daoShuTime > 0 && surplusTime > 0) {
                holder.progressText.setText("倒计时:" + TimeUtils.formatDuration(surplusTime));
                holder.progressBar.setMax(Integer.parseInt(item.getDaoshu_time()));
                //已经进行时间多少
                holder.progressBar.setProgress(timeSize);
            } else {
                holder.progressText.setText("倒计时结束");
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(100);
            }
        } catch (Exception ex) {
            // A non-numeric countdown string ends up here and leaves the holder's previous text
            // and progress as they were.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeckillViewHolder(inflater.inflate(R.layout.item_seckill, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final GoodsInfo item = items.get(position);
        SeckillViewHolder viewHolder = (SeckillViewHolder) holder;
        // The image string is used as a complete URL, with no base prefix.
        ImageLoader.getInstance().displayImage(item.getImages(), viewHolder.picImage, imageOptions);

        viewHolder.nameText.setText(item.getTitle());
        // originalPriceText gets the after-coupon price and priceText the goods price, which is
        // struck through. setFlags replaces all existing paint flags, so anti-aliasing is set
        // again alongside the strike-through.
        viewHolder.originalPriceText.setText("￥" + item.getCoupon_after_price());
        viewHolder.priceText.setText("￥" + item.getGoods_price());
        viewHolder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        /**购物点击*/
        viewHolder.ordersText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBuyClick(position);
                }
            }
        });
        /**提醒/取消提醒*/
        viewHolder.shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRemindClick(position);
                }
            }
        });
        /**整个条目点击*/
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCartClick(position);
                }
            }
        });
        // Recomputed on every bind because a recycled holder still carries the previous item's
        // countdown text and progress.
        bindCountdown(item, viewHolder);
    }

    public void setOnSeckillListener(SeckillClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    /**
     * set data
     *
     * @param items new data
     */
    public void setItems(List<GoodsInfo> items) {
        // A null argument keeps the current items. No change notification is sent, so the caller
        // must refresh the RecyclerView.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public interface SeckillClickListener {
        /**
         * 马上购买
         *
         * @param index item position
         */
        void onBuyClick(int index);

        /**
         * 提醒/取消提醒
         *
         * @param index item position
         */
        void onRemindClick(int index);

        /**
         * 放入购物车
         *
         * @param index item position
         */
        void onCartClick(int index);
    }

    /**
     * item view holder
     */
    private class SeckillViewHolder extends RecyclerView.ViewHolder {
        ImageView picImage;
        ProgressBar progressBar;
        TextView nameText;
        TextView originalPriceText;
        TextView priceText;
        TextView progressText;
        TextView ordersText;
        TextView shareText;
        /**整个条目*/
        RelativeLayout itemLayout;

        public SeckillViewHolder(View itemView) {
            super(itemView);
            picImage = (ImageView) itemView.findViewById(R.id.pic);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            nameText = (TextView) itemView.findViewById(R.id.name);
            originalPriceText = (TextView) itemView.findViewById(R.id.original);
            priceText = (TextView) itemView.findViewById(R.id.preco);
            progressText = (TextView) itemView.findViewById(R.id.progress_text);
            ordersText = (TextView) itemView.findViewById(R.id.tv_orders);
            shareText = (TextView) itemView.findViewById(R.id.tv_share_the_money);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.iten_rl);
        }
    }
}
