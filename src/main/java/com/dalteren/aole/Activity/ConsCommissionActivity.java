/*
 * Shows the user's commission balance and monthly settlement figures, and links to cash-out,
 * detail lists and a rules dialog. onCreate reads the balance passed in under "doll", builds the
 * views, then requests the monthly figures from the server. The field money holds the balance:
 * showFreeMoney renders it, and the cash-out button forwards it. When a MessageEvent with the
 * partner-pay-success action arrives, loadPartnerInfo fetches a fresh balance and re-renders it.
 * The activity registers with EventBus in initViews and unregisters in onDestroy, so initViews
 * must run once per instance.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.R;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.pojo.AgentCommissionMainInfo;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.PartnerInfo;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.pojo.ConsCommissionJson;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.view.MessageDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * explain:消费详情
 */
public class ConsCommissionActivity extends FragmentActivity implements View.OnClickListener{

    private LinearLayout backButton;
    private TextView titleView,toMonthSettleView,lastMonthSettleView,toMonthForecastView,lastMonthForecastView,consDetailView,ruleView,freeMoneyView,getMoneyButton;
    private Bundle extras;
    private String[] ids = {""};
    private MessageDialog dialog;
    private String money = "";
    private RelativeLayout consDetailLayout;
    private AgentCommissionMainInfo agentInfo;


    /**
     * Must run before initViews, because initViews ends by calling showFreeMoney, which reads
     * money. If there are no extras, money stays "". If the key is absent, money becomes null.
     */
    private void readIntentExtras(){
        extras = getIntent().getExtras();
        if (extras != null){
            money = extras.getString("doll");
        }
    }

    //显示credit值
    private void showFreeMoney(){
        try {
            freeMoneyView.setText(String.format("%.2f",Double.parseDouble(money)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图控件
     */
    public void initViews() {
        // Registered here and unregistered in onDestroy. Calling initViews a second time would
        // register the same subscriber twice.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);

        titleView = (TextView) findViewById(R.id.txt_head_title);
        titleView.setText("");

        backButton = (LinearLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);


        freeMoneyView = (TextView) findViewById(R.id.freeMoney);
        getMoneyButton = (TextView) findViewById(R.id.getMoney);
        consDetailLayout = (RelativeLayout) findViewById(R.id.consDetail_ly);

        getMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads money when the button is clicked, not when the listener is set. After a
                // refresh from loadPartnerInfo, the cash-out screen therefore gets the updated
                // balance.
                Intent intent = new Intent(ConsCommissionActivity.this, CashMoneyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("inType",1);
                bundle.putString("doll", money);
                bundle.putSerializable("data", agentInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        consDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OneFragmentDefaultActivity chooses which fragment to host from the
                // "fragmentName" string. The name must match that fragment's expected value
                // exactly.
                Intent intent = new Intent(ConsCommissionActivity.this, OneFragmentDefaultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title","");
                bundle.putString("fragmentName", "ConsComGoodsDetailListFragment");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        toMonthSettleView = (TextView) findViewById(R.id.to_month_jiesuan);
        lastMonthSettleView = (TextView) findViewById(R.id.last_month_jiesuan);
        toMonthForecastView = (TextView) findViewById(R.id.to_month_yugu);
        lastMonthForecastView = (TextView) findViewById(R.id.last_month_yugu);
        consDetailView = (TextView) findViewById(R.id.consDetail);
        ruleView = (TextView) findViewById(R.id.rule);


        consDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ConsCommissionActivity.this, OneFragmentDefaultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title","");
                bundle.putString("fragmentName", "ConsComDetailListFragment");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new MessageDialog(ConsCommissionActivity.this, R.style.dialog,"");
                dialog.show();
            }
        });


        showFreeMoney();
    }



    /**
     * 获取上几个月预估,
     */
    public void loadConsumptionForecast() {
        // The user id comes from the JSON saved under "UserInfo" in shared preferences. If that
        // JSON is missing or fails to parse, userId stays "" and the request path ends in "/uid/".
        String userId = "";
        String value = (String) SharedPrefsUtil.getValue(this,"UserInfo","");
        if (value != null && !"".equals(value)) {
            try {
                UserInfo userInfo = JSON.parseObject(value,UserInfo.class);
                userId = userInfo.getId();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The loading dialog is dismissed in both onSuccess and onFailure, so every way the
        // request can end closes it.
        DialogUtil.show(this, "");
        HttpRequest.get("/interfaces/my/getConsumptionForecast/uid/"+ userId, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("statusCode", statusCode + new String(responseBody) + "");
                DialogUtil.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // The body is parsed into ConsCommissionJson. Only its month and last values
                    // are used, to fill the current-month and last-month settlement views.
                    ConsCommissionJson info = JSON.parseObject(new String(responseBody), ConsCommissionJson.class);
                    if (info != null) {
                        // Empty values leave the view unchanged. A non-numeric value throws, the
                        // catch below swallows it, and any views not yet set are skipped.
                        if (!TextUtils.isEmpty(info.getMonth()))
                            toMonthSettleView.setText(""+ String.format("%.2f",Double.parseDouble(info.getMonth())));

                        if (!TextUtils.isEmpty(info.getLast()))
                            lastMonthSettleView.setText("" + String.format("%.2f",Double.parseDouble(info.getLast())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.dismiss();
                Log.d("statusCode", statusCode + "");
            }
        });
    }

    /**
     * 获取会员信息
     */
    public void loadPartnerInfo() {
        // Looks up the id the same way as loadConsumptionForecast, but wraps it in String.valueOf.
        // No loading dialog is shown, because this runs as a background refresh.
        String userId = "";
        String value = (String) SharedPrefsUtil.getValue(this,"UserInfo","");
        if (value != null && !"".equals(value)) {
            try {
                UserInfo userInfo = JSON.parseObject(value,UserInfo.class);
                userId = String.valueOf(userInfo.getId());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        HttpRequest.get("/interfaces/My/getpartnermemberinfo/id/" + userId, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("statusCode", statusCode + new String(responseBody) + "");
                try {
                    PartnerInfo info = JSON.parseObject(new String(responseBody), PartnerInfo.class);
                    // A response without a msg object throws a NullPointerException. It is caught
                    // below, and money keeps its previous value.
                    money = info.getMsg().getDo_money();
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
        setContentView(R.layout.activity_conscommission);
        readIntentExtras();
        initViews();
        loadConsumptionForecast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, matching the register call in initViews.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only the partner-pay-success action triggers a refresh. Other actions are ignored. If an
        // event has a null action, the call to equals throws a NullPointerException outside the
        // try.
        if (event.getAction().equals(EventActions.parinerPaysuccessRefresh)) {
            try {
                loadPartnerInfo();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
