/*
 * Collects product feedback for one order and sends it to the server. The user toggles six reason
 * options and types a message of up to 100 characters, with a counter showing how many remain.
 * onClick keeps the optionChecked flags and the views' selected states in step. Submitting with a
 * non-empty message calls submitFeedback, which needs a logged-in user. It joins the checked
 * option indices into a comma list and sends them with the message and order number. On a
 * successful status it closes the hosting activity.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalteren.aole.R;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFeedbackFragment extends Fragment implements View.OnClickListener {

    private LinearLayout optionOne;
    private LinearLayout optionTwo;
    private LinearLayout optionThree;
    private LinearLayout optionFour;
    private LinearLayout optionFive;
    private LinearLayout optionSix;
    private LinearLayout selectLayout;
    private EditText contentInput;
    private TextView residueText;
    private Button submitButton;
    /**
     * Set in onTextChanged and read in afterTextChanged; both receive the same edited text, so the
     * two lengths agree.
     */
    private CharSequence lastText;
    private int selectionStart;
    private int selectionEnd;

    /**
     * Holds the index, as a string, of the option tapped most recently, whether that tap checked
     * it or cleared it.
     */
    String selectedType = "0";
    String remark="";
    String note="";

    /**
     * Upper bound used both for the remaining-characters counter and for trimming the input.
     */
    private int maxLength = 100;
    String orderSn = "";
    /**
     * One flag per option layout, in the same order as optionLayouts; index i here is the number i
     * sent in "reasons".
     */
    private boolean[] optionChecked = new boolean[6];
    private ArrayList<LinearLayout> optionLayouts = new ArrayList<>();

    private void readIntent() {
        // The order number comes from the hosting activity's intent, so it is the same for every
        // instance of this fragment inside that activity.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            orderSn = bundle.getString("");
        }
    }

    public void submitFeedback() {
        // Without a cached user nothing is sent, and the user is only prompted to log in.
        UserInfo userInfo = UserCache.getUserInfo(getActivity());
        if (userInfo == null) {
            ToastUtil.show(getActivity(), "请先登录");
        } else {
            String typeList = "";
            // Builds the reasons string from the checked indices in ascending order. For example,
            // with options 0 and 2 checked the loop yields "0", then "0,2". With none checked it
            // stays empty.
            for (int i = 0; i < 6; i++) {
                if (optionChecked[i]) {
                    if (TextUtils.isEmpty(typeList)) {
                        typeList += i;
                    } else {
                        typeList += "," + i;
                    }
                }
            }
            // The progress dialog is dismissed in both callbacks, so each path that sends a
            // request also clears it.
            DialogUtil.show(getActivity(), "");
            RequestParams params = new RequestParams();
            params.put("user_id", userInfo.getId());
            params.put("reasons", typeList);
            params.put("message", contentInput.getText().toString());
            params.put("type", 1);
            params.put("order_sn", orderSn);
            params.put("platform", 2);
            HttpRequest.get("/interfaces/Index/feedback_edit", params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    DialogUtil.dismiss();
                    // A network failure is only logged; the user sees the dialog close with no
                    // message.
                    Log.d("statusCode", statusCode + "");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d("statusCode", statusCode + "" + new String(responseBody));
                    DialogUtil.dismiss();
                    // The callback can arrive after the fragment has left its activity, and the
                    // toasts and finish() below need a live activity.
                    if (getActivity() == null) {
                        return; // 已离开这个页面
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        // The server sends status as a string; 1 means success, and any other
                        // number is shown as a failed submission.
                        int status = Integer.parseInt(jsonObject.getString("status"));
                        if (status == 1) {
                            Toast.makeText(getActivity(), "反馈信息提交成功", Toast.LENGTH_SHORT).show();
                            // Closing the activity ends the feedback flow, so a successful
                            // submission cannot be sent twice from this screen.
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "反馈信息提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    public void initViews(View rootView) {
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.top_head);
        contentInput = (EditText) rootView.findViewById(R.id.et_statistics);
        residueText = (TextView) rootView.findViewById(R.id.tv_residue);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        optionOne = (LinearLayout) rootView.findViewById(R.id.ll_one);
        optionTwo = (LinearLayout) rootView.findViewById(R.id.ll_two);
        optionThree = (LinearLayout) rootView.findViewById(R.id.ll_three);
        optionFour = (LinearLayout) rootView.findViewById(R.id.ll_four);
        optionFive = (LinearLayout) rootView.findViewById(R.id.ll_five);
        optionSix = (LinearLayout) rootView.findViewById(R.id.ll_six);
        selectLayout = (LinearLayout) rootView.findViewById(R.id.ll_select);
        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        optionThree.setOnClickListener(this);
        optionFour.setOnClickListener(this);
        optionFive.setOnClickListener(this);
        optionSix.setOnClickListener(this);
        optionLayouts.add(optionOne);
        optionLayouts.add(optionTwo);
        optionLayouts.add(optionThree);
        optionLayouts.add(optionFour);
        optionLayouts.add(optionFive);
        optionLayouts.add(optionSix);
        // The first option starts checked. The view state and the flag array are set together so
        // that the first tap on it clears both.
        optionOne.setSelected(true);
        for (int i = 0; i < optionChecked.length; i++) {
            optionChecked[i] = false;
        }
        optionChecked[0] = true;

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /** 记录输入框当前的字符串内容 */
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 95 characters shows 5 remaining. Past the limit the number goes
                // negative until the trim below takes effect.
                int number = maxLength - s.length();
                /**设置剩余字数 */
                residueText.setText(number + "");
                /** 得到输入框里添加文字后光标的开始位置 */
                selectionStart = contentInput.getSelectionStart();
                /** 得到输入框里添加文字后光标的结束位置 */
                selectionEnd = contentInput.getSelectionEnd();
                /** 如果字符串长度大于最大长度maxLength */
                if (lastText.length() > maxLength) {
                    // Removes the character just before the cursor, through to the end of the
                    // selection, which drops the keystroke that went over the limit.
                    s.delete(selectionStart - 1, selectionEnd);
                    /** 得到光标的位置 */
                    int tempSelection = selectionEnd;
                    // Putting the trimmed text back calls this watcher again with the shorter
                    // text, which updates the counter and skips this branch.
                    contentInput.setText(s);
                    contentInput.setSelection(tempSelection);
                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_one:
                selectedType = "0";
                // Each option case toggles its own flag and its view's selected state together;
                // the flag is what submitFeedback reads.
                if (optionChecked[0]) {
                    optionChecked[0] = false;
                    optionOne.setSelected(false);
                } else {
                    optionChecked[0] = true;
                    optionOne.setSelected(true);
                }
                break;
            case R.id.ll_two:
                selectedType = "1";
                if (optionChecked[1]) {
                    optionChecked[1] = false;
                    optionTwo.setSelected(false);
                } else {
                    optionChecked[1] = true;
                    optionTwo.setSelected(true);
                }
                break;
            case R.id.ll_three:
                selectedType = "2";
                if (optionChecked[2]) {
                    optionChecked[2] = false;
                    optionThree.setSelected(false);
                } else {
                    optionChecked[2] = true;
                    optionThree.setSelected(true);
                }
                break;
            case R.id.ll_four:
                selectedType = "3";
                if (optionChecked[3]) {
                    optionChecked[3] = false;
                    optionFour.setSelected(false);
                } else {
                    optionChecked[3] = true;
                    optionFour.setSelected(true);
                }
                break;
            case R.id.ll_five:
                selectedType = "4";
                if (optionChecked[4]) {
                    optionChecked[4] = false;
                    optionFive.setSelected(false);
                } else {
                    optionChecked[4] = true;
                    optionFive.setSelected(true);
                }
                break;
            case R.id.ll_six:
                selectedType = "5";
                if (optionChecked[5]) {
                    optionChecked[5] = false;
                    optionSix.setSelected(false);
                } else {
                    optionChecked[5] = true;
                    optionSix.setSelected(true);
                }
                break;
            case R.id.btn_submit:
                // An empty message is refused before any login check or request.
                if (contentInput.getText().toString().equals("") || contentInput.getText().toString() == null) {
                    Toast.makeText(getActivity(), "意见不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    submitFeedback();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_goods_feedback, container, false);
        // The order number is read before the views are built, so it is set by the time any submit
        // click can arrive.
        readIntent();
        initViews(rootView);
        return rootView;
    }
}
