/*
 * Shows the signed-in user's consumption orders in a pull-to-refresh list. onCreateView builds the
 * views through initViews and then starts the first load. loadOrders reads the user id from shared
 * preferences and requests page 1 of that user's orders. Its callback replaces the shared orders
 * list and refreshes the adapter. Pull-to-refresh calls loadOrders again, and load-more paging is
 * switched off, so every load starts again from page 1.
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.ConsumerGoodsAdapter;
import com.dalteren.aole.pojo.ConsComGoodsInfo;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsumptionOrderFragment extends Fragment {

    private ReUseListView listView;
    private ConsumerGoodsAdapter adapter;

    /**
     * The adapter is built with this same list and is handed it again after each load, so the list
     * is cleared and refilled in place rather than replaced.
     */
    List<ConsComGoodsInfo> orders = new ArrayList<>();

    private int pageNo = 1;
    private int pageSize = 12;

    private boolean firstLoad = true;
    private int startPage = 1;


    private void readArguments() {
        if (getArguments() != null) {
        }
    }

    /**
     * 加载数据
     */
    public void loadOrders() {
        // Resetting to page 1 on every call means the increment in the success callback never
        // carries over into the next refresh.
        pageNo = 1;
        listView.getListView().setNoMore(false);
        String userId = "";
        // The stored user record is a JSON string; if it is absent or fails to parse, userId keeps
        // its default and the request is still sent.
        String basicInfo = (String) SharedPrefsUtil.getValue(getActivity(), "UserInfo", "");
        if (basicInfo != null && !"".equals(basicInfo)) {
            try {
                UserInfo info = JSON.parseObject(basicInfo, UserInfo.class);
                userId = String.valueOf(info.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpRequest.get("/interfaces/my/getConsumptionOrder/uid/" + userId + "/page/" + pageNo, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The spinner is stopped on both outcomes so that a failed load does not leave it
                // turning.
                listView.getSwipeList().setRefreshing(false);
                ToastUtil.show(getActivity(), "网络有点不给力");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                listView.getSwipeList().setRefreshing(false);
                try {
                    String json = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(json);
                    // Any status other than "200" empties the list and marks it as having no more
                    // items, so the screen shows nothing rather than stale orders.
                    if (!"200".equals(jsonObject.getString("status"))) {
                        orders.clear();
                        adapter.setGoods(orders);
                        listView.notifyDataChanged();
                        listView.getListView().setNoMore(true);
                        return;
                    }
                    List<ConsComGoodsInfo> goods = JSON.parseArray(jsonObject.getString("list"), ConsComGoodsInfo.class);
                    // An empty "list" leaves the rows already shown in place, and pageNo is
                    // advanced only when rows arrived.
                    if (goods.size() > 0) {
                        orders.clear();
                        orders.addAll(goods);
                        adapter.setGoods(orders);
                        listView.notifyDataChanged();

                        pageNo++;//下次抓取即为下一页
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void initViews(View rootView) {
        listView = (ReUseListView) rootView.findViewById(R.id.listview_aole);
        adapter = new ConsumerGoodsAdapter(getActivity(), orders);
        listView.setAdapter(adapter);

        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Running the load 10 later through a Handler makes it run after the refresh
                // callback has returned, not inside it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadOrders();

                    }
                }, 10);
            }
        });

        // Only pull-to-refresh fetches data; the list never asks for a next page.
        listView.getListView().setLoadMoreEnabled(false);

        adapter.setOnGoodsClickListener(new ConsumerGoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(int position) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        readArguments();
        View rootView = inflater.inflate(R.layout.fragment_conscomdetail_goods_list, container, false);
        initViews(rootView);
        // Posting to the swipe layout defers the spinner and the first load until the view has
        // been attached, so setRefreshing(true) can take visible effect.
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                loadOrders();
            }
        });
        return rootView;
    }
}
