/*
 * Shows one of five per-user lists picked by the "inType" argument: the user's own articles, their
 * comments, or the items they praised, forwarded or collected, which share one endpoint and differ
 * only in the "/cd/" path segment. onCreateView reads the argument, wires pull-to-refresh,
 * load-more and a reload action, and posts a first refresh. loadFirstPage and loadNextPage build
 * the same URL from listType, the cached user id and the shared pageNo; the first replaces
 * communityList and the second appends to it. Both require a cached user and only show a login
 * toast without one. Failures of the first page switch the view to a reload state whose action
 * runs loadFirstPage again.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.CommunityArticleAdapter;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.pojo.CommunityInfo;
import com.dalteren.aole.pojo.NewArtCommunityList;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommunityListFragment extends Fragment {

  private ReUseListView listView;
  private CommunityArticleAdapter adapter;
  private List<CommunityInfo> communityList = new ArrayList<>();
  private int pageNo = 1;
  private int pageSize = 12;
  private boolean hasMore = true;
  /**
   * Filled from the "inType" argument; the loaders recognise "myCard", "myComment", "myPraise",
   * "myZhuanfa" and "myCollect", and any other value leaves the URL as an empty string.
   */
  private String listType = "";

  private void readArguments() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      listType = arguments.getString("inType", "");
    }
  }

  /**
   * 刷新
   */
  public void loadFirstPage() {
    // The login check comes before pageNo is reset, so without a user no paging state changes and
    // no request is made.
    UserInfo userInfo = UserCache.getUserInfo(getActivity());
    if (userInfo == null) {
      ToastUtil.show(getActivity(), "请先登录");
      return;
    }
    pageNo = 1;
    listView.getListView().setNoMore(false);
    // The checks are separate ifs, not else-ifs, but the values are distinct so at most one
    // assigns the URL. Example: listType "myCollect" and user id 7 give
    // ".../pageno/1/uid/7/cd/collect".
    String url = "";
    if ("myCard".equals(listType)) {
      url = "/interfaces/My/getMyArticleList" + "/pageno/" + pageNo + "/uid/" + userInfo.getId();
    }
    if ("myComment".equals(listType)) {
      url = "/interfaces/Myone/getMyComment" + "/pageno/" + pageNo + "/uid/" + userInfo.getId();
    }
    if ("myPraise".equals(listType)) {
      url = "/interfaces/Myone/getMyCollectOrDianzhanOrZhuanfa" + "/pageno/" + pageNo + "/uid/" + userInfo.getId() + "/cd/dianzhan";
    }
    if ("myZhuanfa".equals(listType)) {
      url = "/interfaces/Myone/getMyCollectOrDianzhanOrZhuanfa" + "/pageno/" + pageNo + "/uid/" + userInfo.getId() + "/cd/zhuanfa";
    }
    if ("myCollect".equals(listType)) {
      url = "/interfaces/Myone/getMyCollectOrDianzhanOrZhuanfa" + "/pageno/" + pageNo + "/uid/" + userInfo.getId() + "/cd/collect";
    }
    HttpRequest.get(url, null,
        new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            listView.getSwipeList().setRefreshing(false);
            try {
              String res = new String(responseBody);
              JSONObject jsonObject = new JSONObject(res);
              // Status "404" or "400" means there are no rows: the list is emptied and shown
              // empty, and pageNo stays at 1. A missing status key throws and leads to the reload
              // view below.
              if ("404".equals(jsonObject.getString("status"))||"400".equals(jsonObject.getString("status"))){
                //没有数据
                communityList.clear();
                adapter.setArticles(communityList);
                listView.notifyDataChanged();
                return;
              }
              NewArtCommunityList mlist = JSON.parseObject(res, NewArtCommunityList.class);
              if (mlist != null) {
                communityList.clear();
                // Replaces the rows with the "msg" array and moves pageNo from 1 to 2, so the next
                // load-more asks for the second page.
                communityList.addAll(mlist.getMsg());
                pageNo += 1;
                adapter.setArticles(communityList);
                listView.notifyDataChanged();
              }

            } catch (Exception e) {
              e.printStackTrace();
              // Any parse error on the first page switches the list to its reload view instead of
              // leaving a blank list.
              listView.showReload();
            }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            listView.getSwipeList().setRefreshing(false);
            listView.showReload();
            ToastUtil.show(getActivity(), "网络有点不给力");
          }
        });
  }

  public void initViews(View view) {
    adapter = new CommunityArticleAdapter(getActivity());
    listView = (ReUseListView) view.findViewById(R.id.listview_aole);
    listView.setAdapter(adapter);
    //下拉刷新
    listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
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
    // Reload is posted to the swipe layout so the loading view and spinner are set on the UI
    // thread before loadFirstPage runs.
    listView.setOnReLoadListener(new ReUseListView.OnReLoadListener() {
      @Override
      public void onReLoad() {
        listView.getSwipeList().post(new Runnable() {
          @Override
          public void run() {
            listView.showLoading();
            listView.getSwipeList().setRefreshing(true);
            loadFirstPage();
          }
        });

      }
    });

  }

  /**
   * 加载下一页
   */
  public void loadNextPage() {
    UserInfo userInfo = UserCache.getUserInfo(getActivity());
    if (userInfo == null) {
      ToastUtil.show(getActivity(), "请先登录");
      return;
    }
    // Builds the same URL as loadFirstPage but with the current pageNo, e.g. "/pageno/2" right
    // after a first page loaded.
    String url = "";
    if ("myCard".equals(listType)) {
      url = "/interfaces/My/getMyArticleList" + "/pageno/" + pageNo + "/uid/" + userInfo.getId();
    }
    if ("myComment".equals(listType)) {
      url = "/interfaces/Myone/getMyComment" + "/pageno/" + pageNo + "/uid/" + userInfo.getId();
    }
    if ("myPraise".equals(listType)) {
      url = "/interfaces/Myone/getMyCollectOrDianzhanOrZhuanfa" + "/pageno/" + pageNo + "/uid/" + userInfo.getId() + "/cd/dianzhan";
    }
    if ("myZhuanfa".equals(listType)) {
      url = "/interfaces/Myone/getMyCollectOrDianzhanOrZhuanfa" + "/pageno/" + pageNo + "/uid/" + userInfo.getId() + "/cd/zhuanfa";
    }
    if ("myCollect".equals(listType)) {
      url = "/interfaces/Myone/getMyCollectOrDianzhanOrZhuanfa" + "/pageno/" + pageNo + "/uid/" + userInfo.getId() + "/cd/collect";
    }

    HttpRequest.get(url, null,
        new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            listView.getListView().refreshComplete(10);
            try {
              String res = new String(responseBody);
              JSONObject jsonObject = new JSONObject(res);
              // Unlike the first page, "404" or "400" here keeps the loaded rows and only marks
              // the end of the data.
              if ("404".equals(jsonObject.getString("status"))||"400".equals(jsonObject.getString("status"))){
                //没有数据
                listView.getListView().setNoMore(true);
                return;
              }
              NewArtCommunityList mlist = JSON.parseObject(res, NewArtCommunityList.class);
              if (mlist != null) {
                // An empty "msg" array marks the end; pageNo is only advanced when rows were
                // added.
                if (mlist.getMsg().size() > 0) {
                  communityList.addAll(mlist.getMsg());
                  pageNo += 1;
                  adapter.setArticles(communityList);
                  listView.notifyDataChanged();
                } else {
                  listView.getListView().setNoMore(true);
                }
              }
            } catch (Exception e) {
              // Errors on later pages are only printed; the reload view is used only for the first
              // page.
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
    View view = inflater.inflate(R.layout.fragment_communityuser_mylist, container, false);
    // Must run before the posted loadFirstPage, which needs listType to choose the URL.
    readArguments();
    initViews(view);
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
