/*
 * Lists TeamInfo members with an avatar, a phone number with its middle characters starred, and
 * partner details. The constructor takes an optional initial list, which setItems later replaces.
 * onBindViewHolder fills a row and sends taps to an optional TeamClickListener with the row
 * position. setMode affects only the referral count: in modes 2 and 3 it is hidden even for
 * partners.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.TeamInfo;
import com.dalteren.aole.util.UrlConstants;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的团队Adapter
 */
public class TeamAdapter extends RecyclerView.Adapter {
    /**
     * Read on each bind: 2 and 3 hide the referral count, while any other value shows it for
     * partners. A change appears only when rows are rebound.
     */
    private int mode = 1;
    private Context context;
    private List<TeamInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    private TeamClickListener listener;
    DisplayImageOptions imageOptions;

    /**
     * 构造
     *
     * @param context 上下文
     * @param list    initial data
     */
    public TeamAdapter(Context context, List<TeamInfo> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Null or empty input leaves the list empty. Entries are added to the adapter's own list,
        // so later additions to or removals from the argument do not reach the adapter.
        if (list != null && list.size() > 0) {
            this.items.addAll(list);
        }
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
        return new TeamViewHolder(inflater.inflate(R.layout.item_myteam, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TeamInfo item = items.get(position);
        TeamViewHolder viewHolder = (TeamViewHolder) holder;
        ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl + item.getUserhead(), viewHolder.avatarImage, imageOptions);
        // mask the middle digits of the phone number
        try {
            if (!TextUtils.isEmpty(item.getPhone())) {
                String stars = "";
                // For a number longer than six characters, the first three and last three stay and
                // each character between becomes a star: an 11-character number shows 3
                // characters, 5 stars and 3 characters.
                if (item.getPhone().length() > 6) {
                    String tmp = item.getPhone().substring(3, item.getPhone().length() - 3);
                    for (int i = 0; i < tmp.length(); i++) {
                        stars = stars + "*";
                    }
                }
                // With three to six characters no stars are added. With fewer than three,
                // substring throws, the catch prints the error and the name keeps its earlier
                // text.
                String phoneStr = item.getPhone().substring(0, 3) + stars + item.getPhone().substring(item.getPhone().length() - 3, item.getPhone().length());
                viewHolder.nameText.setText(phoneStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //是否是代理推荐
        if ("1".equals(item.getPartner())) {
            viewHolder.peopleCountText.setVisibility(View.VISIBLE);
            viewHolder.partnerTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.peopleCountText.setVisibility(View.INVISIBLE);
            viewHolder.partnerTag.setVisibility(View.INVISIBLE);
        }
        // An empty or null ref_num leaves the count text from an earlier binding; the visibility
        // set above still decides whether it shows.
        if (!TextUtils.isEmpty(item.getRef_num())) {
            viewHolder.peopleCountText.setText("推荐" + item.getRef_num() + "人");
        }
        // Runs after the partner check and overrides it for the count only, while the partner tag
        // keeps the visibility set by that check.
        if (mode == 2 || mode == 3) {
            viewHolder.peopleCountText.setVisibility(View.INVISIBLE);
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(TeamClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    /**
     * set data
     *
     * @param items new data
     */
    public void setItems(List<TeamInfo> items) {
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

    public interface TeamClickListener {
        /**
         * item click
         *
         * @param index item position
         */
        void onItemClick(int index);
    }

    /**
     * item view holder
     */
    private class TeamViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RoundedImageView avatarImage;
        TextView orderText;
        TextView nameText;
        TextView peopleCountText;
        TextView partnerTag;
        View bottomLine;

        public TeamViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_ly);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.userIcon);
            orderText = (TextView) itemView.findViewById(R.id.order);
            nameText = (TextView) itemView.findViewById(R.id.name);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            peopleCountText = (TextView) itemView.findViewById(R.id.people_count);
            partnerTag = (TextView) itemView.findViewById(R.id.partnerTag);
        }
    }
}
