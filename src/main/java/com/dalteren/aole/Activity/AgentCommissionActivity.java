/*
 * Shows the agent commission balance that can be withdrawn, with links to a withdrawal screen and
 * to a commission detail list. onCreate reads the balance from the "doll" extra before initViews
 * formats it. The field money is used by the display, by the withdraw button and by the network
 * refresh. initViews registers the activity with EventBus and onDestroy unregisters it. When a
 * parinerPaysuccessRefresh event arrives, as CashMoneyActivity posts after a successful
 * withdrawal, loadPartnerInfo fetches the partner info again, overwrites money and redraws the
 * balance.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.R;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.PartnerInfo;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * explain:代理佣金
 */
public class AgentCommissionActivity extends FragmentActivity implements View.OnClickListener{

    private LinearLayout backButton;
    private TextView titleView,freeMoneyView,getMoneyButton,agentDetailView;
    private Bundle extras;
    /**
     * Balance as a decimal string. It starts empty, is replaced by the extra and later by the
     * server's agent_money, and is passed unchanged to CashMoneyActivity.
     */
    private String money = "";


    private void readIntentExtras(){
        extras = getIntent().getExtras();
        if (extras != null){
            // getString returns null when the key is absent, and that null replaces the empty
            // default. showFreeMoney then fails to parse it and leaves the view's text as it was.
            money = extras.getString("doll");
        }
    }

    //显示可提现金额
    private void showFreeMoney(){
        try {
            // Shows two decimals, so "12.3" becomes 12.30 and "7" becomes 7.00. Any parse failure,
            // including a null or empty money, is caught and only printed.
            freeMoneyView.setText(String.format("%.2f",Double.parseDouble(money)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图控件
     */
    public void initViews() {
        // EventBus throws if the same subscriber registers twice, so initViews must run once per
        // instance. onDestroy removes this registration.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);

        titleView = (TextView) findViewById(R.id.txt_head_title);
        titleView.setText("代理佣金");

        backButton = (LinearLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        freeMoneyView = (TextView) findViewById(R.id.freeMoney);
        getMoneyButton = (TextView) findViewById(R.id.getMoney);
        agentDetailView = (TextView) findViewById(R.id.agentDetail);

        getMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AgentCommissionActivity.this, CashMoneyActivity.class);
                Bundle bundle = new Bundle();
                // inType 2 makes CashMoneyActivity send withdrawal type 2, the agent commission.
                // Without it, that screen defaults to 1, the consumption commission.
                bundle.putInt("inType",2);
                bundle.putString("doll", money);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        agentDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AgentCommissionActivity.this, OneFragmentDefaultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title","佣金明细");
                // The fragment is named by a plain string, so the compiler does not check it, and
                // a rename of that class must be matched here.
                bundle.putString("fragmentName", "AgentComDetailListFragment");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        showFreeMoney();
    }

    /**
     * 获取会员信息
     */
    public void loadPartnerInfo() {
        String userId = "";
        // The stored user is a JSON string of UserInfo. An empty or unparsable value leaves userId
        // empty, and the request path then ends in "/id/".
        String value = (String) SharedPrefsUtil.getValue(this,"UserInfo","");
        if (value != null && !"".equals(value)) {
            try {
                UserInfo userInfo = JSON.parseObject(value,UserInfo.class);
                userId = String.valueOf(userInfo.getId());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // money changes only inside this handler, so the shown balance updates only when a success
        // body parses.
        HttpRequest.get("/interfaces/My/getpartnermemberinfo/id/" + userId, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("statusCode", statusCode + new String(responseBody) + "");
                try {
                    PartnerInfo info = JSON.parseObject(new String(responseBody), PartnerInfo.class);
                    // A body without msg makes getMsg() return null, so this line throws. The
                    // catch then keeps the old money and the old display.
                    money = info.getMsg().getAgent_money();
                    showFreeMoney();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("statusCode", statusCode + "");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agentcommission);
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only this action triggers a new fetch; every other MessageEvent is ignored.
        if (event.getAction().equals(EventActions.parinerPaysuccessRefresh)) {
            try {
                loadPartnerInfo();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
