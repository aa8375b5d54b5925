/*
 * Shows one of two ranking lists, chosen by the inType argument that newInstance stores.
 * onCreateView reads the argument, sets up the list and adapter, then starts the first load.
 * loadRanking maps the type to an endpoint and replaces the whole list with the returned data.
 * Load-more is turned off, so pull-to-refresh is the only way to reload.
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
import com.dalteren.aole.adapter.RankingAdapter;
import com.dalteren.aole.pojo.RankingInfo;
import com.dalteren.aole.pojo.RankingList;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankingFragment extends Fragment{

    private ReUseListView listView;
    private RankingAdapter adapter;
    List<RankingInfo> rankingList = new ArrayList<RankingInfo>();
    private int pageNum = 1;
    private int pageSize = 12;
    private boolean canLoadMore=true;
    private boolean canRefresh=true;
    private int rankType= 1;
    /**
     * Type 1 maps to get_agent_rk and type 2 to get_consump_rk. Any other type keeps the previous
     * value, which starts as "", giving the bare "/interfaces/index/" path.
     */
    private String rankUrlSuffix = "";

    public static RankingFragment newInstance( int inType) {
        RankingFragment fragment = new RankingFragment();
        Bundle args = new Bundle();
        args.putInt("inType", inType);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments(){
        Bundle bundle = getArguments();
        if(bundle != null){
            // Defaults to 1 when the key is absent; with no arguments at all, the field keeps its
            // initial value of 1.
            this.rankType = bundle.getInt("inType", 1);
        }
    }

    public void loadRanking(){
        if(rankType == 1){
            rankUrlSuffix = "get_agent_rk";
        }
        if(rankType == 2){
            rankUrlSuffix = "get_consump_rk";
        }
        HttpRequest.get("/interfaces/index/"+rankUrlSuffix,null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The spinner stops first, so it stops even if the response does not parse.
                listView.getSwipeList().setRefreshing(false);
                try {
                    String jsonStr = new String(responseBody);
                    JSONObject jsObject = new JSONObject(jsonStr);
                    // A status of "404" or "400" ends the handler and leaves the current list
                    // unchanged.
                    if("404".equals(jsObject.getString("status")) || "400".equals(jsObject.getString("status"))){
                        return;
                    }
                    RankingList info = JSON.parseObject(jsonStr,RankingList.class);
                    // Empty data keeps the previous rows on screen. Non-empty data replaces the
                    // list completely (clear, then addAll) instead of appending to it.
                    if (info != null && info.getData().size() > 0) {
                        rankingList.clear();
                        rankingList.addAll(info.getData());
                        pageNum++;
                        adapter.setItems(rankingList);
                        listView.notifyDataChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listView.getSwipeList().setRefreshing(false);
                ToastUtil.show(RankingFragment.this.getActivity(), "网络有点不给力");
            }
        });
    }

    public void initList(View view){
        adapter = new RankingAdapter(getActivity());
        listView = (ReUseListView) view.findViewById(R.id.listview_aole);
        // The adapter mode comes from rankType, so readArguments must run before initList.
        adapter.setMode(rankType);
        listView.setAdapter(adapter);
        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadRanking();
                    }
                }, 10);
            }
        });
        // With load-more off, pull-to-refresh is the only way to reload the list.
        listView.getListView().setLoadMoreEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_rankinglist, container, false);

        readArguments();
        initList(view);

        // Posting lets the spinner show once the view is attached before the first load starts.
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                loadRanking();
            }
        });

        return view;
    }
}
