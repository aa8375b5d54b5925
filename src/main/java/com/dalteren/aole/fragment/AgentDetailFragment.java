/*
 * Shows a paged list of amount-detail records for the current user, fetched from the getUserAmount
 * endpoint. onCreateView inflates the layout, initViews wires pull-to-refresh and load-more to
 * loadFirstPage and loadNextPage, and a posted runnable then starts the first refresh with the
 * spinner showing. Both loaders share pageNo and agentList: loadFirstPage sets pageNo to 1 and
 * replaces the list, loadNextPage appends, and each load that yields rows increments pageNo so the
 * next request asks for the following page. The user id for the URL is parsed from JSON kept in
 * shared preferences under "UserInfo".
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
import com.dalteren.aole.adapter.AgentDetailAdapter;
import com.dalteren.aole.pojo.AgentComDetailListInfo;
import com.dalteren.aole.pojo.AgentDetailList;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AgentDetailFragment extends Fragment {

  private ReUseListView listView;
  private AgentDetailAdapter adapter;
  /**
   * The adapter is built with this list and later handed it again through setItems, so both sides
   * work on the same list object; it is cleared and refilled in place rather than replaced.
   */
  List<AgentComDetailListInfo> agentList = new ArrayList<>();
  private int pageNo = 1;
  private int pageSize = 12;
  private boolean hasMore = true;
  private int initialPage = 1;

  private void readArguments() {
    Bundle arguments = getArguments();
    if (arguments != null) {
    }
  }

  /**
   * 刷新
   */
  public void loadFirstPage() {
    // Reset before the URL is built so the request asks for page 1, and clear the no-more flag in
    // case an earlier loadNextPage marked the end of data.
    pageNo = 1;
    listView.getListView().setNoMore(false);
    String userInfo = (String) SharedPrefsUtil.getValue(getActivity(), "UserInfo", "");
    // If no user info is stored or it fails to parse, id stays empty and the request goes to
    // ".../uid//page/1".
    String id = "";
    if (userInfo != null && !"".equals(userInfo)) {
      try {
        UserInfo info = JSON.parseObject(userInfo, UserInfo.class);
        id = String.valueOf(info.getId());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    HttpRequest.get("/interfaces/my/getUserAmount" + "/uid/" + id + "/page/" + pageNo, null,
        new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The spinner is stopped before parsing so it also stops when the body is malformed
            // and the catch below is taken.
            listView.getSwipeList().setRefreshing(false);
            try {
              String res = new String(responseBody);
              AgentDetailList mlist = JSON.parseObject(res, AgentDetailList.class);
              if (mlist != null) {
                if (mlist.getList() != null) {
                  // The old rows are dropped only when the response carries a list; a null list
                  // leaves the shown rows and pageNo as they were.
                  agentList.clear();
                  agentList.addAll(mlist.getList());
                  adapter.setItems(agentList);
                  listView.notifyDataChanged();
                  // After a first page loads, pageNo goes from 1 to 2, so the next loadNextPage
                  // requests "/page/2".
                  pageNo += 1;
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            listView.getSwipeList().setRefreshing(false);
            ToastUtil.show(getActivity(), "网络有点不给力");
          }
        });
  }

  public void initViews(View view) {
    listView = (ReUseListView) view.findViewById(R.id.listview_aole);
    adapter = new AgentDetailAdapter(getActivity(), agentList);
    listView.setAdapter(adapter);
    //下拉刷新
    listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The refresh is run 10 ms later through a Handler on the calling thread's looper rather
        // than directly inside the listener.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            loadFirstPage();
          }
        }, 10);
      }
    });
    //上拉加载更多
    listView.getListView().setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadNextPage();
      }
    });
    adapter.setOnItemClickListener(new AgentDetailAdapter.OnAgentItemClickListener() {
      @Override
      public void onItemClick(int positon) {
      }
    });
  }

  /**
   * 加载下一页
   */
  public void loadNextPage() {

    String userInfo = (String) SharedPrefsUtil.getValue(getActivity(), "UserInfo", "");
    String id = "";
    if (userInfo != null && !"".equals(userInfo)) {
      try {
        UserInfo info = JSON.parseObject(userInfo, UserInfo.class);
        id = String.valueOf(info.getId());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    HttpRequest.get("/interfaces/my/getUserAmount" + "/uid/" + id + "/page/" + pageNo, null,
        new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Log.d("statusCode", statusCode + "");
            // Ends the load-more state before parsing, so the footer is reset whether or not the
            // body can be read.
            listView.getListView().refreshComplete(10);
            try {
              String res = new String(responseBody);
              JSONObject jsonObject = new JSONObject(res);
              // Any status other than the text "200" is taken as the end of the data;
              // setNoMore(true) stops further load-more calls until loadFirstPage clears it. A
              // body without a status key throws here and is caught below, leaving the flag
              // unchanged.
              if (!"200".equals(jsonObject.getString("status"))) {
                listView.getListView().setNoMore(true);
                return;
              }
              AgentDetailList mlist = JSON.parseObject(res, AgentDetailList.class);
              if (mlist != null) {
                // A page with no rows marks the end; pageNo is not incremented, so a later
                // load-more would ask for the same page again.
                if (mlist.getList().size() > 0) {
                  agentList.addAll(mlist.getList());
                  adapter.setItems(agentList);
                  listView.notifyDataChanged();
                  pageNo += 1;
                } else {
                  listView.getListView().setNoMore(true);
                }
              } else {
                listView.getListView().setNoMore(true);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            listView.getListView().refreshComplete(10);
            ToastUtil.show(getActivity(), "网络有点不给力");
          }
        });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    readArguments();
    View view = inflater.inflate(R.layout.fragment_conscomdetail_list, container, false);
    initViews(view);
    // Posting to the swipe layout runs the first load once the view is attached, so
    // setRefreshing(true) shows the spinner; listView must already have been set by initViews.
    listView.getSwipeList().post(new Runnable() {
      @Override
      public void run() {
        listView.getSwipeList().setRefreshing(true);
        loadFirstPage();
      }
    });
    return view;
  }

}
