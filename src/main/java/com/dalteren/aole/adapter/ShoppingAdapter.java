/*
 * Fills two-column grid cells with GoodsInfo products: image, HTML-rendered title, prices, sales
 * count, and commission and coupon amounts. The commission block is shown or hidden from the
 * cached user's partner value. setData copies the given list into an internal list but does not
 * notify, so the caller must refresh the adapter afterwards. Clicks report only the position to
 * ShoppingItemClickListener.
 */
package com.dalteren.aole.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ShoppingAdapter extends RecyclerView.Adapter {
	private List<GoodsInfo>		goods	= new ArrayList<GoodsInfo>();
	private LayoutInflater		inflater;
	private Context				context;
	private ShoppingItemClickListener	listener;
	DisplayImageOptions	imageOptions;

	public ShoppingAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.good_pic_loading)
				.showImageForEmptyUri(R.drawable.good_pic_loaderr).showImageOnFail(R.drawable.good_pic_loaderr)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getItemCount() {
		// Returns 0 instead of throwing when goods is null.
		return goods == null ? 0 : goods.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ShoppingViewHolder(inflater.inflate(R.layout.item_shoppingaole, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		GoodsInfo goodsInfo = goods.get(position);
		ShoppingViewHolder viewHolder = (ShoppingViewHolder) holder;
		// Prefers getImages and falls back to getImages1 when the first is empty or does not start
		// with "http". If neither qualifies, displayImage is not called and the view is left as it
		// was.
		if (!TextUtils.isEmpty(goodsInfo.getImages())
				&& goodsInfo.getImages().startsWith("http")) {
			ImageLoader.getInstance().displayImage(goodsInfo.getImages(),
					viewHolder.image, imageOptions);
		} else if (!TextUtils.isEmpty(goodsInfo.getImages1())
				&& goodsInfo.getImages1().startsWith("http")) {
			ImageLoader.getInstance().displayImage(
					goodsInfo.getImages1(),
					viewHolder.image, imageOptions);
		}
		// The title is parsed as HTML, so tags in it are rendered rather than shown as text.
		viewHolder.title.setText(Html.fromHtml(goodsInfo.getTitle()));
		viewHolder.couponAfterPrice.setText("￥" + goodsInfo.getCoupon_after_price());
		viewHolder.goodsPrice.setText("￥" + goodsInfo.getGoods_price());
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		// two columns of square images, 6dp apart
		int square_width = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 6f))/2;
		// For example, if dip2px returns 18 for 6dp on a 1080px-wide screen, the side is (1080 -
		// 18) / 2 = 531px. Both width and height get that value to keep the image square.
		ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
		params.width = square_width;
		params.height = square_width;
		viewHolder.image.setLayoutParams(params);
		// setFlags replaces all paint flags, so anti-aliasing is set again here alongside
		// strike-through for the original price.
		viewHolder.goodsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		viewHolder.salesCount.setText("已购 " + goodsInfo.getSales_count());
		viewHolder.commissionPrice.setText(goodsInfo.getCommission_price() + "元");
		viewHolder.couponPrice.setText(goodsInfo.getCoupon_price() + "元");
		// The amounts are set first. The combined row is then hidden when either string is empty
		// and shown only when both are present.
		if (TextUtils.isEmpty(goodsInfo.getCommission_price()) || TextUtils.isEmpty(goodsInfo.getCoupon_price())) {
			viewHolder.commissionCouponLayout.setVisibility(View.GONE);
		} else {
			viewHolder.commissionCouponLayout.setVisibility(View.VISIBLE);
		}
		viewHolder.bottomLine.setVisibility(View.VISIBLE);
		// Even positions (0, 2, 4 and so on) are the left column and show the vertical divider.
		// Odd positions hide it.
		if(position%2==0){
			viewHolder.verticalLine.setVisibility(View.VISIBLE);
		}else {
			viewHolder.verticalLine.setVisibility(View.GONE);
		}
		// The context is cast to Activity. If that throws, the exception is printed and
		// commissionLayout keeps its previous visibility.
		try{
			UserInfo user = UserCache.getUserInfo((Activity)context);
			if(user!=null){
				// Only a partner value of 1 shows the commission block. INVISIBLE rather than GONE
				// keeps its space, so cells stay the same height.
				if(user.getPartner() == 1){
					viewHolder.commissionLayout.setVisibility(View.VISIBLE);
				}else{
					viewHolder.commissionLayout.setVisibility(View.INVISIBLE);
				}
			}else{
				viewHolder.commissionLayout.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private class ShoppingViewHolder extends RecyclerView.ViewHolder {
		TextView	title;					// 标题
		TextView	couponAfterPrice;		// 券后价
		ImageView	image;					// 图片
		TextView	goodsPrice;				// 原价
		TextView	salesCount;				// 销量
		TextView	couponPrice;			// 优惠券钱
		TextView	commissionPrice;		// 赚钱
		LinearLayout itemLayout;
		View verticalLine,topLine,bottomLine;
		LinearLayout commissionLayout,couponLayout,commissionCouponLayout;

		public ShoppingViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.title);
			couponAfterPrice = (TextView) itemView.findViewById(R.id.text_one);
			image = (ImageView) itemView.findViewById(R.id.iv_shoppingaole);
			goodsPrice = (TextView) itemView.findViewById(R.id.text_two);
			salesCount = (TextView) itemView.findViewById(R.id.momVolume);
			couponPrice = (TextView) itemView.findViewById(R.id.coupon_prise);
			commissionPrice = (TextView) itemView.findViewById(R.id.commission_price);
			itemLayout = (LinearLayout) itemView.findViewById(R.id.iten_rl);
			verticalLine = itemView.findViewById(R.id.v_line);
			topLine = itemView.findViewById(R.id.h_top_line);
			bottomLine = itemView.findViewById(R.id.h_bottom_line);
			commissionLayout = (LinearLayout) itemView.findViewById(R.id.commission_ly);
			couponLayout = (LinearLayout) itemView.findViewById(R.id.coupon_ly);
			commissionCouponLayout = (LinearLayout) itemView.findViewById(R.id.commission_coupon_ly);
		}
	}

	public void setOnItemClickListener(ShoppingItemClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A null list is ignored and the old contents stay. Otherwise the contents are copied, so
	 * later changes to the caller's list do not affect the adapter.
	 */
	public void setData(List<GoodsInfo> goodsInfoList) {
		if(goodsInfoList!=null){
			goods.clear();
			goods.addAll(goodsInfoList);
		}
	}

	public interface ShoppingItemClickListener {

		void onItemClick(int position);
	}
}
