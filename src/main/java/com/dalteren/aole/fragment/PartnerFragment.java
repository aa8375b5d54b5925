/*
 * Shows the current user's partner dashboard: avatar, name, three money totals, team size and a
 * partner badge. loadPartnerInfo takes the user id from the stored "UserInfo" JSON, requests the
 * member info, and hands the parsed PartnerInfo to showPartnerInfo, which saves it in partnerInfo.
 * onClick reads partnerInfo to decide whether each entry may open its activity. The data reloads
 * on first display, on pull-to-refresh, and when EventBus delivers parinerPaysuccessRefresh;
 * registration happens in initViews and unregistration in onDestroyView, so the two must stay
 * paired.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.AgentCommissionActivity;
import com.dalteren.aole.Activity.ConsCommissionActivity;
import com.dalteren.aole.Activity.JoinPartnerActivity;
import com.dalteren.aole.Activity.MyTeamListActivity;
import com.dalteren.aole.Activity.PartnerShareActivity;
import com.dalteren.aole.Activity.RankingListActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.PartnerInfo;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.util.UrlConstants;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PartnerFragment extends Fragment implements View.OnClickListener{

    private RoundedImageView avatarView;
    private TextView nameText;
    private TextView moneyText;
    private TextView agentNumText;
    private TextView consumeNumText;
    private TextView teamNumText;
    private LinearLayout agentLayout;
    private LinearLayout consumeLayout;
    private LinearLayout teamLayout;
    private LinearLayout shareLayout;
    private LinearLayout dailiLayout;
    private LinearLayout rankingLayout;
    /**
     * Stays null until the first successful response; onClick treats null as data not loaded.
     */
    private PartnerInfo partnerInfo;
    private TextView partnerIcon;

    DisplayImageOptions displayOptions;

    private void initViews(View view){
        // Registration happens on each view creation and is undone in onDestroyView, so the
        // subscription lasts as long as the view.
        EventBus.getDefault().register(this);

        avatarView = (RoundedImageView) view.findViewById(R.id.userIcon);
        nameText = (TextView) view.findViewById(R.id.userName);
        moneyText = (TextView) view.findViewById(R.id.userMoney);
        agentNumText = (TextView) view.findViewById(R.id.agentNum);
        consumeNumText = (TextView) view.findViewById(R.id.consumeNum);
        teamNumText = (TextView) view.findViewById(R.id.teamNum);

        agentLayout = (LinearLayout) view.findViewById(R.id.agent_ly);
        consumeLayout = (LinearLayout) view.findViewById(R.id.consume_ly);
        teamLayout = (LinearLayout) view.findViewById(R.id.team_ly);
        shareLayout = (LinearLayout) view.findViewById(R.id.share_ly);
        dailiLayout = (LinearLayout) view.findViewById(R.id.daili_ly);
        rankingLayout = (LinearLayout) view.findViewById(R.id.rankinglist_ly);

        agentLayout.setOnClickListener(this);
        consumeLayout.setOnClickListener(this);
        teamLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        dailiLayout.setOnClickListener(this);
        rankingLayout.setOnClickListener(this);

        partnerIcon = (TextView) view.findViewById(R.id.hehuoren_icon);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeList);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted 10 ms later on a Handler created on the main thread by the
                // refresh callback.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadPartnerInfo();
                    }
                },10);
            }
        });

    }

    /**
     * Stores info first, so onClick sees new data even if rendering below throws. If one money
     * field fails to parse, the inner catch skips the remaining money fields, but the team count
     * and badge are still set.
     */
    private void showPartnerInfo(PartnerInfo info){
        try {
            partnerInfo = info;
            ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl + partnerInfo.getMsg().getUserhead(), avatarView, displayOptions);

            nameText.setText(partnerInfo.getMsg().getUsername());

            try {
                // Each amount string is parsed as a double and shown with two decimals, for
                // example "12.5" becomes "12.50"; formatting follows the device's default locale.
                agentNumText.setText("" + String.format("%.2f", Double.parseDouble(partnerInfo.getMsg().getAgent_money())));
                consumeNumText.setText("" + String.format("%.2f", Double.parseDouble(partnerInfo.getMsg().getDo_money())));
                moneyText.setText("" + String.format("%.2f", Double.parseDouble(partnerInfo.getMsg().getTotal_money())));
            }catch (Exception e){
                e.printStackTrace();
            }

            teamNumText.setText(info.getMsg().getNum() + "");
            // The badge is shown only when the partner flag is exactly 1; any other value hides
            // it.
            if(partnerInfo != null && partnerInfo.getMsg().getPartner() == 1){
                partnerIcon.setVisibility(View.VISIBLE);
            }else{
                partnerIcon.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If no user info is stored or it fails to parse, id stays empty and the request path ends in
     * "/id/".
     */
    public void loadPartnerInfo(){
        String userInfo = (String)SharedPrefsUtil.getValue(getActivity(), "UserInfo", "");
        String id = "";
        if(userInfo != null && !"".equals(userInfo)){
            try{
                UserInfo userInfoJson = JSON.parseObject(userInfo,UserInfo.class);
                id = String.valueOf(userInfoJson.getId());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        HttpRequest.get("/interfaces/My/getpartnermemberinfo/id/" + id, null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        Log.d("statusCode", statusCode + new String(responseBody) + "");

                        // Stops the spinner before parsing, so it stops even when the body does
                        // not parse; onFailure stops it too.
                        refreshLayout.setRefreshing(false);

                        try {
                            //把数据转成PartnerInfo
                            PartnerInfo info = JSON.parseObject(new String(responseBody), PartnerInfo.class);
                            showPartnerInfo(info);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        refreshLayout.setRefreshing(false);
                        Log.d("statusCode",statusCode+"");
                    }
                });
    }

    /**
     * Assigned in initViews; the refresh callbacks and the response handlers use it.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // Agent, consume and team entries need loaded data and a partner flag other than 0. The
        // join entry needs a flag other than 1. Share and ranking always open.
        switch (v.getId()){
            case R.id.agent_ly:
                if(partnerInfo == null){
                    ToastUtil.show(getActivity(), "数据有误，请重新打开页面");
                }else if(partnerInfo != null && partnerInfo.getMsg().getPartner() == 0){
                    ToastUtil.show(getActivity(), "请先成为合伙人");
                }else{
                    Intent intent = new Intent(getActivity(), AgentCommissionActivity.class);
                    bundle = new Bundle();
                    // Passes the raw amount string under the "doll" key, not the two-decimal text
                    // shown on screen.
                    bundle.putString("doll",partnerInfo.getMsg().getAgent_money());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.consume_ly:
                if(partnerInfo == null){
                    ToastUtil.show(getActivity(), "数据有误，请重新打开页面");
                }else if(partnerInfo != null && partnerInfo.getMsg().getPartner() == 0){
                    ToastUtil.show(getActivity(), "请先成为合伙人");
                }else{
                    Intent intent1 = new Intent(getActivity(), ConsCommissionActivity.class);
                    bundle = new Bundle();
                    bundle.putString("doll",partnerInfo.getMsg().getDo_money());
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
                break;
            case R.id.team_ly:
                if(partnerInfo == null){
                    ToastUtil.show(getActivity(), "数据有误，请重新打开页面");
                }else if(partnerInfo != null && partnerInfo.getMsg().getPartner() == 0){
                    ToastUtil.show(getActivity(), "请先成为合伙人");
                }else{
                    Intent intent2 = new Intent(getActivity(), MyTeamListActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.share_ly:
                Intent intent3 = new Intent(getActivity(), PartnerShareActivity.class);
                startActivity(intent3);
                break;
            case R.id.daili_ly:
                if(partnerInfo == null){
                    ToastUtil.show(getActivity(), "数据有误，请重新打开页面");
                }else if(partnerInfo != null && partnerInfo.getMsg().getPartner() == 1){
                    ToastUtil.show(getActivity(), "你已是合伙人");
                }else{
                    Intent intent4 = new Intent(getActivity(), JoinPartnerActivity.class);
                    bundle = new Bundle();
                    // Passes the joining cost from the member info to JoinPartnerActivity as
                    // "joinCost".
                    bundle.putString("joinCost",partnerInfo.getMsg().getMoney());
                    intent4.putExtras(bundle);
                    startActivity(intent4);
                }
                break;
            case R.id.rankinglist_ly:
                Intent intent5 = new Intent(getActivity(), RankingListActivity.class);
                startActivity(intent5);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_partner, container, false);

        initViews(view);

        // Posting to the view's queue turns on the refresh spinner and starts the first load once
        // the view is attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadPartnerInfo();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 自定义事件
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event){
        // Reloads only on the partner payment-success action; all other actions are ignored. With
        // no threadMode given in @Subscribe, EventBus delivers on the posting thread, whatever the
        // method's name.
        if(event.getAction().equals(EventActions.parinerPaysuccessRefresh)){
            try {
                loadPartnerInfo();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    public void onPause(){
        super.onPause();
        // Analytics page tracking is paired: start in onResume and end in onPause, both with an
        // empty page name.
        Analytics.onPageEnd("");
    }
    public void onResume(){
        super.onResume();
        Analytics.onPageStart("");
    }

}
