/*
 * Backs a RecyclerView of AgentComDetailListInfo records. Each row shows the record text, a date
 * trimmed to 10 characters, and a signed amount whose sign and colour depend on the record's
 * state. The constructor and setItems fill one internal list that getItemCount and
 * onBindViewHolder read. onCreateViewHolder inflates item_agentcomdetail, and
 * AgentDetailViewHolder looks up its views once. Row taps go, with the bound position, to an
 * optional OnAgentItemClickListener. setItems does not notify the RecyclerView, so the caller must
 * call a notify method afterwards.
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

public class AgentDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    DisplayImageOptions imageOptions;
    private List<AgentComDetailListInfo> items = new ArrayList<>();
    /**
     * This is null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnAgentItemClickListener clickListener;


    public interface OnAgentItemClickListener{
        public void onItemClick(int pos);
    }

    public AgentDetailAdapter(Context context, List<AgentComDetailListInfo> list){
        inflater = LayoutInflater.from(context);
        this.context = context;
        if(list != null && list.size() > 0){
            items.addAll(list);
        }
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.common_zt_red_color).showImageForEmptyUri(R.color.common_zt_red_color).showImageOnFail(R.color.common_zt_red_color).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getItemCount() {
        return (items==null ? 0 : items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AgentDetailViewHolder(inflater.inflate(R.layout.item_agentcomdetail,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AgentComDetailListInfo item = items.get(position);
        AgentDetailViewHolder viewHolder = (AgentDetailViewHolder)holder;
        // The amount title is hidden on every bind, so no row ever shows it.
        viewHolder.amountTitle.setVisibility(View.GONE);
        viewHolder.content.setText(item.getRecord());
        String time = item.getRecord_time();
        // A null time skips trimming and goes to setText as it is. A longer string keeps only its
        // first 10 characters.
        if(time != null){
            if(time.length() > 10){
                time = time.substring(0,10);
            }
        }
        viewHolder.time.setText(time);

        // State 1 gives a plus sign in the top_head colour, and any other state gives a minus sign
        // in color_55B5F2. For example, account "12.5" with state 1 shows ＋¥12.50元. The account is
        // parsed with Double.parseDouble, so a null or non-numeric account throws out of this
        // method.
        if(item.getState()==1){
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.top_head));
            viewHolder.amount.setText("＋"+"¥"+String.format("%.2f",Double.parseDouble(item.getAccount()))+"元");
        }else{
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.color_55B5F2));
            viewHolder.amount.setText("－"+"¥"+String.format("%.2f",Double.parseDouble(item.getAccount()))+"元");
        }
        // The listener receives the position captured when the row was bound.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnAgentItemClickListener lis){
        clickListener = lis;
    }

    /**
     * Unlike the constructor, this clears the list first, so a null or empty list leaves zero
     * rows.
     */
    public void setItems(List<AgentComDetailListInfo> list){
        items.clear();
        if(list != null && list.size() > 0){
            items.addAll(list) ;
        }
    }



    private class AgentDetailViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rootLayout;
        ImageView icon;
        TextView content;
        TextView time;
        TextView amount;
        TextView amountTitle;
        View bottomLine;

        /**
         * Looks up each child view once per created row, so binding does not repeat findViewById.
         */
        public AgentDetailViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.item_ly);
            icon = (ImageView)itemView.findViewById(R.id.userIcon);
            content = (TextView)itemView.findViewById(R.id.content);
            time = (TextView)itemView.findViewById(R.id.time);
            amount = (TextView)itemView.findViewById(R.id.getComMoney);
            amountTitle = (TextView)itemView.findViewById(R.id.getComMoney_title);
            bottomLine = itemView.findViewById(R.id.bottomLine);
        }
    }
}
