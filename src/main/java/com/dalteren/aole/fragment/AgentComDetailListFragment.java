/*
 * Loads a paged list of agent money records for the logged-in user and shows it in a
 * pull-to-refresh list with load-more. onCreateView wires the views, then posts a first refresh so
 * the spinner shows while refreshData fetches page 1 into the shared items list. loadMoreData
 * appends later pages to that same list. Both requests build the user id from the cached UserInfo
 * JSON and read pageNo, which names the next page to fetch and goes up after each page that is
 * accepted.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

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
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.AgentComDetailAdapter;
import com.dalteren.aole.pojo.AgentComDetailListInfo;
import com.dalteren.aole.pojo.AgentDetailList;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.util.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AgentComDetailListFragment extends Fragment {
	private ReUseListView listView;
	private AgentComDetailAdapter adapter;
	/**
	 * The same list object the adapter was built with. refreshData clears and refills it, and
	 * loadMoreData appends to it.
	 */
	List<AgentComDetailListInfo> items = new ArrayList<>();
	/**
	 * Next page to request, starting at 1. After a refresh and two accepted load-mores it is 4.
	 */
	private int pageNo = 1;
	private int pageSize = 12;
	private boolean loadEnabled = true;

	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {

		}
	}

	public void refreshData(){
		// Paging restarts and the no-more flag is cleared, so load-more works again even if an
		// earlier load hit the end of the list.
		pageNo = 1;
		listView.getListView().setNoMore(false);

		String  userInfoStr = (String) SharedPrefsUtil.getValue(getActivity(), "UserInfo", "");
		UserInfo userInfo = null;
		String user_id ="";
		// If there is no cached user, or its JSON fails to parse, user_id stays empty and the URL
		// becomes "/uid//pageno/1".
		if (userInfoStr != null && !"".equals(userInfoStr)) {
			try {
				userInfo = JSON.parseObject(userInfoStr, UserInfo.class);
				user_id = String.valueOf(userInfo.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		HttpRequest.get("/interfaces/My/getUserAgentMoneyList/uid/"+user_id+"/pageno/"+pageNo, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {

				// The spinner is stopped before parsing, so it stops even when parsing throws.
				listView.getSwipeList().setRefreshing(false);
				try {
					AgentDetailList list = JSON.parseObject(new String(bytes), AgentDetailList.class);

					// Any non-null list replaces the items, even an empty one. An empty page still
					// clears the rows and moves pageNo from 1 to 2.
					if(list!=null && list.getList() != null){
						items.clear();
						items.addAll(list.getList());
						adapter.setItems(items);
						listView.notifyDataChanged();
						pageNo ++;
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


		adapter = new AgentComDetailAdapter(getActivity(),items);
		listView.setAdapter(adapter);

		listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload runs 10 ms later through a main-thread Handler, not directly inside
				// the refresh callback.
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

		adapter.setListener(new AgentComDetailAdapter.AgentComClickListener() {

			@Override
			public void onItemClick(int position) {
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

		HttpRequest.get("/interfaces/My/getUserAgentMoneyList/uid/"+user_id+"/pageno/"+pageNo, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {

				Log.d("statusCode",i+"");
				// The load-more state is ended before the body is parsed, so it ends even when
				// parsing throws.
				listView.getListView().refreshComplete(10);
				try {
					String json = new String(bytes);
					JSONObject responseObj = new JSONObject(json);

					String status = responseObj.getString("status");
					// Unlike refreshData, this path checks the "status" field. Any status other
					// than "200" marks the list as finished.
					if("200".equals(status)){
						AgentDetailList infoList = JSON.parseObject(json, AgentDetailList.class);

						// An empty page marks the end of the list. A page with rows is appended
						// and pageNo moves on, for example from 2 to 3.
						if(infoList!=null&&infoList.getList().size() > 0){
							items.addAll(infoList.getList());
							adapter.setItems(items);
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
		View v = inflater.inflate(R.layout.fragment_agentcomdetail_list,container,false);
		initViews(v);

		// Posting to the swipe layout defers the first load until the view is attached. Then
		// setRefreshing(true) shows the spinner while page 1 loads.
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
