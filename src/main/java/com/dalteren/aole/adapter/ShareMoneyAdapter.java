/*
 * Shows a row of image URLs, each paired with a radio button whose state comes from a per-position
 * flag in checkedMap. Images load through Universal Image Loader with loading and error drawables.
 * On an image tap, the listener is notified first and then the stored flag is copied back into the
 * radio button. That lets a listener which calls setItemChecked see the result at once. rightBox
 * is hidden only on the final row.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;

import java.util.HashMap;
import java.util.List;

public class ShareMoneyAdapter extends RecyclerView.Adapter {
	private List<String>							items		= null;
	public ShareMoneyItemClickListener	listener	= null;
	/**
	 * Position-keyed checked flags. The constructor fills false for every index present when the
	 * adapter is built.
	 */
	private HashMap<Integer, Boolean>		checkedMap;
	private Context								context;
	private LayoutInflater						inflater;
	private DisplayImageOptions									imageOptions;

	public ShareMoneyAdapter(Context context, List<String> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		checkedMap = new HashMap<Integer, Boolean>();
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				// setItemChecked calls notifyDataSetChanged on each iteration, so construction
				// refreshes once per item.
				setItemChecked(i, false);
			}
		}
		// Uses one drawable while loading and another for an empty URI or a failed load. Results
		// are cached in memory and on disk at 2 bytes per pixel.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.good_pic_loading)
				.showImageForEmptyUri(R.drawable.good_pic_loaderr).showImageOnFail(R.drawable.good_pic_loaderr)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);

	}

	/**
	 * Storing a flag refreshes all rows, which keeps every radio button in step with the map.
	 */
	public void setItemChecked(int position, boolean isChecked) {
		checkedMap.put(position, isChecked);
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ShareMoneyViewHolder) holder, position);
	}

	public void setOnItemClickListener(ShareMoneyItemClickListener listener) {
		this.listener = listener;
	}

	public void bindItem(final ShareMoneyViewHolder holder, final int position) {

		ImageLoader.getInstance().displayImage(items.get(position), holder.image, imageOptions);
		holder.image.setId(position);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(v, position);
				}
				// Runs after the listener, so the button reflects any flag the listener just set.
				holder.checkBox.setChecked(isChecked(position));
			}
		});
		// With 3 items, only position 2 hides rightBox. Setting VISIBLE in the else branch undoes
		// a hide left on a recycled holder.
		if (position == items.size() - 1) {
			holder.rightBox.setVisibility(View.GONE);
		} else {
			holder.rightBox.setVisibility(View.VISIBLE);
		}
		if (isChecked(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
	}

	public ShareMoneyViewHolder createHolder(ViewGroup parent, int viewType) {

		// Binds the view references once per created holder.
		View view = inflater.inflate(R.layout.item_share_money, parent, false);
		ShareMoneyViewHolder viewHolder = new ShareMoneyViewHolder(view);
		viewHolder.image = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
		viewHolder.checkBox = (RadioButton) view.findViewById(R.id.rb_tick);
		viewHolder.rightBox = (TextView) view.findViewById(R.id.right_boxnull);
		return viewHolder;
	}

	public static class ShareMoneyViewHolder extends RecyclerView.ViewHolder {
		ImageView		image;
		RadioButton		checkBox;
		TextView		rightBox;
		public ShareMoneyViewHolder(View itemView) {
			super(itemView);
		}
	}

	public boolean isChecked(int position) {
		// Missing keys count as unchecked.
		return checkedMap.get(position) != null ? checkedMap.get(position) : false;
	}

	public interface ShareMoneyItemClickListener {
		void onItemClick(View view, int position);
	}
}
