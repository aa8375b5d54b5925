/*
 * Binds AgentComDetailListInfo records into RecyclerView rows that show a record text, a shortened
 * time and a formatted amount, and passes row taps to an optional AgentComClickListener by
 * position. The adapter fills its own list from the constructor and refills it through setItems.
 * setItems sends no change notification, so the caller must refresh the RecyclerView after it.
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
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.AgentComDetailListInfo;

import java.util.ArrayList;
import java.util.List;

public class AgentComDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter's own list, filled with addAll. Later adding or removing entries in the caller's
     * list does not change what this adapter shows.
     */
    private List<AgentComDetailListInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    DisplayImageOptions imageOptions;
    private AgentComClickListener listener;

    public AgentComDetailAdapter( Context context, List<AgentComDetailListInfo> items ) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if( items != null && items.size() > 0 ) {
            this.items.addAll( items );
        }

        // Uses one colour resource for the loading, empty-URI and failure states. Images are
        // cached in memory and on disk and decoded as RGB_565.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.common_zt_red_color)
                .showImageForEmptyUri(R.color.common_zt_red_color)
                .showImageOnFail(R.color.common_zt_red_color)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AgentComViewHolder( inflater.inflate(R.layout.item_agentcomdetail, parent, false) );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AgentComDetailListInfo item = items.get(position);
        AgentComViewHolder viewHolder = (AgentComViewHolder)holder;
        viewHolder.contentView.setText( item.getRecord() );

        // Keeps at most the first 10 characters of the time, so a 19-character timestamp shows
        // only characters 0 to 9. A null time reaches setText unchanged.
        String time = item.getRecord_time();
        if( time != null ) {
            if( time.length() > 10 ) {
                time = time.substring( 0, 10 );
            }
        }
        viewHolder.timeView.setText( time );
        // Parses the account string as a double and prints it with two decimals between the
        // currency sign and the unit, so "12.5" shows as ￥12.50元. String.format uses the default
        // locale, so the decimal separator follows the device settings.
        viewHolder.moneyView.setText( "￥" + String.format("%.2f", Double.parseDouble( item.getAccount() ) ) + "元" );

        // The listener is read when the click happens, not when the row is bound, so a listener
        // set after binding still receives clicks. The position passed is the one captured at bind
        // time.
        viewHolder.itemLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if( listener != null ) {
                    listener.onItemClick( position );
                }
            }
        });
    }

    public void setListener( AgentComClickListener listener ) {
        this.listener = listener;
    }

    /**
     * Clears the list before copying, so null or an empty list leaves the adapter with no rows.
     */
    public void setItems(List<AgentComDetailListInfo> items) {
        this.items.clear();
        if( items != null && items.size() > 0 ) {
            this.items.addAll( items );
        }
    }

    public interface AgentComClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the child views of item_agentcomdetail once per created row, so binding needs no
     * findViewById calls.
     */
    private class AgentComViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView contentView;
        View bottomLine;
        RelativeLayout itemLayout;
        TextView timeView;
        TextView moneyView;

        public AgentComViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_ly);
            avatarView = (ImageView) itemView.findViewById(R.id.userIcon);
            contentView = (TextView) itemView.findViewById(R.id.content);
            timeView = (TextView) itemView.findViewById(R.id.time);
            moneyView = (TextView) itemView.findViewById(R.id.getComMoney);
            bottomLine = itemView.findViewById(R.id.bottomLine);
        }
    }
}
