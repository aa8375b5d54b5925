/*
 * Pages through team member lists in three modes set by the inType argument: modes 1 and 2 load
 * the current user's A and B lists, and mode 3 loads the B list of the user id passed in. The
 * current user's id is parsed from the "UserInfo" JSON kept in SharedPrefsUtil. refresh sets the
 * adapter mode and calls loadTeam, which resets pageNo to 1 and replaces teamList; scrolling calls
 * loadMore, which appends the page at pageNo. readArguments must run before initViews and the
 * first refresh, since inType chooses the endpoint. Only mode 1 opens a detail screen when a
 * member is tapped.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.TeamRecommendPeopleActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.TeamAdapter;
import com.dalteren.aole.pojo.TeamInfo;
import com.dalteren.aole.pojo.TeamList;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyTeamListFragment extends Fragment {

    private ReUseListView listView;
    private TeamAdapter adapter;
    /**
     * Shared with the adapter from its constructor and again through setItems; click positions
     * index into it.
     */
    List<TeamInfo> teamList = new ArrayList<>();
    private int pageNo = 1;
    private int pageSize = 12;
    private boolean hasMore = true;
    /**
     * Mode chosen from arguments; stays 1 when no arguments were given.
     */
    private int inType = 1;
    private boolean loaded = true;
    /**
     * The other user's id, used only in mode 3's URLs.
     */
    private String userId;

    /**
     * Stores inType in the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static MyTeamListFragment newInstance(int inType){
        MyTeamListFragment fragment = new MyTeamListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("inType", inType);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Also stores the other user's id, which readArguments reads back into userId for mode 3.
     */
    public static MyTeamListFragment newInstance(int inType, String otherUserId){
        MyTeamListFragment fragment = new MyTeamListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("inType", inType);
        bundle.putString("", otherUserId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            inType = arguments.getInt("inType", 1);
            userId = arguments.getString("");
        }
    }

    /**
     * Each of modes 1, 2 and 3 sets the matching adapter mode and loads the matching team type;
     * any other inType loads nothing.
     */
    private void refresh(){
        if (inType == 1) {
            adapter.setMode(inType);
            loadTeam(1);
        }
        if (inType == 2) {
            adapter.setMode(inType);
            loadTeam(2);
        }
        if (inType == 3) {
            adapter.setMode(inType);
            loadTeam(3);
        }
    }

    public void initViews(View view) {
        listView = (ReUseListView) view.findViewById(R.id.listview_aole);
        adapter = new TeamAdapter(getActivity(), teamList);
        listView.setAdapter(adapter);
        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
                // Modes 2 and 3 both call loadMore(2); in mode 3 the inType check inside loadMore
                // then swaps in the other user's URL.
                if (inType == 1) {
                    adapter.setMode(inType);
                    loadMore(1);
                }
                if (inType == 2 || inType == 3) {
                    adapter.setMode(inType);
                    loadMore(2);
                }
            }
        });
        adapter.setOnItemClickListener(new TeamAdapter.TeamClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only mode 1 reacts to taps, passing the tapped member's id under "id".
                if (inType != 2 && inType != 3) {
                    String userId = teamList.get(position).getId();
                    try {
                        Intent intent = new Intent(getActivity(), TeamRecommendPeopleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", userId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Resets paging and builds the URL; the inType == 3 check comes last and overrides the rest,
     * e.g. mode 3 with userId 42 requests .../getMyTeamB/uid/42/pageno/1. If the stored user info
     * is missing or cannot be parsed, uid stays empty.
     */
    public void loadTeam(int teamType) {
        pageNo = 1;
        listView.getListView().setNoMore(false);
        String userInfoStr = (String) SharedPrefsUtil.getValue(getActivity(), "UserInfo", "");
        String uid = "";
        if (userInfoStr != null && !"".equals(userInfoStr)) {
            try {
                UserInfo userInfoBean = JSON.parseObject(userInfoStr, UserInfo.class);
                uid = String.valueOf(userInfoBean.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = "";
        if (teamType==1) {
            url = "/interfaces/Myone/getMyTeamA/uid/" + uid + "/pageno/" + pageNo;
        }
        if (teamType==2){
            url = "/interfaces/Myone/getMyTeamB/uid/" + uid + "/pageno/" + pageNo;
        }
        if (inType==3){
            url = "/interfaces/Myone/getMyTeamB/uid/" + userId + "/pageno/" + pageNo;
        }
        // A type and mode pair that matches no branch leaves the URL empty, and no request is
        // sent.
        if (TextUtils.isEmpty(url)){
            return;
        }
        HttpRequest.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Stops the spinner before parsing so it also stops on early returns and
                // exceptions.
                listView.getSwipeList().setRefreshing(false);
                try {
                    String json = new String(responseBody);
                    TeamList result = JSON.parseObject(json, TeamList.class);
                    // A null result or null member list leaves the current list unchanged.
                    if (result == null || result.getMsg() == null) {
                        return;
                    }
                    // Replaces the list in place, then advances pageNo from 1 to 2 so loadMore
                    // asks for page 2.
                    teamList.clear();
                    teamList.addAll(result.getMsg());
                    adapter.setItems(teamList);
                    listView.notifyDataChanged();
                    pageNo++;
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

    /**
     * Uses the same URL rules as loadTeam but keeps pageNo, so it must follow a successful
     * loadTeam.
     */
    public void loadMore(int teamType) {
        String userInfoStr = (String) SharedPrefsUtil.getValue(getActivity(), "UserInfo", "");
        String uid = "";
        if (userInfoStr != null && !"".equals(userInfoStr)) {
            try {
                UserInfo userInfoBean = JSON.parseObject(userInfoStr, UserInfo.class);
                uid = String.valueOf(userInfoBean.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = "";
        if (teamType==1){
            url = "/interfaces/Myone/getMyTeamA/uid/"+uid+"/pageno/" + pageNo;
        }
        if (teamType==2){
            url = "/interfaces/Myone/getMyTeamB/uid/"+uid+"/pageno/" + pageNo;
        }
        if (inType==3){
            url = "/interfaces/Myone/getMyTeamB/uid/"+userId+"/pageno/" + pageNo;
        }
        if (TextUtils.isEmpty(url)){
            return;
        }
        HttpRequest.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("statusCode", statusCode + "");
                // Ends the footer's loading state first, so it ends however the body turns out.
                listView.getListView().refreshComplete(10);
                try {
                    String json = new String(responseBody);
                    JSONObject rsp = new JSONObject(json);
                    // A 404 or 400 body status is read as the end of the list and turns load-more
                    // off.
                    if ("404".equals(rsp.getString("status")) ||"400".equals(rsp.getString("status"))) {
                        listView.getListView().setNoMore(true);
                        return;
                    }
                    TeamList result = JSON.parseObject(json, TeamList.class);
                    // A non-empty page is appended and pageNo advances; an empty page marks the
                    // end, and any parse exception is caught and logged.
                    if(result.getMsg().size()>0) {
                        teamList.addAll(result.getMsg());
                        adapter.setItems(teamList);
                        listView.notifyDataChanged();
                        pageNo++;
                    } else {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        readArguments();
        View view = inflater.inflate(R.layout.fragment_myteam_list, container, false);
        initViews(view);
        // Posted so the spinner is shown after the view is attached, then the first page for the
        // chosen mode is loaded.
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                refresh();
            }
        });
        return view;
    }
}
