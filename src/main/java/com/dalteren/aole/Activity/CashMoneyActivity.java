/*
 * Withdraws commission to the user's Alipay account. It shows the available balance passed in as
 * "doll", reads an amount from the text field, and posts that amount with the user id and the
 * commission type. onCreate reads the extras before initViews, because initViews formats money and
 * the request sends inType. onClick validates the input before withdraw is called. On a 200 status
 * the screen posts a parinerPaysuccessRefresh event so that a listening balance screen reloads,
 * then it closes.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalteren.aole.R;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.SuccessInfo;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * explain:佣金提现到支付宝
 */
public class CashMoneyActivity extends Activity implements View.OnClickListener {

    private LinearLayout backButton, okLayout;
    private TextView titleView, freeMoneyView, alipayView;
    private EditText moneyEdit;
    private Bundle extras;
    private int inType = 1;                 // 1 消费佣金, 2 代理佣金
    private String money = "";              // 可提现金额

    private void readIntentExtras() {
        extras = getIntent().getExtras();
        if (extras != null) {
            // Callers that omit inType get 1; AgentCommissionActivity passes 2.
            inType = extras.getInt("inType", 1);
            money = extras.getString("doll");
        }
    }

    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleView = (TextView) findViewById(R.id.txt_head_title);
        titleView.setText("提现");

        backButton = (LinearLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        freeMoneyView = (TextView) findViewById(R.id.freeMoney);
        alipayView = (TextView) findViewById(R.id.alipay);
        moneyEdit = (EditText) findViewById(R.id.money_et);
        okLayout = (LinearLayout) findViewById(R.id.ok_ly);
        okLayout.setOnClickListener(this);

        try {
            // A null, empty or non-numeric balance is caught here, and the field keeps the
            // layout's text.
            freeMoneyView.setText(String.format("%.2f", Double.parseDouble(money)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Alipay account is only displayed; the request identifies the user by uid, not by
        // this account.
        UserInfo userInfo = UserCache.getUserInfo(this);
        if (userInfo != null) {
            alipayView.setText(userInfo.getAlipay());
        }
    }

    /**
     * 提现
     */
    public void withdraw(String amount) {
        // Without a cached user, uid stays empty and is still sent.
        String uid = "";
        UserInfo userInfo = UserCache.getUserInfo(this);
        if (userInfo != null) {
            uid = userInfo.getId();
        }
        // The progress dialog stays up until one of the two callbacks dismisses it.
        DialogUtil.show(this, "");
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // The amount is sent as the trimmed text the user typed, not as the double parsed in
        // onClick, so "010" is sent as "010".
        params.put("amount", amount);
        params.put("type", inType);
        HttpRequest.post("/interfaces/My/withdraw", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogUtil.dismiss();
                Log.d("statusCode", statusCode + new String(responseBody) + "");
                try {
                    // The server message is shown whether or not the status is 200. A parse
                    // failure is only printed and leaves the screen open.
                    SuccessInfo info = JSON.parseObject(new String(responseBody), SuccessInfo.class);
                    ToastUtil.show(CashMoneyActivity.this, info.getMsg());
                    if (info.getStatus() == 200) {
                        // 刷新合伙人页面的余额
                        MessageEvent event = new MessageEvent();
                        event.setAction(EventActions.parinerPaysuccessRefresh);
                        event.setMsg("");
                        EventBus.getDefault().post(event);
                        // The screen closes only on status 200, so after a refused withdrawal it
                        // stays open for another try.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.dismiss();
                // Network or HTTP errors show a generic message and keep the screen open.
                ToastUtil.show(CashMoneyActivity.this, "网络有点不给力");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ok_ly:
                String amount = moneyEdit.getText().toString().trim();
                // value stays 0 when the text is empty or not a number, so both cases get the
                // "enter an amount" message.
                double value = 0;
                try {
                    value = Double.parseDouble(amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (value <= 0) {
                    ToastUtil.show(this, "请输入提现金额");
                } else if (TextUtils.isEmpty(money) || value > Double.parseDouble(money)) {
                    ToastUtil.show(this, "提现金额不能大于可提现金额");
                } else {
                    withdraw(amount);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashmoney);
        readIntentExtras();
        initViews();
    }
}
