/*
 * Runs a phone-and-password login screen. A click on the login layout validates the fields,
 * encrypts the trimmed password on a worker thread, and posts the encrypted password, phone and
 * device summary to the login endpoint. On success it stores the returned user info through
 * UserCache and posts EventBus events that tell the my-center page to refresh. The inType extra
 * from the host activity's intent decides the rest: submitByLogin finishes the activity and shows
 * an edit-password link, and any other value asks the main page to show message "7" and hides the
 * keyboard. onCreateView must read the extras before binding views, because bindViews reads
 * inType.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalteren.aole.Activity.EditPswActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.DeviceInfo;
import com.dalteren.aole.util.Encryptor;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.PasswordValidator;
import com.dalteren.aole.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener{

    private Bundle intentExtras;
    /**
     * Starts empty; the only value the code compares it against is "submitByLogin".
     */
    private String inType = "";//来源

    LinearLayout loginLayout;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView clearButton;
    private TextView editPswText;

    /**
     * Expects a password that attemptLogin has already encrypted; the phone number is trimmed
     * again here from the field.
     */
    private void requestLogin(String password){
        RequestParams params = new RequestParams();
        params.put("phone",phoneEdit.getText().toString().trim());
        params.put("password",password);
        params.put("device", DeviceInfo.getDeviceSummary(getActivity()));
        HttpRequest.post("/interfaces/login/login", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("statusCode", statusCode + new String(responseBody) + "");
                // Closes the progress dialog opened in attemptLogin before any parsing, so the
                // dialog goes away even if the body is not valid JSON.
                DialogUtil.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    try {
                        // The status field is read as text and parsed as an integer; any value
                        // other than 200 shows the server's msg text as a toast and ends the
                        // handler.
                        if (Integer.parseInt(jsonObject.getString("status")) != 200) {
                            Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getActivity().getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                    // On success the msg field carries the user info string, which is stored as it
                    // is.
                    String userInfoStr = jsonObject.getString("msg");
                    UserCache.saveUserInfo(getActivity(), userInfoStr);

                    //发广播去mycenter页面刷UI
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setAction(EventActions.mainpageMycenterRefresh);
                    messageEvent.setMsg("");
                    EventBus.getDefault().post(messageEvent);
                    // Reports the sign-in to Analytics with the trimmed phone number, before the
                    // fields are cleared below.
                    Analytics.onProfileSignIn(phoneEdit.getText().toString().trim());

                    phoneEdit.setText("");
                    passwordEdit.setText("");

                    // This check and the next are complementary: submitByLogin only finishes the
                    // activity, and every other source posts mainpageShow and hides the keyboard.
                    if (!"submitByLogin".equals(inType)) {
                        //推送数据
                        MessageEvent msg = new MessageEvent();
                        msg.setAction(EventActions.mainpageShow);
                        msg.setMsg("7");
                        EventBus.getDefault().post(msg);
                    }
                    if ("submitByLogin".equals(inType)) {
                        getActivity().finish();
                    } else {
                        //执行到这里 先隐藏一下键盘
                        try {
                            ToastUtil.hideKeyboard(getActivity(), passwordEdit);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure only closes the dialog and logs the status; no toast is shown.
                DialogUtil.dismiss();
                Log.d("statusCode",statusCode+"");
            }
        });
    }

    /** 取出传进来的值 */
    private void readIntentExtras() {
        // Reads extras from the host activity's intent, not from the fragment's arguments.
        intentExtras = getActivity().getIntent().getExtras();
        if (intentExtras != null) {
            inType = intentExtras.getString("inType", "");
        }
    }

    /**
     * Checks run in order (empty phone, empty password, PasswordValidator), and only the first one
     * that fails shows its toast. The phone is compared without trimming, so a field holding only
     * spaces passes this check.
     */
    public void attemptLogin() {
        if ("".equals(phoneEdit.getText().toString())) {
            ToastUtil.show(getActivity(), "请输入手机号");
        } else if ("".equals(passwordEdit.getText().toString())) {
            ToastUtil.show(getActivity(), "请输入密码");
        } else if(!PasswordValidator.isValid(passwordEdit.getText().toString())) {
            ToastUtil.show(getActivity(), "请输入不少于6位的字母、数字的密码");
        }else {
            // The dialog shown here is closed on each exit path: failed encryption, onSuccess and
            // onFailure.
            DialogUtil.show(LoginFragment.this.getActivity(), "");
            // The activity is captured now so the worker thread can post back to the UI thread
            // through runOnUiThread.
            final Activity activity = getActivity();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Encryption runs off the main thread; the result goes back to the UI thread
                    // before the request is made.
                    Encryptor encryptor = new Encryptor();
                    final String encryptedPwd = encryptor.encrypt(passwordEdit.getText().toString().trim());

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty encryption result counts as a failure, so no request is
                            // sent.
                            if (TextUtils.isEmpty(encryptedPwd)) {
                                DialogUtil.dismiss();
                                ToastUtil.show(activity , "密码加密失败");
                            } else {
                                requestLogin(encryptedPwd);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    public void bindViews(View view) {

        // The whole login layout works as the login button; onClick sends its clicks to
        // attemptLogin.
        loginLayout= (LinearLayout) view.findViewById(R.id.ll_login);
        phoneEdit = (EditText) view.findViewById(R.id.edtPhone);
        passwordEdit = (EditText) view.findViewById(R.id.edt_passworld);
        clearButton = (ImageView) view.findViewById(R.id.clear);
        editPswText = (TextView) view.findViewById(R.id.editpsw_tv);

        clearButton.setOnClickListener(this);

        loginLayout.setOnClickListener(this);
        editPswText.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the trimmed phone text is non-empty;
                // visibility is compared first so it is set only when it changes.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    if(clearButton.getVisibility()!= View.GONE){
                        clearButton.setVisibility(View.GONE);
                    }
                } else {
                    if(clearButton.getVisibility()!= View.VISIBLE){
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The edit-password link appears only in the submitByLogin flow, so inType must already be
        // read when this runs.
        if ("submitByLogin".equals(inType)) {
            editPswText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear:
                phoneEdit.setText("");// 输入框中内容清空
                break;
            case R.id.ll_login://登录
                attemptLogin();
                break;
            case R.id.editpsw_tv:
                Intent intent = new Intent(getActivity(), EditPswActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // readIntentExtras runs before bindViews because bindViews uses inType to decide whether
        // to show the edit-password link.
        View view = inflater.inflate(R.layout.activity_account_number, container, false);
        readIntentExtras();
        bindViews(view);

        return view;
    }
}
