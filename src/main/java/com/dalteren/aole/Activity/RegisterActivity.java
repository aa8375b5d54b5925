/*
 * Runs the phone-number registration screen: it validates the form, requests an SMS code and then
 * submits the registration. The get-code view calls sendSmsCode, which on a successful HTTP reply
 * disables that view and starts a SmsCountDownTimer that shows the remaining seconds and
 * re-enables it when finished. The register area runs the checks in onClick and, if they all pass,
 * calls register. register encrypts the password, sends the form, saves the returned user info,
 * opens MainActivity and posts a MessageEvent. The timer is held in smsCountDown so that onDestroy
 * can cancel it.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalteren.aole.MainActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.util.Encryptor;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.PasswordValidator;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
    private TextView titleView;
    private TextView backView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText referrerEdit;
    private LinearLayout registerLayout;
    TextView tvGetCode;
    /**
     * Seconds left on the SMS countdown, rewritten on each timer tick.
     */
    private long countdownSeconds = 0;
    /**
     * Null until the first successful code request; read by onDestroy and by the non-200 branch in
     * sendSmsCode.
     */
    private CountDownTimer smsCountDown;

    /**
     * Accepts exactly 11 digits with a leading 1, e.g. "10000000000" matches, while a 10-digit
     * value or one starting with 2 does not; the input is not trimmed, so surrounding spaces fail.
     */
    private boolean isPhoneValid(String phone) {
        String regExp = "^1\\d{10}$";
        Pattern p = Pattern.compile(regExp);

        Matcher m = p.matcher( phone );
        return m.matches();
    }

    public void initViews() {
       StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleView = findViewById(R.id.txt_head_title);
        titleView.setText("");
        backView = findViewById(R.id.text_back);
        tvGetCode = findViewById(R.id.tv_yanzhengma);
        codeEdit = findViewById(R.id.edt_yanzhengma);
        referrerEdit = findViewById(R.id.edt_referrer);
        phoneEdit = findViewById(R.id.edtPhone);
        passwordEdit = findViewById(R.id.edt_passworld);
        registerLayout = findViewById(R.id.ll_register);
        backView.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        // The code is requested only for a well-formed number; otherwise a toast is shown and
        // nothing is sent.
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPhoneValid(phoneEdit.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    sendSmsCode();
                }
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only the register area's background changes with the phone text; the area stays
            // clickable, so onClick still does its own checks.
            @Override
            public void afterTextChanged(Editable s) {
                String account = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(account)){
                    registerLayout.setBackgroundResource(R.drawable.bg_959595_round_5dp);
                }else{
                    registerLayout.setBackgroundResource(R.drawable.btn_red_ff758c_round_5dp);
                }
            }
        });
    }

    /**
     * Called from onClick only after every field check passes; all values sent are trimmed.
     */
    public void register() {
        Encryptor encryptor = new Encryptor();
        String pass = encryptor.encrypt(passwordEdit.getText().toString().trim());
        // An empty encryption result aborts before the progress dialog is shown, so nothing needs
        // dismissing.
        if (TextUtils.isEmpty(pass)){
            ToastUtil.show(this, "密码加密失败");
            return;
        }
        DialogUtil.show(this, "");

        RequestParams param = new RequestParams();
        param.put("password", pass);
        param.put("code", codeEdit.getText().toString().trim());
        param.put("phone", phoneEdit.getText().toString().trim());
        param.put("referee", referrerEdit.getText().toString().trim());
        HttpRequest.get("/interfaces/login/regist", param, new AsyncHttpResponseHandler() {
            //请求成功
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogUtil.dismiss();
                Log.d("statusCode", statusCode + new String(responseBody) + "");
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    try {
                        // The server's status arrives as a string and is parsed to an int; any
                        // value other than 200 shows the server's msg and stops here.
                        int status = Integer.parseInt(json.getString("status"));
                        if (status != 200) {
                            Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                            return ;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    // On success the msg field holds the user info, which is handed to UserCache
                    // as-is.
                    String userInfo = json.getString("msg");
                    UserCache.saveUserInfo(RegisterActivity.this, userInfo);
                    MessageEvent mevent = new MessageEvent();
                    // Posting the event tells a subscriber to show the main page; the "7" payload
                    // is passed as the event message.
                    mevent.setAction(EventActions.mainpageShow);
                    mevent.setMsg("7");
                    EventBus.getDefault().post(mevent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 请求失败
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.dismiss();
                Log.d("statusCode", statusCode + "");
            }
        });
    }

    // 发送验证码到指定手机
    public void sendSmsCode() {
        DialogUtil.show(this, "");
        // The raw phone text, not trimmed, is appended to the request path; the click handler has
        // already checked its format.
        HttpRequest.get("/interfaces/login/sms/phone/" + phoneEdit.getText().toString(), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("statusCode", statusCode + new String(responseBody) + "");
                DialogUtil.dismiss();
                // The button is locked and the countdown starts as soon as the HTTP call succeeds,
                // before the body's status is read.
                tvGetCode.setEnabled(false);
                tvGetCode.setBackgroundResource(R.drawable.bg_black_959595_round_5dp);
                tvGetCode.setTextColor(getResources().getColor(R.color.mmhuisezi));
                smsCountDown = new SmsCountDownTimer(60000, 1000).start();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    int status = Integer.parseInt(json.getString("status"));
                    if (status == 200) {
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                        smsCountDown.cancel();
                        tvGetCode.setEnabled(true);
                        tvGetCode.setText("获取验证码");
                        tvGetCode.setBackgroundResource(R.drawable.bg_red_ff758c_round_5dp);
                        tvGetCode.setTextColor(getResources().getColor(R.color.top_head));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 请求失败
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.dismiss();
                Log.d("statusCode", statusCode + "");
            }
        });
    }


    /**
     * Inner class so its callbacks can change tvGetCode and countdownSeconds directly.
     */
    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("获取验证码");
            tvGetCode.setBackgroundResource(R.drawable.bg_red_ff758c_round_5dp);
            tvGetCode.setTextColor(getResources().getColor(R.color.top_head));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 9500 ms left gives 9, which the next line
            // pads to "09"; 59800 ms gives 59.
            countdownSeconds = millisUntilFinished / 1000;
            if (countdownSeconds <= 60) {

                tvGetCode.setText((countdownSeconds<10?("0"+countdownSeconds):countdownSeconds) + "");
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in this order and stop at the first failure: phone empty, phone format,
            // password empty, PasswordValidator, code empty. The referrer field is never checked.
            case R.id.ll_register:

                if (phoneEdit.getText().toString()==""||phoneEdit.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (!isPhoneValid(phoneEdit.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if (passwordEdit.getText().toString()==""||passwordEdit.getText().toString().equals("")){
                            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if(!PasswordValidator.isValid(passwordEdit.getText().toString())){
                                ToastUtil.show(this, "请输入不少于6位的字母、数字的密码");
                                // This branch returns, while the other failing checks just fall
                                // through to the break.
                                return;
                            }
                            if (codeEdit.getText().toString()==""||codeEdit.getText().toString().equals("")){
                                Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                register();
                            }
                        }
                    }
                }
                break;
            case R.id.text_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since initViews looks up its views by id.
        setContentView(R.layout.activity_register);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the views once the activity is destroyed.
        if (smsCountDown != null) {
            smsCountDown.cancel();
        }
    }
}
