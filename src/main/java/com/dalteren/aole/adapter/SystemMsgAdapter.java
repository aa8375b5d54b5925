/*
 * Lists system messages, showing each one's title and a shortened creation time. Both the
 * constructor and setData copy the given entries into the adapter's own list. setData does not
 * notify, so the caller must refresh the adapter. A click on a row passes its position to the
 * registered listener.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.MsgInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgAdapter extends RecyclerView.Adapter {
	private List<MsgInfo>		messages	= new ArrayList<MsgInfo>();
	private LayoutInflater	inflater;
	private Context			context;
	private SystemMsgItemClickListener	listener = null;
	DisplayImageOptions	imageOptions;

	public SystemMsgAdapter(Context context, List<MsgInfo> msgInfos) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		if (msgInfos != null && msgInfos.size() > 0) {
			// Copies rather than keeps the caller's list.
			messages.addAll(msgInfos);
		}
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.common_zt_red_color)
				.showImageForEmptyUri(R.color.common_zt_red_color).showImageOnFail(R.color.common_zt_red_color)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getItemCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SystemMsgViewHolder(inflater.inflate(R.layout.item_systemmsg, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		MsgInfo msgInfo = messages.get(position);
		SystemMsgViewHolder systemMsgViewHolder = (SystemMsgViewHolder) holder;
		// A null title or time throws inside this block. The exception is printed, and any field
		// not yet set keeps the text from a recycled holder.
		try {
			systemMsgViewHolder.contentView.setText(msgInfo.getTitle());
			String  day = msgInfo.getCreates_time();
			// Keeps only the first 10 characters. A 19-character value becomes 10, and a value of
			// 10 characters or fewer is shown whole.
			if(day.length()>10){
				day = day.substring(0, 10);
			}
			systemMsgViewHolder.timeView.setText(day);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		systemMsgViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports the position captured at bind time, and does nothing when no listener is
				// set.
				if(listener!=null){
					listener.onItemClick(position);
				}
			}
		});
	}

	private class SystemMsgViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout itemLayout;
		TextView	timeView;// 时间
		TextView	contentView;// 内容
		View	bottomLine;

		public SystemMsgViewHolder(View itemView) {
			super(itemView);
			itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_ly);
			timeView = (TextView) itemView.findViewById(R.id.time);
			contentView = (TextView) itemView.findViewById(R.id.content);
			bottomLine = itemView.findViewById(R.id.bottomLine);
		}
	}

	public void setOnItemClickListener(SystemMsgItemClickListener listener) {
		this.listener = listener;
	}
	
	public void setData(List<MsgInfo> msgInfos) {
		// Clears first, so a null or empty argument leaves the list empty, unlike
		// ShoppingAdapter.setData, which ignores null.
		messages.clear();
		if(msgInfos!=null && msgInfos.size()>0){
			messages.addAll(msgInfos);
		}
	}

	public interface SystemMsgItemClickListener {
		void onItemClick(int position);
	}
}
