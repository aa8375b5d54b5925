/*
 * Sends the user from a goods item to a share screen, a coupon page or the goods detail screen.
 * openShareMoney and openCoupon both read the cached user id and cut the item id out of the goods
 * URL. They then pick one of two endpoints by the juan field and act on the parsed JSON reply
 * inside async callbacks. The two detail openers only pack goodsInfo into a Bundle under "data"
 * and start GoodsDetailActivity.
 */
package com.dalteren.aole.util;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.GoodsDetailActivity;
import com.dalteren.aole.Activity.ShareMoneyActivity;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.pojo.AoleCouponBean;
import com.dalteren.aole.pojo.GetCouponData;
import com.dalteren.aole.pojo.GetTaoKouLingData;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.pojo.UserInfo;

public class GoodsNavigator {
	public static void openShareMoney(final Activity activity,
			final GoodsInfo goodsInfo) {
		// userId falls back to an empty string when no user is cached or the lookup throws, so the
		// request path then ends in "/uid/" with nothing after it.
		String userId = "";
		try {
			final UserInfo userInfo = UserCache.getUserInfo(activity);
			if (userInfo != null) {
				userId = userInfo.getId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String goods_url = goodsInfo.getGoods_url();
		if (TextUtils.isEmpty(goods_url)) {
			ToastUtil.show(activity, "数据异常");
			return;
		}
		// Takes everything after the last "id="; for example, ".../item.htm?id=12345" yields
		// "12345", and any parameters that follow the id stay in goods_id.
		String goods_id = goods_url.substring(
				goods_url.lastIndexOf("id=") + 3, goods_url.length());
		// Only a juan value of exactly "0" selects the get_tkl_aole endpoint; anything else,
		// including null or empty, takes the get_tkl branch below.
		if (!TextUtils.isEmpty(goodsInfo.getJuan())
				&& "0".equals(goodsInfo.getJuan())) {
			// Shows a dialog before the request, and both callbacks call DialogUtil.dismiss first,
			// so the dialog is closed whether the request fails or succeeds.
			DialogUtil.show(activity, "");
			HttpRequest.get("/interfaces/Taobaokeapi/get_tkl_aole/item/"
					+ goods_id + "/uid/" + userId, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] response, Throwable error) {
							DialogUtil.dismiss();
							ToastUtil.show(activity, "\u7f51\u7edc\u6709\u70b9\u4e0d\u7ed9\u529b");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							DialogUtil.dismiss();
							Log.d("statusCode", statusCode + "");
							try {
								// Decodes the body with the platform default charset and parses it
								// with fastjson; a parse error or a null body is caught and only
								// printed.
								String responseString = new String(response);
								GetTaoKouLingData getTaoKouLingData = JSON
										.parseObject(responseString,
												GetTaoKouLingData.class);
								// ShareMoneyActivity opens only when status is 200; for any other
								// status, the only effect is the analytics event recorded below.
								if (getTaoKouLingData != null
										&& getTaoKouLingData.getStatus() == 200) {
									String tk_lin = getTaoKouLingData.getTkl();
									Intent intent = new Intent(activity,
											ShareMoneyActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("data", goodsInfo);
									bundle.putString("tkl", tk_lin);
									intent.putExtras(bundle);
									activity.startActivity(intent);
								}
			
								Analytics.recordShopEvent(activity,
										"");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			DialogUtil.show(activity, "");
			// Follows the same flow as the branch above but uses the get_tkl endpoint; only the
			// analytics label differs.
			HttpRequest.get("/interfaces/Taobaokeapi/get_tkl/item/" + goods_id
					+ "/uid/" + userId, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] response, Throwable error) {
							DialogUtil.dismiss();
							ToastUtil.show(activity, "\u7f51\u7edc\u6709\u70b9\u4e0d\u7ed9\u529b");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							DialogUtil.dismiss();
							Log.d("statusCode", statusCode + "");
							try {
								String responseString = new String(response);
								GetTaoKouLingData getTaoKouLingData = JSON
										.parseObject(responseString,
												GetTaoKouLingData.class);
								if (getTaoKouLingData != null
										&& getTaoKouLingData.getStatus() == 200) {
									String tk_lin = getTaoKouLingData.getTkl();
									Intent intent = new Intent(activity,
											ShareMoneyActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("data", goodsInfo);
									bundle.putString("tkl", tk_lin);
									intent.putExtras(bundle);
									activity.startActivity(intent);
								}
			
								Analytics.recordShopEvent(activity,
										"\u5206\u4eab\u8d5a\u94b1-\u5176\u4ed6\u5546\u54c1" );
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	/**
	 * The extras differ from openGoodsDetail only by isReduce set to true and reduceTime, both
	 * added beside the same "data" entry.
	 */
	public static void openGoodsDetailReduce(Activity activity,
			GoodsInfo goodsInfo, int reduceTime) {
		Intent intent = new Intent(activity, GoodsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", goodsInfo);
		bundle.putBoolean("isReduce", true);
		bundle.putInt("reduceTime", reduceTime);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	// 淘宝
	public static void openCoupon(Activity activity,
			GoodsInfo goodsInfo) {
		String userId = "";
		try {
			final UserInfo userInfo = UserCache.getUserInfo(activity);
			if (userInfo != null) {
				userId = userInfo.getId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String goods_url = goodsInfo.getGoods_url();
		if (TextUtils.isEmpty(goods_url)) {
			ToastUtil.show(activity, "数据异常");
			return;
		}
		String goods_id = goods_url.substring(
				goods_url.lastIndexOf("id=") + 3, goods_url.length());

		// Uses the same juan rule as openShareMoney: "0" calls get_coupon_aole with an "itemid"
		// path segment, and anything else calls get_coupon with "item".
		if (!TextUtils.isEmpty(goodsInfo.getJuan())
				&& "0".equals(goodsInfo.getJuan())) {
			DialogUtil.show(activity, "");
			HttpRequest.get("/interfaces/taobaokeapi/get_coupon_aole/itemid/"
					+ goods_id + "/uid/" + userId, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] response, Throwable error) {
							DialogUtil.dismiss();
							ToastUtil.show(activity, "\u7f51\u7edc\u6709\u70b9\u4e0d\u7ed9\u529b");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							DialogUtil.dismiss();
							Log.d("statusCode", statusCode + "");
							try {
								String responseString = new String(response);
								Log.d("statusCode", responseString);

								AoleCouponBean aoleCouponBean = JSON
										.parseObject(responseString,
												AoleCouponBean.class);
								if (aoleCouponBean != null
										&& aoleCouponBean.getStatus() == 200) {
									// getMsg() is dereferenced without a check, so a 200 reply
									// that lacks msg throws, is caught below, and skips the
									// analytics call.
									String coupon_click_url = aoleCouponBean
											.getMsg().getCoupon_click_url();
									AlibcTradeHelper.openPage(
											activity,
											coupon_click_url);
								}

								Analytics.recordShopEvent(activity,
										"");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		} else {
			DialogUtil.show(activity, "");
			HttpRequest.get("/interfaces/Taobaokeapi/get_coupon/item/"
					+ goods_id + "/uid/" + userId, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] response, Throwable error) {

							DialogUtil.dismiss();
							ToastUtil.show(activity, "\u7f51\u7edc\u6709\u70b9\u4e0d\u7ed9\u529b");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							DialogUtil.dismiss();
							Log.d("statusCode", statusCode + "");
							try {
								String responseString = new String(response);
								Log.d("statusCode", responseString);
								GetCouponData getCouponData = JSON
										.parseObject(responseString,
												GetCouponData.class);
								if (getCouponData != null) {
									// A 404 reply opens the plain goods URL instead and returns,
									// so no analytics event is recorded on this path.
									if (getCouponData.getStatus() == 404) {
										AlibcTradeHelper.openPage(
												activity,
												goodsInfo
														.getGoods_url());
										return;
									} else if (getCouponData.getStatus() == 200) {
										String info_url = "";
										if (getCouponData.getCoupon_status() == 0) {
											info_url = getCouponData
													.getCoupon().getClickUrl();
										} else {
											info_url = getCouponData
													.getCoupon().getClickUrl();
										}
										AlibcTradeHelper.openPage(
												activity, info_url);

									}
								}

								Analytics.recordShopEvent(activity,
										"" );
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Opens the detail screen with only the goods under "data", without the reduce extras that
	 * openGoodsDetailReduce adds.
	 */
	public static void openGoodsDetail(Activity activity,
			GoodsInfo goodsInfo) {
		Intent intent = new Intent(activity, GoodsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", goodsInfo);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
