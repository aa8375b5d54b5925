/*
 * Shows the community summary for the user stored under UserInfo: five counters for posts,
 * comments, collects, praises and reposts, each opening a list screen, above an ad banner.
 * onCreateView binds the views in initView and then posts one task that shows the spinner and
 * calls loadBanner and loadMyStats; pull-to-refresh calls the same pair. The two loaders run
 * independently, and only loadMyStats stops the spinner, so the refresh indicator follows the
 * stats request alone.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.ImagePagerAdapter;
import com.dalteren.aole.pojo.ImageInfo;
import com.dalteren.aole.pojo.MyCommunityJson;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 社区我的
 */
public class CommunityMyFragment extends Fragment {
	private LinearLayout postsLayout, commentsLayout, collectsLayout, praisesLayout, repostsLayout;
	private TextView postsCountText, commentsCountText, collectsCountText, praisesCountText, repostsCountText;
	private SwipeRefreshLayout refreshLayout;
	private RollPagerView bannerPager;
	/**
	 * Filled in place by loadBanner; initView first wraps it, still empty, in an adapter so the
	 * pager has one before any reply arrives.
	 */
	private List<ImageInfo> bannerList = new ArrayList<ImageInfo>();

	/**
	 * Reads the user id from the UserInfo JSON in shared preferences; if none is stored or it
	 * fails to parse, userId stays empty and the request is still sent. Each counter label is
	 * rebuilt from the reply; for example, a post count of 3 shows "我的帖子 (3)".
	 */
	public void loadMyStats() {
		String userInfo = (String) SharedPrefsUtil.getValue(getActivity(), "UserInfo", "");
		String userId = "";
		if (userInfo != null && !"".equals(userInfo)) {
			try {
				userId = String.valueOf((JSON.parseObject(userInfo, UserInfo.class)).getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		HttpRequest.get("/interfaces/My/getMyCommunityInfo/uid/" + userId, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("statusCode", statusCode + new String(responseBody));
				// The spinner stops on any reply, including replies that fail to parse below.
				refreshLayout.setRefreshing(false);
				try {
					// A parse failure or a missing msg is only logged, and the labels keep their
					// previous text.
					MyCommunityJson myStats = JSON.parseObject(new String(responseBody), MyCommunityJson.class);
					postsCountText.setText("我的帖子 (" + myStats.getMsg().getArt_nums() + ")");
					commentsCountText.setText("我的评论 (" + myStats.getMsg().getPinlun() + ")");
					praisesCountText.setText("我的点赞 (" + myStats.getMsg().getDianzhan() + ")");
					repostsCountText.setText("我的转发 (" + myStats.getMsg().getZhuanfa() + ")");
					collectsCountText.setText("我的收藏 (" + myStats.getMsg().getCollect() + ")");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				refreshLayout.setRefreshing(false);
				Log.d("statusCode", statusCode + "   44444444---");
			}
		});
	}

	/**
	 * Each of the five rows opens OneFragmentDefaultActivity with fragmentName
	 * CommunityUserMyListFragment; only the title and the inType extra differ between rows.
	 */
	public void initView(View view) {
		postsLayout = (LinearLayout) view.findViewById(R.id.item1_ly);
		postsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OneFragmentDefaultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "我的帖子");
				bundle.putString("fragmentName", "CommunityUserMyListFragment");
				bundle.putString("inType", "myCard");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		commentsLayout = (LinearLayout) view.findViewById(R.id.item2_ly);
		commentsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OneFragmentDefaultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "我的评论");
				bundle.putString("fragmentName", "CommunityUserMyListFragment");
				bundle.putString("inType", "myComment");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		collectsLayout = (LinearLayout) view.findViewById(R.id.item3_ly);
		collectsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OneFragmentDefaultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "我的收藏");
				bundle.putString("fragmentName", "CommunityUserMyListFragment");
				bundle.putString("inType", "myCollect");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		praisesLayout = (LinearLayout) view.findViewById(R.id.item4_ly);
		praisesLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OneFragmentDefaultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "我的点赞");
				bundle.putString("fragmentName", "CommunityUserMyListFragment");
				bundle.putString("inType", "myPraise");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		repostsLayout = (LinearLayout) view.findViewById(R.id.item5_ly);
		repostsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OneFragmentDefaultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "我的转发");
				bundle.putString("fragmentName", "CommunityUserMyListFragment");
				bundle.putString("inType", "myZhuanfa");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// loadMyStats fills these labels; item3 holds collects and item4 praises, matching the
		// click rows above.
		postsCountText = (TextView) view.findViewById(R.id.item1_tv);
		commentsCountText = (TextView) view.findViewById(R.id.item2_tv);
		collectsCountText = (TextView) view.findViewById(R.id.item3_tv);
		praisesCountText = (TextView) view.findViewById(R.id.item4_tv);
		repostsCountText = (TextView) view.findViewById(R.id.item5_tv);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeList);
		// 设置ProgressBar的颜色
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// 设置刷新事件的监听
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			// A refresh runs both loaders after 10 ms; the spinner is cleared only by the
			// loadMyStats callbacks.
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadBanner();
						loadMyStats();
					}
				}, 10L);
			}
		});
		// 获取轮播图
		bannerPager = (RollPagerView) view.findViewById(R.id.roll_view_pager);
		// 设置播放时间间隔
		bannerPager.setPlayDelay(2000);
		// 设置动画时长
		bannerPager.setAnimationDurtion(500);
		// 设置提示视图
		bannerPager.setHintView(new ColorPointHintView(getActivity(), Color.YELLOW, Color.WHITE));

		// An adapter over the still-empty list is set now; loadBanner later replaces it with a new
		// adapter over the refilled list.
		bannerPager.setAdapter(new ImagePagerAdapter(getActivity(), bannerList));
	}

	/**
	 * Same flow as the home banner but from the getSellerAd endpoint: msg is parsed with Gson,
	 * copied into bannerList and a fresh adapter is set. Errors are logged and leave the old
	 * banner.
	 */
	public void loadBanner() {
		HttpRequest.get("/interfaces/community/getSellerAd", null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String backStr = new String(responseBody);
					JSONObject jsonOb = new JSONObject(backStr);
					String imgList = jsonOb.getString("msg");
					Gson gson = new Gson();
					List<ImageInfo> bannerListTemp = gson.fromJson(imgList, new TypeToken<List<ImageInfo>>() {
					}.getType());
					bannerList.clear();
					for (int i = 0; i < bannerListTemp.size(); i++) {
						bannerList.add(bannerListTemp.get(i));
					}
					ImagePagerAdapter bannerAdapter = new ImagePagerAdapter(getActivity(), bannerList);
					bannerPager.setAdapter(bannerAdapter);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.d("statusCode", statusCode + "   44444444---");
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_communitymy, container, false);
		initView(rootView);
		// Posted so the spinner shows before both requests start; these are the only loads made
		// when the view is created.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				loadBanner();
				loadMyStats();
			}
		});
		return rootView;
	}
}
