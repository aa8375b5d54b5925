/*
 * Shows two short lists of community circles for the cached user: the circles the user belongs to,
 * and recommended circles not yet joined. Each list is fetched over HTTP and trimmed for display,
 * with a "more" entry that opens the full list in a generic host activity. initViews must run
 * first, because it creates the adapters and the refresh layout and registers with the bus, and
 * the loaders and the event handler rely on all of these. Tapping a joined circle opens its detail
 * screen, and tapping a recommended one joins it. Pull-to-refresh, a successful join and a
 * matching bus event all re-run the same two loaders.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.CommunityCirleDetailActivity;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.CircleAdapter;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.pojo.CircleInfo;
import com.dalteren.aole.pojo.CircleList;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.SuccessInfo;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.view.FixListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CommunityCircleFragment extends Fragment {

	/**
	 * These backing lists are shared with the two adapters. The loaders clear and refill them in
	 * place, so the adapters and the click listeners index the same list objects.
	 */
	private List<CircleInfo> myCircles = new ArrayList<CircleInfo>();
	private List<CircleInfo> recommendCircles = new ArrayList<CircleInfo>();

	private FixListView myCircleList, recommendList;
	private LinearLayout myMoreLayout, recommendMoreLayout;
	private CircleAdapter myAdapter, recommendAdapter;
	private SwipeRefreshLayout swipeRefresh;

	
	/**
	 * Without a cached user it stops the spinner and shows a login prompt instead of sending a
	 * request. Both callbacks stop the refresh spinner, so this call is what ends a refresh
	 * started by onCreateView or by a pull.
	 */
	public void loadMyCircles(){ // 获取我的圈子
		UserInfo user = UserCache.getUserInfo(getActivity());
		if (user==null) {
			swipeRefresh.setRefreshing(false);
			ToastUtil.show(getActivity(), "请先登录");
			return;
		}
		String action = "/interfaces/Community/getOneMemberCommunitys/uid/" + user.getId();
		HttpRequest.get(action, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				swipeRefresh.setRefreshing(false);
				DialogUtil.dismiss();
				Log.d("statusCode", statusCode + "");
				ToastUtil.show(getActivity(), "\u7f51\u7edc\u6709\u70b9\u4e0d\u7ed9\u529b");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				swipeRefresh.setRefreshing(false);
				try {
					// The list is cleared before the body is parsed. An unparsable body, a null
					// msg or an empty result therefore leaves the list empty rather than stale,
					// and any exception is only printed.
					myCircles.clear();
					myAdapter.setItems(myCircles);
					CircleList myCircleList = JSON.parseObject(new String(responseBody), CircleList.class);
					if (myCircleList != null && myCircleList.getMsg().size() > 0) {
						List<CircleInfo> showCircles=new ArrayList<CircleInfo>();
						// Results of up to five circles are shown whole and the more entry is
						// hidden; for example, 4 results show all 4.
						if (myCircleList.getMsg().size()<=5) {
							showCircles.addAll(myCircleList.getMsg());
							myMoreLayout.setVisibility(View.GONE);
						} else {
							// only the first few are shown here, the rest behind the "more" entry
							for (int i = 0; i < 3; i++) {
								showCircles.add(myCircleList.getMsg().get(i));
							}
							myMoreLayout.setVisibility(View.VISIBLE);
						}
						myCircles.clear();
						myCircles.addAll(showCircles);
						
						// The adapter for joined circles is given mode 1, and the recommendation
						// adapter is given mode 2. The mode is set before setItems is called.
						myAdapter.setMode(1);
						myAdapter.setItems(myCircles);
					} 
				} catch (Exception e) {e.printStackTrace();} 
			}
		});
	}
	

	public void initViews(View view) {
		// Registration happens here and is paired with the unregister call in onDestroyView.
		EventBus.getDefault().register(this);
		myCircleList = (FixListView) view.findViewById(R.id.myList);
		recommendList = (FixListView) view.findViewById(R.id.recommendList);

		myMoreLayout = (LinearLayout) view.findViewById(R.id.myListMore_ly);
		// Both more entries open the same host activity with the list fragment's name. inType 1
		// asks for joined circles and 2 for not-joined ones, which matches how
		// CommunityCircleListFragment reads that argument.
		myMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), OneFragmentDefaultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "我加入的圈子");
				bundle.putString("fragmentName", "CommunityCircleListFragment");
				bundle.putInt("inType", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		recommendMoreLayout = (LinearLayout) view.findViewById(R.id.recommendMore_ly);
		recommendMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),OneFragmentDefaultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "更多推荐的圈子");
				bundle.putString("fragmentName","CommunityCircleListFragment");
				bundle.putInt("inType", 2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		myAdapter = new CircleAdapter(getActivity(),myCircles);
		recommendAdapter = new CircleAdapter(getActivity(),recommendCircles);
		
		myCircleList.setAdapter(myAdapter);
		recommendList.setAdapter(recommendAdapter);
		
		// position indexes myCircles, which holds only the displayed subset, so it lines up with
		// the adapter's rows. The tapped circle is serialized to JSON and passed as the data
		// extra.
		myAdapter.setListener(new CircleAdapter.CircleItemClickListener() {
			@Override
			public void onItemClick(int position) {
				String data = JSON.toJSONString(myCircles.get(position));
				Intent intent = new Intent(getActivity(),CommunityCirleDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", myCircles.get(position).getName());
				bundle.putString("data", data);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});


		// A tap on a recommendation joins that circle immediately, with no detail screen in
		// between.
		recommendAdapter.setListener(new CircleAdapter.CircleItemClickListener() {
			@Override
			public void onItemClick(int position) {
				joinCircle(recommendCircles.get(position).getId());
			}
		});

		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeList);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// 设置下拉刷新时的操作
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Both loads are posted with a 10 ms delay to the current thread's looper instead
				// of running inside the refresh callback.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						loadMyCircles();
						loadRecommendCircles();
					}
				}, 10);
			}
		});

	}// end initViews

	/**
	 * Asks the server to add the cached user to the given circle, showing a progress dialog that
	 * either callback dismisses. A non-200 status only shows the server's message. A 200 status
	 * shows the message and reloads both lists so they reflect the join.
	 */
	public void joinCircle(String communityId) {
		UserInfo user = UserCache.getUserInfo(getActivity());
		if (user==null) {
			ToastUtil.show(getActivity(), "请先登录");
			return;
		}
		
		DialogUtil.show(getActivity(), "");
		String action = "/interfaces/operate/setMemberJoinCommunity/cid/"
				+ communityId + "/uid/" + user.getId();
		HttpRequest.get(action, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				DialogUtil.dismiss();
				Log.d("statusCode", statusCode + "");
				ToastUtil.show(getActivity(), "\u7f51\u7edc\u6709\u70b9\u4e0d\u7ed9\u529b");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				DialogUtil.dismiss();
				try {
					SuccessInfo success = JSON.parseObject(new String(responseBody), SuccessInfo.class);
					if (success.getStatus() != 200) {
						ToastUtil.show(getActivity(), success.getMsg());
					} else {
						ToastUtil.show(getActivity(), success.getMsg());
						loadMyCircles();
						loadRecommendCircles();
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		});

	}

	/**
	 * Unlike loadMyCircles, this returns silently when there is no user and never touches the
	 * refresh spinner, so stopping the spinner is left to loadMyCircles.
	 */
	public void loadRecommendCircles() {
		UserInfo user = UserCache.getUserInfo(getActivity());
		if(user==null)return;
		String action = "/interfaces/Community/getNotJoin/uid/" + user.getId();
		HttpRequest.get(action, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Log.d("statusCode", statusCode + "");
				ToastUtil.show(getActivity(), "\u7f51\u7edc\u6709\u70b9\u4e0d\u7ed9\u529b");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				try {
					recommendCircles.clear();
					recommendAdapter.setItems(recommendCircles);
					CircleList recommendCircleList = JSON.parseObject(new String(responseBody), CircleList.class);
					if (recommendCircleList != null ) {
						if (recommendCircleList.getMsg().size() > 0) {
							List<CircleInfo> showCircles=new ArrayList<CircleInfo>();
							if (recommendCircleList.getMsg().size()<=5) {
								showCircles.addAll(recommendCircleList.getMsg());
								recommendMoreLayout.setVisibility(View.GONE);
							} else {
								// Longer recommendation lists keep the first five entries and show
								// the more entry; for example, 9 results show 5.
								for (int i = 0; i < 5; i++) {
									showCircles.add(recommendCircleList.getMsg().get(i));
								}
								recommendMoreLayout.setVisibility(View.VISIBLE);
							}
							recommendCircles.clear();
							recommendCircles.addAll(showCircles);
							
							recommendAdapter.setMode(2);
							recommendAdapter.setItems(recommendCircles);
						}
					} 
				} catch (Exception e) {e.printStackTrace();} 
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_communitycircle,container, false);
		initViews(rootView);
		// Posting to the view defers the first refresh until the view is attached. The spinner is
		// turned on there and both lists load once for each created view.
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(true);
				loadMyCircles();
				loadRecommendCircles();
			}
		});
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Reloads both lists when the join action is posted, for example by
	 * CommunityCircleListFragment after a successful join. Events with any other action are
	 * ignored.
	 */
	@Subscribe
	public void onEventMainThread(MessageEvent event) {
		if (event.getAction().equals(EventActions.commentlistRefreshJoinincircle)) {
			loadMyCircles();
			loadRecommendCircles();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd here is paired with onPageStart in onResume, and both pass an empty page name.
		Analytics.onPageEnd("");
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onPageStart("");
	}
	
	
}
