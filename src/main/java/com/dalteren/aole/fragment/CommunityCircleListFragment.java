/*
 * Shows a full, untrimmed list of circles in a reusable list view: either the user's joined
 * circles or those not yet joined, chosen once by the inType argument. onCreateView reads the
 * arguments before building views and then starts a refresh. Pull-to-refresh and joins re-run
 * whichever loader matches inType. Both loaders write into one shared list and hand it to the
 * single adapter, switching the adapter's mode to match. After a successful join the fragment
 * posts a bus event so that CommunityCircleFragment reloads its lists.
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

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.CommunityCirleDetailActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.CommunityCircleAdapter;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.pojo.CircleInfo;
import com.dalteren.aole.pojo.CircleList;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.SuccessInfo;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommunityCircleListFragment extends Fragment{

	/**
	 * A single list is shared by both modes, and click positions index into it.
	 */
	List<CircleInfo> circles=new ArrayList<CircleInfo>();
	private ReUseListView circleListView;
	private CommunityCircleAdapter circleAdapter;
	private int pageNumber = 1;
	private int pageSize = 12;
	private boolean hasMore=true;
	
	/**
	 * A value of 1 shows joined circles and any other value shows not-joined ones. It stays 1 when
	 * there are no arguments or the key is absent.
	 */
	private int inType=1;
	private String title="";
	private void readArguments() {
		Bundle exRecordBundle = getArguments();
		if (exRecordBundle != null) {
			inType=exRecordBundle.getInt("inType", 1);
		}
	}
	
	/**
	 * Loads every circle the user has joined and shows them without trimming. Without a cached
	 * user it shows a login prompt and returns without sending a request.
	 */
	public void loadMyCircles(){ // 获取我的圈子
		UserInfo user = UserCache.getUserInfo(getActivity());
		if (user==null) {
			ToastUtil.show(getActivity(), "请先登录");
			return;
		}
		circleListView.getListView().setNoMore(false);
		String action = "/interfaces/Community/getOneMemberCommunitys/uid/" + user.getId();
		HttpRequest.get(action, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				circleListView.getSwipeList().setRefreshing(false);
				ToastUtil.show(getActivity(), "\u7f51\u7edc\u6709\u70b9\u4e0d\u7ed9\u529b");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				circleListView.getSwipeList().setRefreshing(false);
				try {
					String result=new String(responseBody);
					JSONObject jsonObject=new JSONObject(result);
					// A "404" status empties the list and refreshes the view. The status is read
					// with getString, so it matches whether the server sends it as a number or as
					// text. A body without a status throws, and the exception is only printed.
					if("404".equals(jsonObject.getString("status"))){
						circles.clear();
						circleAdapter.setCircles(circles);
						circleListView.notifyDataChanged();
						return ;
					}
					CircleList myCircleList = JSON.parseObject(result, CircleList.class);
					// A non-404 result with an empty msg leaves the previously shown circles in
					// place, unlike the 404 branch.
					if (myCircleList != null && myCircleList.getMsg().size() > 0) {
						circles.clear();
						circles.addAll(myCircleList.getMsg());
						
						circleAdapter.setMode(1);
						circleAdapter.setCircles(circles);
						circleListView.notifyDataChanged();
					} 
				} catch (Exception e) {e.printStackTrace();} 
			}
		});
	}
	

	public void initViews(View view) {
		circleAdapter = new CommunityCircleAdapter(getActivity());
		circleListView = (ReUseListView) view.findViewById(R.id.listview_aole);
		circleListView.setAdapter(circleAdapter);
	
		// The refresh runs the loader chosen by inType after a 10 ms delay.
		circleListView.getSwipeList().setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (inType==1) {
									loadMyCircles();
								}else{
									loadNotJoinCircles();
								}
							}
						}, 10);
					}
				});
		// Load-more is disabled, so each loader fills the whole list in one request.
		circleListView.getListView().setLoadMoreEnabled(false);
		
		circleAdapter.setOnCircleClickListener(new CommunityCircleAdapter.OnCircleClickListener() {
			@Override
			public void onItemClick(int position) {
				// In mode 1 a tap opens the circle's detail screen; in any other mode it joins the
				// circle.
				if (inType==1) {
					String data = JSON.toJSONString(circles.get(position));
					Intent intent = new Intent(getActivity(),CommunityCirleDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", circles.get(position).getName());
					bundle.putString("data", data);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					joinCircle(circles.get(position).getId());
				}
			}
		});
		
		
	}// end initViews

	/**
	 * Joins the circle for the cached user while a progress dialog is shown. Any response that
	 * parses, successful or not, reloads the current list with the spinner on. Only a 200 status
	 * also posts the join event that CommunityCircleFragment subscribes to.
	 */
	public void joinCircle(String communityId) {
		UserInfo user = UserCache.getUserInfo(getActivity());
		if (user==null) {
			ToastUtil.show(getActivity(), "请先登录");
			return;
		}
		DialogUtil.show(getActivity(), "");
		String action = "/interfaces/operate/setMemberJoinCommunity/cid/"+ communityId + "/uid/" + user.getId();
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
						MessageEvent event = new MessageEvent();
						event.setAction(EventActions.commentlistRefreshJoinincircle);
						event.setMsg("");
						EventBus.getDefault().post(event);
					}
					circleListView.getSwipeList().post(new Runnable() {
						public void run() {
							circleListView.getSwipeList().setRefreshing(true);
							if (inType==1) {
								loadMyCircles();
							} else {
								loadNotJoinCircles();
							}
						}
					});
				} catch (Exception e) {e.printStackTrace();}
			}
		});

	}

	/**
	 * Loads every circle the user has not joined, and returns silently when no user is cached.
	 */
	public void loadNotJoinCircles() {
		UserInfo user = UserCache.getUserInfo(getActivity());
		if(user==null)return;
		circleListView.getListView().setNoMore(false);
		String action = "/interfaces/Community/getNotJoin/uid/"+ user.getId();
		HttpRequest.get(action, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				circleListView.getSwipeList().setRefreshing(false);
				ToastUtil.show(getActivity(), "\u7f51\u7edc\u6709\u70b9\u4e0d\u7ed9\u529b");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				circleListView.getSwipeList().setRefreshing(false);
				try {
					String result=new String(responseBody);
					JSONObject jsonObject=new JSONObject(result);
					if("404".equals(jsonObject.getString("status"))){
						circles.clear();
						circleAdapter.setCircles(circles);
						circleListView.notifyDataChanged();
						return ;
					}
					
					CircleList recommendCircleList = JSON.parseObject(result, CircleList.class);
					if (recommendCircleList != null ) {
						// Mode 2 is set whenever not-joined circles are shown, matching how the
						// click listener treats inType values other than 1.
						if (recommendCircleList.getMsg().size() > 0) {
							circles.clear();
							circles.addAll(recommendCircleList.getMsg());
							
							circleAdapter.setMode(2);
							circleAdapter.setCircles(circles);
							circleListView.notifyDataChanged();
						}
					} 
				} catch (Exception e) {e.printStackTrace();} 
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The arguments are read first because initViews' listeners and the first load both branch
		// on inType.
		readArguments();
		View rootView = inflater.inflate(R.layout.fragment_communitycircle_list,container, false);
		initViews(rootView);
		circleListView.getSwipeList().post(new Runnable() {
			@Override
			public void run() {
				circleListView.getSwipeList().setRefreshing(true);
				if (inType==1) {
					loadMyCircles();
				} else {
					loadNotJoinCircles();
				}
			}
		});
		return rootView;
	}

	
}
