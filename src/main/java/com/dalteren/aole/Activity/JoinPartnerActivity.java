/*
 * Collects the details needed to register as a partner, verifies the phone by SMS code, and hands
 * the order string returned by the server to the Alipay SDK. The SMS button checks the phone
 * format and requests a code. Once the server answers, the button locks for a 60-second countdown
 * and is restored when the countdown finishes or the reply status is not 200. The submit button
 * validates the fields in order and posts them to the register endpoint. PayTask runs the Alipay
 * order string from a successful reply on a worker thread, and the result returns to the main
 * thread through payHandler. The screen registers with EventBus in initViews, unregisters in
 * onDestroy, and closes on a finish event.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalteren.aole.R;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.payment.AuthResult;
import com.dalteren.aole.payment.PayResult;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.PayInfo;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入合伙人的界面
 *
 */
public class JoinPartnerActivity extends Activity implements View.OnClickListener {
    private TextView titleText;             // 标题
    TextView smsButton;                 // 验证码
    private EditText phoneEdit;             // 电话
    private LinearLayout okLayout;          // 提交按钮
    private EditText codeEdit;
    private EditText alipayEdit;            // 支付宝账户
    private EditText trueNameEdit;          // 支付宝实名
    /**
     * Holds the server's Alipay order string after Html.fromHtml decoding; its text is what payV2
     * receives.
     */
    private EditText alipayConfirmEdit;     // 支付订单信息
    private EditText aolebiEdit;             // 爱奥币
    private EditText agentEdit;              // 经纪人账户
    private TextView joinCostText;
    private LinearLayout aolebiToPayLayout;                 //爱奥币支付布局

    private Bundle intentExtras;
    /**
     * Whole seconds left on the SMS countdown, written by each onTick.
     */
    private long countdownSeconds = 0;
    /**
     * Started after each SMS reply, cancelled on a reply whose status is not 200, and cancelled in
     * onDestroy.
     */
    private CountDownTimer smsCountDown;
    /**
     * Fee text from the "joinCost" extra. It stays empty when there are no extras and becomes null
     * when the extras lack the key.
     */
    private String joinCost = "";


