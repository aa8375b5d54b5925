/*
 * Shows the user's notices of one category, given by inType, in a pull-to-refresh list with
 * load-more, and opens a tapped notice in a detail screen. newInstance stores inType in the
 * arguments, and readArguments restores it in onCreateView. refreshData and loadMoreData both put
 * it in the URL next to the cached user id and pageNo. refreshData replaces the shared msgs list
 * with page 1, and loadMoreData appends later pages. Every non-empty page with status "200"
 * advances pageNo.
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
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.SystemMsgAdapter;
import com.dalteren.aole.pojo.MsgInfo;
import com.dalteren.aole.pojo.MsgList;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SystemMsgListFragment extends Fragment {
	private ReUseListView listView;
	private SystemMsgAdapter adapter;
	/**
	 * The adapter holds this same list, and item clicks index into it, so a position always
	 * matches the row shown.
	 */
	List<MsgInfo> msgs = new ArrayList<>();
	private int pageNo = 1;
	private int pageSize = 12;
	private boolean loadEnabled = true;
	/**
	 * Notice category, sent as the "object" URL segment. It stays 1 when no argument was given.
	 */
	private int inType = 1;
	private boolean firstLoad = true;

	public static SystemMsgListFragment newInstance(int par){
		SystemMsgListFragment fragment = new SystemMsgListFragment();
		Bundle args = new Bundle();
		args.putInt("inType", par);
		fragment.setArguments(args);
		return fragment;
	}

	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			inType = args.getInt("inType",1);
		}
	}

	public void refreshData(){
		// Paging resets before the request, so a refresh always starts at page 1 and load-more is
		// turned back on.
		pageNo = 1;
		listView.getListView().setNoMore(false);

		// If there is no cached user, or its JSON fails to parse, user_id stays empty and the URL
		// holds "/uid//object/".
		String  userInfoStr = (String) SharedPrefsUtil.getValue(getActivity(), "UserInfo", "");
		UserInfo userInfo = null;
		String user_id ="";
		if (userInfoStr != null && !"".equals(userInfoStr)) {
			try {
				userInfo = JSON.parseObject(userInfoStr, UserInfo.class);
				user_id = String.valueOf(userInfo.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// For user 42 and inType 2 this requests
		// "/interfaces/Myone/getMyNotice/uid/42/object/2/pageno/1".
		HttpRequest.get("/interfaces/Myone/getMyNotice/uid/"+user_id+"/object/"+inType+"/pageno/"+pageNo, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {

				// The spinner is stopped before parsing, so a bad body cannot leave it spinning.
				listView.getSwipeList().setRefreshing(false);
				try {
					String json = new String(bytes);
					JSONObject responseObj = new JSONObject(json);

					String status = responseObj.getString("status");
					// A non-200 status marks the list as finished. A 200 with an empty page leaves
					// the old rows and pageNo as they were.
					if("200".equals(status)){
						MsgList infoList = JSON.parseObject(json, MsgList.class);

						if(infoList.getMsg().size() > 0){
							msgs.clear();
							msgs.addAll(infoList.getMsg());
							adapter.setData(msgs);
							listView.notifyDataChanged();
							pageNo ++;
						}
					}else{
						listView.getListView().setNoMore(true);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

				listView.getSwipeList().setRefreshing(false);
				ToastUtil.show(getActivity(), "网络有点不给力");
			}
		});
	}

	public void initViews(View view){


		listView = (ReUseListView) view.findViewById(R.id.listview_aole);


		adapter = new SystemMsgAdapter(getActivity(),msgs);
		listView.setAdapter(adapter);

		listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload runs 10 ms later through a main-thread Handler, not inside the
				// refresh callback itself.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshData();
					}
				}, 10);
			}
		});

		listView.getListView().setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});

		adapter.setOnItemClickListener(new SystemMsgAdapter.SystemMsgItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The host activity gets the fragment name "SystemMsgDetailFragment" and the
				// tapped MsgInfo under "data", the key that fragment reads back.
				Intent intent = new Intent(getActivity(), OneFragmentDefaultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "");
				bundle.putString("fragmentName", "SystemMsgDetailFragment");
				bundle.putSerializable("data",msgs.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	public void loadMoreData(){

		String  userInfoStr = (String) SharedPrefsUtil.getValue(getActivity(), "UserInfo", "");
		UserInfo userInfo = null;
		String user_id ="";
		if (userInfoStr != null && !"".equals(userInfoStr)) {
			try {
				userInfo = JSON.parseObject(userInfoStr, UserInfo.class);
				user_id = String.valueOf(userInfo.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		HttpRequest.get("/interfaces/Myone/getMyNotice/uid/"+user_id+"/object/"+inType+"/pageno/"+pageNo, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {

				Log.d("statusCode",i+"");
				// The load-more state is ended before parsing, so it also ends when parsing
				// throws.
				listView.getListView().refreshComplete(10);
				try {
					String json = new String(bytes);
					JSONObject responseObj = new JSONObject(json);

					String status = responseObj.getString("status");
					if("200".equals(status)){
						MsgList infoList = JSON.parseObject(json, MsgList.class);

						// An empty page or a non-200 status sets no-more so the footer stops
						// asking. A page with rows is appended and pageNo goes, for example, from
						// 2 to 3.
						if(infoList.getMsg().size() > 0){
							msgs.addAll(infoList.getMsg());
							adapter.setData(msgs);
							listView.notifyDataChanged();
							pageNo ++;
						}else{
							listView.getListView().setNoMore(true);
						}
					}else{
						listView.getListView().setNoMore(true);
					}



				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

				listView.getListView().refreshComplete(10);
				ToastUtil.show(getActivity(), "网络有点不给力");
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		readArguments();
		View v = inflater.inflate(R.layout.fragment_systemmsg_list,container,false);
		initViews(v);

		// Posting defers the first load until the swipe layout is attached, so the spinner shows
		// while page 1 loads.
		listView.getSwipeList().post(new Runnable() {
			@Override
			public void run() {
				listView.getSwipeList().setRefreshing(true);
				refreshData();
			}
		});
		return v;
	}

}
