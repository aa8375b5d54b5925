/*
 * Shows a ranked list of RankingInfo rows. The rank number comes from the list position, the
 * avatar loads from the picture base URL plus the user's head path, and a money figure is chosen
 * by mode. setMode picks the figure: 1 shows the agent amount and any other value shows the do
 * amount, each parsed as a double and formatted to two decimals. Binding errors are caught and
 * printed, so a bad row does not stop the rest of the list from binding.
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
import com.dalteren.aole.pojo.RankingInfo;
import com.dalteren.aole.util.UrlConstants;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜Adapter
 */
public class RankingAdapter extends RecyclerView.Adapter {
    /**
     * A value of 1 selects the agent amount and any other value selects the do amount; rows pick
     * up a change only when they are rebound.
     */
    private int mode = 1;
    private Context context;
    private List<RankingInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    DisplayImageOptions imageOptions;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public RankingAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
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
        return new RankingViewHolder(inflater.inflate(R.layout.item_rankinglist, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            RankingInfo item = items.get(position);
            RankingViewHolder viewHolder = (RankingViewHolder) holder;
            ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl + item.getUserhead(), viewHolder.avatarImage, imageOptions);
            // Ranks are one-based: the item at position 0 shows "1".
            viewHolder.orderText.setText((position + 1) + "");
            viewHolder.nameText.setText(item.getUsername());

            try {
                // The amount string is parsed and rounded to two places, so "12.5" shows as
                // "12.50" and "3.456" as "3.46". A missing or non-numeric value throws, is caught
                // below, and leaves the text from any earlier binding of this holder.
                if (mode == 1) {
                    //代理
                    viewHolder.signText.setText(String.format("%.2f", Double.parseDouble(item.getAgent_money())));
                } else {
                    //代运营
                    viewHolder.signText.setText(String.format("%.2f", Double.parseDouble(item.getDo_money())));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            // The outer catch covers failures before the amount is set, such as the list lookup or
            // the holder cast.
            ex.printStackTrace();
        }
    }

    /**
     * set data
     *
     * @param items new data
     */
    public void setItems(List<RankingInfo> items) {
        // A null argument keeps the current items. No change notification is sent, so the caller
        // must refresh the RecyclerView.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * item view holder
     */
    private class RankingViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatarImage;
        TextView orderText;
        TextView nameText;
        TextView signText;
        View bottomLine;

        public RankingViewHolder(View itemView) {
            super(itemView);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.userIcon);
            orderText = (TextView) itemView.findViewById(R.id.order);
            nameText = (TextView) itemView.findViewById(R.id.name);
            signText = (TextView) itemView.findViewById(R.id.signMsg);
            bottomLine = itemView.findViewById(R.id.bottomLine);
        }
    }
}