    /**
     *验证手机号码
     **/
    private boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits starting with 1: "13800000000" matches, while "1380000000" (10
        // digits) and "+8613800000000" do not.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    private void readIntentData() {
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            joinCost = intentExtras.getString("joinCost");
        }

    }

    public void initViews() {
        // Registered here and unregistered in onDestroy; EventBus accepts the registration because
        // the class declares a @Subscribe method.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleText = (TextView) findViewById(R.id.txt_head_title);
        titleText.setText("");
        smsButton = (TextView)findViewById(R.id.tv_yanzhengma);
        codeEdit = (EditText) findViewById(R.id.edt_yanzhengma);
        alipayEdit = (EditText) findViewById(R.id.zhifubao_et);
        phoneEdit = (EditText) findViewById(R.id.edtPhone);
        trueNameEdit = (EditText) findViewById(R.id.zhifubaoagin_et);
        alipayConfirmEdit = (EditText) findViewById(R.id.zhifubaoConvert_et);
        joinCostText = (TextView) findViewById(R.id.joinCost);
        // The null check covers a missing extra; in that case the fee line keeps its layout text.
        if(joinCost != null){
            joinCostText.setText("合伙人费用：" + joinCost +"");
        }

        okLayout = (LinearLayout) findViewById(R.id.ok_ly);

        // 完成注册按钮
        okLayout.setOnClickListener(this);
        smsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation uses the untrimmed text, so leading or trailing spaces make the
                // number invalid and no request is sent.
                if (!isValidPhone(phoneEdit.getText().toString())) {
                    Toast.makeText(getApplicationContext(),"请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }else {
                    sendSmsCode();
                }
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        aolebiToPayLayout = (LinearLayout) findViewById(R.id.aolebiToPay_ly);
        aolebiEdit = (EditText) findViewById(R.id.aolebi_et); // 爱奥币
        agentEdit = (EditText) findViewById(R.id.agent_et); // 经纪人账户
    }

    /**
     * 注册成为合伙人
     */

    public void registerPartner(){
        // A progress dialog covers the request and is dismissed in both callbacks.
        DialogUtil.show(JoinPartnerActivity.this, "");
        RequestParams params = new RequestParams();
        // Each field is sent trimmed.
        params.put("phone", phoneEdit.getText().toString().trim());
        params.put("code", codeEdit.getText().toString().trim());
        params.put("alipay", alipayEdit.getText().toString().trim());
        params.put("truename", trueNameEdit.getText().toString().trim());
        HttpRequest.post("/interfaces/Myoperate/partner_register", params, new AsyncHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.dismiss();
                Log.d("statusCode", statusCode + "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogUtil.dismiss();
                Log.e("statusCode",new String(responseBody));
                try {
                    // 注册支付宝返回的数据
                    PayInfo info = JSON.parseObject(new String(responseBody, "UTF-8"), PayInfo.class);
                    if (info.getStatus() != 200){
                        Toast.makeText(JoinPartnerActivity.this,info.getMsg(),Toast.LENGTH_SHORT).show();
                    }else{
                        String data = info.getResult_Alipay();
                        if (TextUtils.isEmpty(data)) {
                            ToastUtil.show(JoinPartnerActivity.this, "获取支付信息失败");
                            return;
                        }
                        // Passing the order string through Html.fromHtml and back out of the
                        // EditText turns HTML entities such as &amp; into plain characters before
                        // payment.
                        alipayConfirmEdit.setText(Html.fromHtml(data));
                        payV2(alipayConfirmEdit.getText().toString().trim()); // 阿里支付
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /*
   *  获取验证码，发送到手机
   */
    public void sendSmsCode() {
        DialogUtil.show(this, "");
        // The phone goes into the URL path as typed, and the partner/1 segment is fixed for this
        // screen.
        HttpRequest.get("/interfaces/login/sms/phone/"+phoneEdit.getText().toString()+"/partner/1", null, new AsyncHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.dismiss();
                Log.d("statusCode", statusCode + "");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                DialogUtil.dismiss();
                // The button is locked and the countdown started as soon as any reply arrives; the
                // status check below undoes this when the status is not 200.
                smsButton.setEnabled(false);
                smsButton.setBackgroundResource(R.drawable.bg_black_959595_round_5dp);
                smsButton.setTextColor(getResources().getColor(R.color.mmhuisezi));
                smsCountDown = new SmsCountDownTimer(60000, 1000).start();
                Log.d("statusCode", statusCode + new String(responseBody) + "");
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    int status = Integer.parseInt(object.getString("status"));
                    if (status != 200) {  // 请求失败，走这里
                        Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Cancelling keeps onTick from overwriting the restored label.
                        smsCountDown.cancel();
                        smsButton.setEnabled(true);
                        smsButton.setText("获取验证码");
                        smsButton.setBackgroundResource(R.drawable.bg_red_ff758c_round_5dp);
                        smsButton.setTextColor(getResources().getColor(R.color.top_head));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_ly:                       // 完成注册
                // The checks run in this order, and the first one that fails shows its message and
                // returns, so each tap shows at most one message.
                if (phoneEdit.getText().toString() == "" || phoneEdit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(),"手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!isValidPhone(phoneEdit.getText().toString())) {
                    Toast.makeText(getApplicationContext(),"请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (alipayEdit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(),"支付宝账号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if ("".equals(trueNameEdit.getText().toString())) {
                    Toast.makeText(getApplicationContext(),"支付宝实名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (codeEdit.getText().toString() == "" || codeEdit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(),"验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when every field is non-empty and the phone is well-formed.
                registerPartner();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joinpartner);
        readIntentData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
        // Cancelling keeps onTick and onFinish from touching views after the screen is gone.
        if (smsCountDown != null) {
            smsCountDown.cancel();
        }
    }
    /**
     * With no thread mode given, EventBus calls this on the posting thread; the method name does
     * not choose the thread.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event){
        // Only the finish action closes this screen; other actions are ignored.
        if(event.getAction().equals(EventActions.joinpartnerSuccessToFinish)){
            try{
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Session end and start are paired with pause and resume.
        Analytics.onSessionEnd(JoinPartnerActivity.this);
    }
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onSessionStart(JoinPartnerActivity.this);
    }

    /**
     * 支付宝支付业务
     */
    public void payV2(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its
        // result map goes to payHandler as message 1.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(JoinPartnerActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 处理支付宝支付信息
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        // Created while the activity is constructed on the main thread, so messages from the
        // payment thread are handled there.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();

                    // Only the status "9000" counts as success; any other value shows the failure
                    // toast.
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(JoinPartnerActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success, an event tells other listeners to refresh and the success
                        // screen opens; this screen stays on the back stack.
                        MessageEvent event = new MessageEvent();
                        event.setAction(EventActions.parinerPaysuccessRefresh);
                        event.setMsg("");
                        EventBus.getDefault().post(event);
                        startActivity(new Intent(JoinPartnerActivity.this, JoinPartnerSuccessActivity.class));
                    } else {
                        Toast.makeText(JoinPartnerActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(JoinPartnerActivity.this, "" + String.format("authCode:%s",
                                authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(JoinPartnerActivity.this, "" + String.format("authCode:%s",
                                authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }


    };

    /**
     * Drives the SMS button label through the activity's smsButton and countdownSeconds.
     */
    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button to its clickable look when the 60 seconds run out.
            smsButton.setEnabled(true);
            smsButton.setText("获取验证码");
            smsButton.setBackgroundResource(R.drawable.bg_red_ff758c_round_5dp);
            smsButton.setTextColor(getResources().getColor(R.color.top_head));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: the first tick of the 60000 ms timer arrives with about 59999 ms left,
            // giving 59; at 7 seconds the label reads "07".
            countdownSeconds = millisUntilFinished / 1000;
            if(countdownSeconds <= 60){
                smsButton.setText((countdownSeconds < 10 ? ("0" + countdownSeconds) : countdownSeconds) + "");
            }
        }
    }

}
