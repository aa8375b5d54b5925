/*
 * Runs the password-reset screen: the user enters a phone number, requests an SMS code, and
 * submits a new password with that code. The send-code button calls requestSmsCode after a
 * phone-format check. On success, requestSmsCode locks that button behind a 60-second
 * CodeCountDownTimer, and the timer restores the button when it finishes. The submit layout's
 * click goes through onClick's validation chain, which only then calls submitPasswordChange. That
 * method encrypts the password and sends it with the phone, code and device summary. mCountDown is
 * shared between the request callback, the timer and onDestroy, which cancels it so ticks stop
 * updating views after the screen is gone.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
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
import com.dalteren.aole.R;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.util.DeviceInfo;
import com.dalteren.aole.util.Encryptor;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.PasswordValidator;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * explain:修改密码
 */
public class EditPswActivity extends Activity implements View.OnClickListener {

    private TextView backText,titleView;
    TextView sendCodeButton;
    private EditText phoneEdit,passwordEdit,codeEdit,referrerEdit;
    private LinearLayout registerLayout;

    private boolean isValidPhone(String phonenum) {
        // Accepts exactly 11 digits starting with 1, for example "1" followed by ten digits.
        // Spaces, a leading "+" or a country prefix make it fail.
        return Pattern.compile("^1\\d{10}$").matcher(phonenum).matches();
    }

    /**
     * 初始化布局控件
     */
    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleView = (TextView) findViewById(R.id.txt_head_title);
        titleView.setText("");
        backText = (TextView) findViewById(R.id.text_back);
        sendCodeButton = (TextView) findViewById(R.id.tv_yanzhengma);

        codeEdit = (EditText) findViewById(R.id.edt_yanzhengma);
        referrerEdit = (EditText) findViewById(R.id.edt_referrer);
        phoneEdit = (EditText) findViewById(R.id.edtPhone);
        passwordEdit = (EditText) findViewById(R.id.edt_passworld);
        registerLayout = (LinearLayout) findViewById(R.id.ll_register);
        backText.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidPhone(phoneEdit.getText().toString())) {
                    requestSmsCode();
                } else {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only changes the background color, grey when the trimmed phone is empty and red
                // otherwise. The layout stays clickable, and onClick still performs the real
                // checks.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
                    registerLayout.setBackgroundResource(R.drawable.bg_959595_round_5dp);
                }else{
                    registerLayout.setBackgroundResource(R.drawable.btn_red_ff758c_round_5dp);
                }
            }
        });
    }

    //修改密码
    public void submitPasswordChange() {
        // The password is trimmed before encryption, while onClick validates the untrimmed text.
        // An empty encryption result is treated as failure, and nothing is sent.
        String pswd = new Encryptor().encrypt(passwordEdit.getText().toString().trim());

        if (TextUtils.isEmpty(pswd)) {
            ToastUtil.show(this, "密码加密失败");
        } else {
            DialogUtil.show(this, "");
            RequestParams params = new RequestParams();
            params.put("phone", phoneEdit.getText().toString().trim());
            params.put("password", pswd);
            params.put("code", codeEdit.getText().toString().trim());
            params.put("device", DeviceInfo.getDeviceSummary(this));
            HttpRequest.get("/interfaces/login/changePwd", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    DialogUtil.dismiss();
                    Log.d("statusCode", statusCode + new String(responseBody) + "");
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        // Status is read as a string and then parsed. 404 means a wrong
                        // verification code. Any other non-200 status shows the server's msg. 200
                        // shows success and closes the screen.
                        if (Integer.parseInt(jsonObject.getString("status")) == 404) {
                            Toast.makeText(EditPswActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
                        } else if (Integer.parseInt(jsonObject.getString("status")) != 200) {
                            Toast.makeText(EditPswActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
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
    }


    /**
     * 获取验证码
     */
    public void requestSmsCode() {
        DialogUtil.show(this, "");
        // The phone text is appended to the path as typed, without trimming. The click handler has
        // already required it to match isValidPhone.
        HttpRequest.get("/interfaces/login/getCode/phone/" + phoneEdit.getText().toString(), null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("statusCode", statusCode + new String(responseBody) + "");
                DialogUtil.dismiss();
                // The button is locked and the countdown started on every HTTP success, before the
                // JSON status is checked. A non-200 status below then undoes both. On HTTP failure
                // the button stays enabled, with no countdown.
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.bg_black_959595_round_5dp);
                sendCodeButton.setTextColor(getResources().getColor(R.color.mmhuisezi));
                // 60000 ms with a 1000 ms interval gives about one tick per second, counting down
                // from 59. Each successful request replaces mCountDown with a new timer.
                mCountDown = new CodeCountDownTimer(60000, 1000);
                mCountDown.start();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if(Integer.parseInt(jsonObject.getString("status"))!=200){
                        Toast.makeText(getApplicationContext(),jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        mCountDown.cancel();
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("获取验证码");
                        sendCodeButton.setBackgroundResource(R.drawable.bg_red_ff758c_round_5dp);
                        sendCodeButton.setTextColor(getResources().getColor(R.color.top_head));
                    }

                } catch (JSONException e) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                finish();
                break;
            case R.id.ll_register:
                // The checks run in order: phone empty, phone format, password empty, password
                // rule, code empty. Only the first failure is reported. submitPasswordChange runs
                // only when all five pass.
                if (phoneEdit.getText().toString() == "" || phoneEdit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (!isValidPhone(phoneEdit.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (passwordEdit.getText().toString() == "" || passwordEdit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!PasswordValidator.isValid(passwordEdit.getText().toString())) {
                    ToastUtil.show(this,"请输入不少于6位的字母、数字的密码");
                } else if (codeEdit.getText().toString() == "" || codeEdit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    submitPasswordChange();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Whole seconds remaining, recomputed on each tick from millisUntilFinished.
     */
    private long countdownSeconds = 0;
    private CodeCountDownTimer mCountDown;

    /**
     * An inner class, so it can update sendCodeButton directly. onFinish restores the same text,
     * background and color that the non-200 branch in requestSmsCode restores.
     */
    class CodeCountDownTimer extends CountDownTimer{

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setBackgroundResource(R.drawable.bg_red_ff758c_round_5dp);
            sendCodeButton.setTextColor(getResources().getColor(R.color.top_head));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates. For example, 9400 ms gives 9, which the next line pads
            // to "09", while 45000 ms gives "45". Any value of 60 or less is shown.
            countdownSeconds = millisUntilFinished / 1000 ;
            if (countdownSeconds <= 60)
                sendCodeButton.setText((countdownSeconds < 10 ? ("0" + countdownSeconds) : countdownSeconds) + "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpsw);
        // 初始化控件
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mCountDown is null until the first successful code request, hence the check.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }
}
