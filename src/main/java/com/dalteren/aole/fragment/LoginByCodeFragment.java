/*
 * Runs the phone-and-SMS-code login. Tapping the code button checks the phone number and asks the
 * server for a code. On success the button is disabled and a 60-second CodeCountDownTimer counts
 * down on it until onFinish restores it. Tapping the login row checks the phone and code fields,
 * then loginWithCode sends phone, code and a device summary. A status of 200 saves the returned
 * user info, posts two EventBus events and clears the fields. inType, read from the host
 * activity's intent, decides whether the activity closes after login, and onDestroy cancels any
 * running timer.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.R;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.DeviceInfo;
import com.dalteren.aole.util.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginByCodeFragment extends Fragment implements View.OnClickListener {
    /* 重新获取验证码倒计时 */
    private long secondsLeft = 0;
    /**
     * Set only after a code request succeeds. onDestroy cancels it so no later tick or finish
     * touches the fragment's views.
     */
    private CountDownTimer codeCountDown;
    private LinearLayout ll_login;
    TextView tv_yanzhengma ;
    private EditText edtphone;
    TextView edt_yanzhengma;
    /* 启动Activity时，传递过来的参数 */
    private Bundle intentExtras;
    /**
     * Comes from the intent extras and stays empty when there are none. The value "submitByLogin"
     * makes a successful login finish the activity.
     */
    private String inType = "";

    /**
     * Reads the host activity's intent, not the fragment's arguments, so it relies on
     * getActivity() being set. onCreateView calls it at a point where it is.
     */
    private void readIntentExtras() {
        intentExtras = getActivity().getIntent().getExtras();
        if (intentExtras != null) {
            inType = intentExtras.getString("inType", "");
        }
    }

    /* 手机号是否符合规格 */
    private boolean isPhoneValid(String phone) {
        // Accepts exactly 11 digits starting with 1. "13800000000" matches. A 10-digit number, a
        // number starting with 2, or an empty string does not.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /* 自定义倒计时类 */
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label, red background and text colour so a
            // new code can be requested.
            tv_yanzhengma.setEnabled(true);
            tv_yanzhengma.setText("获取验证码");
            tv_yanzhengma.setBackgroundResource(R.drawable.bg_red_ff758c_round_5dp);
            tv_yanzhengma.setTextColor(getResources().getColor(R.color.top_head));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the milliseconds. 45999 ms left shows "45", and 7999 ms gives
            // 7, which is padded to "07".
            secondsLeft = millisUntilFinished / 1000;
            if (secondsLeft <= 60) {
                tv_yanzhengma.setText((secondsLeft < 10 ? "0" + secondsLeft : secondsLeft) + "");
            }
        }
    }

    /* 发送验证码 */
    public void requestVerifyCode() {
        // A progress dialog stays up until one of the two callbacks dismisses it.
        DialogUtil.show(getActivity(), "");
        // The phone text is placed into the URL path exactly as typed, after the caller has
        // checked it against the 11-digit pattern.
        HttpRequest.get("/interfaces/login/getCode/phone/"+edtphone.getText().toString(), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("statusCode",i+"");
                DialogUtil.dismiss();
                // This runs for any successful HTTP response, whatever the body says. The button
                // stays disabled and grey until the countdown's onFinish.
                tv_yanzhengma.setEnabled(false);
                tv_yanzhengma.setBackgroundResource(R.drawable.bg_black_959595_round_5dp);
                tv_yanzhengma.setTextColor(getResources().getColor(R.color.mmhuisezi));
                // The countdown runs for 60000 ms with a tick every 1000 ms.
                codeCountDown = new CodeCountDownTimer(60000, 1000).start();
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure only the dialog closes. The button stays enabled and no countdown
                // starts, so the user can tap again at once.
                DialogUtil.dismiss();
                Log.d("statusCode",i+"");
            }
        });
    }

    /* 初始化View及其相关设置 */
    public void initViews(View view){

        tv_yanzhengma = (TextView) view.findViewById(R.id.tv_yanzhengma);
        edtphone = (EditText)view. findViewById(R.id.edtPhone);
        edt_yanzhengma = (EditText)view.findViewById(R.id.edt_yanzhengma);

        ll_login = (LinearLayout)view.findViewById(R.id.ll_login);
        ll_login.setOnClickListener(this);

        tv_yanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A malformed number never reaches the server; the user gets a toast instead.
                if (isPhoneValid(edtphone.getText().toString())) {
                    /* 开始发送请求 */
                    requestVerifyCode();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });


        /* 将光标聚焦到'手机号' */
        if (edtphone.getText().toString() == null || edtphone.getText().toString().equals("")) {
            // Focus goes to the phone field only when it starts out empty.
            edtphone.requestFocus();
        }
        /* 给'手机号'框添加事件观察 */
        edtphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isPhoneValid(edtphone.getText().toString())) {
                }
            }
        });
    }

    /* 快速登录获取token*/
    public void loginWithCode(){
        DialogUtil.show(getActivity(), "");
        // Phone, code and device summary are joined into the URL path in that order, as typed.
        HttpRequest.get("/interfaces/login/codeLogin/phone/"+edtphone.getText().toString()
                        +"/code/"+edt_yanzhengma.getText().toString()+"/device/"+ DeviceInfo.getDeviceSummary(getActivity()), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("statusCode",i+new String(bytes)+"");

                DialogUtil.dismiss();
                try {
                    final JSONObject jsonObject = new JSONObject(new String(bytes));
                    try {
                         // If "status" is missing or not a number, this throws and the method
                         // returns with no toast. Any numeric status other than 200 shows the
                         // server's "msg" and stops.
                         int code = Integer.parseInt(jsonObject.getString("status"));
                            if(code!=200){
                                Toast.makeText(getActivity(), jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            return;
                        }
                        Toast.makeText(getActivity().getApplicationContext(),"登录成功", Toast.LENGTH_SHORT).show();
                        // On success the "msg" field carries the user data, and that string is
                        // what UserCache stores.
                        String msg = jsonObject.getString("msg");
                    /* 保存用户信息到本地 */
                        UserCache.saveUserInfo(getActivity(),msg);
                    /* 更新”我的“用户信息界面 */
                        MessageEvent msgEvent = new MessageEvent();
                        // Two events are posted in order: first a refresh of the my-center page,
                        // then a mainpageShow event whose msg is "7".
                        msgEvent.setAction(EventActions.mainpageMycenterRefresh);
                        msgEvent.setMsg("");
                        EventBus.getDefault().post(msgEvent);
                        MessageEvent msgEvent1 = new MessageEvent();
                        msgEvent1.setAction(EventActions.mainpageShow);
                        msgEvent1.setMsg("7");
                        EventBus.getDefault().post(msgEvent1);
                        // The sign-in is recorded with the trimmed phone number before the next
                        // lines clear the phone field. Moving this call below them would record an
                        // empty string.
                        Analytics.onProfileSignIn(edtphone.getText().toString().trim());
                    /* 登录成功后，跳转到上一个页面 */
                        edtphone.setText("");
                        edt_yanzhengma.setText("");
                        // Only a login opened with inType "submitByLogin" closes the activity.
                        // Otherwise the user stays on this screen with empty fields.
                        if("submitByLogin".equals(inType)){
                            getActivity().finish();
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                DialogUtil.dismiss();
                Log.d("statusCode",i+"");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_login:
                // The checks run in order, and only the first one that fails shows a toast: empty
                // phone, then a malformed phone, then an empty code.
                if (edtphone.getText().toString() == "" || edtphone.getText().toString().equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (!isPhoneValid(edtphone.getText().toString())) {
                    Toast.makeText(getActivity().getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (edt_yanzhengma.getText().toString() == "" || edt_yanzhengma.getText().toString().equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    /* 快速登录 */
                    loginWithCode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_shortcut,container,false);
        readIntentExtras();
        // If wiring the views throws, the exception is printed and the inflated view is still
        // returned, possibly with some listeners unset.
        try{
            initViews(view);
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // codeCountDown is null when no code request ever succeeded.
        if (codeCountDown != null) {
            codeCountDown.cancel();
        }
    }
}
