/*
 * Shows a two-column grid of goods fetched page by page from one server endpoint, with
 * pull-to-refresh, scroll-to-load-more and a reload action after a failed refresh. refresh()
 * resets pageNo to 1 and replaces goodsList, while loadMore() requests the page at the current
 * pageNo and appends to it. Both share pageNo and goodsList, and pageNo only advances after a page
 * is parsed and applied, so each load-more asks for the page after the last one shown. initViews
 * must run before the first refresh, because every network callback touches listView and adapter.
 * Tapping an item opens a detail screen for the GoodsInfo at that position.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.GoodsDetailActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.ShoppingAdapter;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.pojo.GoodsList;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MotherSelectedFragment extends Fragment implements View.OnClickListener {

    private ReUseListView listView;
    private ShoppingAdapter adapter;
    /**
     * Single list backing the grid; adapter positions from item clicks index straight into it.
     */
    private List<GoodsInfo> goodsList = new ArrayList<>();
    /**
     * Next page to request; after refresh loads page 1 it becomes 2, so the first loadMore asks
     * for page 2.
     */
    private int pageNo = 1;
    private int pageSize = 12;
    private boolean hasMore = true;

    /**
     * Restarts paging from page 1 and clears any earlier end-of-list state so the load-more footer
     * works again.
     */
    public void refresh() {
        pageNo = 1;
        listView.getListView().setNoMore(false);
        HttpRequest.get("/interfaces/tbkgoodsapi/getmamajx/pageno/" + pageNo, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The spinner is stopped before parsing so it also stops when the body is rejected
                // or parsing throws.
                listView.getSwipeList().setRefreshing(false);
                Log.d("statusCode", statusCode+"");
                try {
                    String json = new String(responseBody);
                    JSONObject rsp = new JSONObject(json);
                    // The server reports errors in the body's "status" field even on a successful
                    // HTTP call; 404 or 400 return early and leave the current list as it is, and
                    // a missing field throws and is caught below.
                    if ("404".equals(rsp.getString("status")) ||"400".equals(rsp.getString("status"))) {
                        return;
                    }
                    GoodsList result = JSON.parseObject(json, GoodsList.class);
                    if (result == null) {
                        return;
                    }
                    // Contents are replaced in the same list object, so later item clicks read the
                    // new page.
                    goodsList.clear();
                    goodsList.addAll(result.getMsg());
                    // Moves paging on from 1 to 2 only once the first page has been applied.
                    pageNo++;
                    adapter.setData(goodsList);
                    listView.notifyDataChanged();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Shows the reload view, whose listener in initViews shows loading and calls
                // refresh again.
                listView.getSwipeList().setRefreshing(false);
                listView.showReload();
                ToastUtil.show(getActivity(),"网络有点不给力");
            }
        });
    }

    public void initViews(View view) {
        listView = (ReUseListView) view.findViewById(R.id.listview_aole);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        listView.getListView().setLayoutManager(manager);
        adapter = new ShoppingAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Defers refresh by 10 ms on the current thread's looper instead of running it
                // inside the swipe callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 10);
            }
        });
        listView.getListView().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        listView.setOnReLoadListener(new ReUseListView.OnReLoadListener() {
            @Override
            public void onReLoad() {
                // Posted to the swipe layout so showLoading and the spinner are applied on the UI
                // thread before refresh starts.
                listView.getSwipeList().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.showLoading();
                        listView.getSwipeList().setRefreshing(true);
                        refresh();
                    }
                });
            }
        });
        adapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Unlike refresh, keeps pageNo and appends, so it relies on refresh having loaded page 1
     * first.
     */
    public void loadMore() {
        HttpRequest.get("/interfaces/tbkgoodsapi/getmamajx/pageno/" + pageNo, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("statusCode", statusCode+"");
                // Ends the footer's loading state before parsing, so it ends whatever the response
                // holds.
                listView.getListView().refreshComplete(10);
                try {
                    String json = new String(responseBody);
                    JSONObject rsp = new JSONObject(json);
                    // Here a 404 or 400 status is taken as the end of the data and turns further
                    // load-more off.
                    if ("404".equals(rsp.getString("status")) ||"400".equals(rsp.getString("status"))) {
                        listView.getListView().setNoMore(true);
                        return;
                    }
                    GoodsList result = JSON.parseObject(json, GoodsList.class);
                    if (result == null) {
                        return;
                    }
                    // A non-empty page is appended and advances pageNo, e.g. page 3 with 12 items
                    // moves it to 4; an empty page marks the end instead.
                    if(result.getMsg().size()>0){
                        goodsList.addAll(result.getMsg());
                        pageNo++;
                        adapter.setData(goodsList);
                        listView.notifyDataChanged();
                    }else {
                        listView.getListView().setNoMore(true);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listView.getListView().refreshComplete(10);
                ToastUtil.show(getActivity(),"网络有点不给力");
            }
        });
    }

    /**
     * Sends the tapped GoodsInfo to the detail screen as a Serializable extra under "data".
     */
    private ShoppingAdapter.ShoppingItemClickListener onItemClickListener = new ShoppingAdapter.ShoppingItemClickListener() {
        @Override
        public void onItemClick(int position) {

            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", goodsList.get(position));
            intent.putExtras(bundle);
            startActivity(intent);

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mother_selected, container, false);
        initViews(view);
        // Posted so the spinner is set after the view is attached, then the first page is
        // requested.
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                refresh();
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking end and start are paired with pause and resume so each visible period is
        // reported.
        Analytics.onPageEnd("");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("");
    }
}
