/*
 * Collects user feedback through six toggleable reason rows, a text box capped at 100 characters
 * with a live remaining count, and a submit button. Each row's selected state is mirrored by index
 * in isSelected. On submit, the chosen indexes become a comma-separated reasons string that is
 * posted with the message and the cached user's id. The first reason starts out selected, a
 * successful reply finishes the host activity, and a logged-out user is only told to log in.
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
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.R;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener {
    private EditText contentInput;
    private TextView residueText;
    private Button submitButton;

    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    private LinearLayout layoutThree;
    private LinearLayout layoutFour;
    private LinearLayout layoutFive;
    private LinearLayout layoutSix;

    private LinearLayout layoutSelect;

    String selected = "0";
    String name = "";
    String password = "";
    /**
     * Character limit used both for the remaining-count display and for trimming the input.
     */
    private int maxLength = 100;
    /**
     * Text seen by the last onTextChanged; afterTextChanged checks its length to decide whether to
     * trim.
     */
    private CharSequence lastText;
    private int selectionStart;
    private int selectionEnd;
    String customType = "";

    /**
     * One flag per reason row, in the same order as layoutList and the ll_one to ll_six views;
     * index i is sent as reason i.
     */
    private boolean[] isSelected = new boolean[6];
    private ArrayList<LinearLayout> layoutList = new ArrayList<>();

    /**
     * Builds the reasons string in index order with commas only between entries. Flags set for 0
     * and 2 give "0,2", and no flags give an empty string. The values type 0 and platform 2 are
     * sent unchanged with every request.
     */
    public void submitFeedback() {
        UserInfo userInfo = UserCache.getUserInfo(getActivity());
        if (userInfo == null) {
            ToastUtil.show(getActivity(), "请先登录");

        } else {
            String choosedType = "";
            for (int i = 0; i < 6; i++) {
                if (isSelected[i]) {
                    if (TextUtils.isEmpty(choosedType)) {
                        choosedType = choosedType + i;
                    } else {
                        choosedType = choosedType + "," + i;
                    }
                }
            }

            DialogUtil.show(getActivity(), "");
            RequestParams param = new RequestParams();
            param.put("user_id", userInfo.getId());
            param.put("reasons", choosedType);
            param.put("message", contentInput.getText().toString());

            param.put("type", 0);
            param.put("platform", 2);

            // The dialog is dismissed in both callbacks. On success the status field is parsed as
            // an integer, and only 1 counts as accepted; the activity is then finished.
            HttpRequest.post("/interfaces/Index/feedback_edit", param, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    DialogUtil.dismiss();
                    Log.d("statusCode", statusCode + "");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d("statusCode", statusCode + "" + new String(responseBody));
                    DialogUtil.dismiss();
                    try {
                        JSONObject jo = new JSONObject(new String(responseBody));
                        int result = Integer.parseInt(jo.getString("status"));
                        if (result == 1) {
                            Toast.makeText(getActivity(), "反馈信息提交成功", Toast.LENGTH_SHORT).show();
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

    /**
     * Binds the views and sets the starting state: the first row is shown as selected and only
     * isSelected[0] is true, so the view state and the flags begin in step.
     */
    public void initViews(View v) {


        StatusBarUtil.setStatusBarColor(getActivity(), R.color.top_head);
        contentInput = (EditText) v.findViewById(R.id.et_statistics);
        residueText = (TextView) v.findViewById(R.id.tv_residue);
        submitButton = (Button) v.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        layoutOne = (LinearLayout) v.findViewById(R.id.ll_one);
        layoutTwo = (LinearLayout) v.findViewById(R.id.ll_two);
        layoutThree = (LinearLayout) v.findViewById(R.id.ll_three);
        layoutFour = (LinearLayout) v.findViewById(R.id.ll_four);
        layoutFive = (LinearLayout) v.findViewById(R.id.ll_five);
        layoutSix = (LinearLayout) v.findViewById(R.id.ll_six);

        layoutSelect = (LinearLayout) v.findViewById(R.id.ll_select);


        layoutOne.setOnClickListener(this);
        layoutTwo.setOnClickListener(this);
        layoutThree.setOnClickListener(this);
        layoutFour.setOnClickListener(this);
        layoutFive.setOnClickListener(this);
        layoutSix.setOnClickListener(this);


        layoutList.add(layoutOne);
        layoutList.add(layoutTwo);
        layoutList.add(layoutThree);
        layoutList.add(layoutFour);
        layoutList.add(layoutFive);
        layoutList.add(layoutSix);

        layoutOne.setSelected(true);


        // Every flag is cleared before the first is set, so the array matches the views even if
        // this method runs again.
        for (int i = 0; i < isSelected.length; i++) {
            isSelected[i] = false;
        }

        isSelected[0] = true;

        contentInput.addTextChangedListener(new TextWatcher() {

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                lastText = s;

            }


            @Override

            public void afterTextChanged(Editable s) {

                // The remaining count can briefly go negative: 101 characters shows -1 until the
                // trim below runs.
                int number = maxLength - s.length();
                residueText.setText(number + "");

                selectionStart = contentInput.getSelectionStart();
                selectionEnd = contentInput.getSelectionEnd();
                //超出最大长度时删去刚输入的字符
                if (lastText.length() > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText runs this watcher again with the shortened text. At 100 characters
                    // the count reads 0 and nothing more is deleted. The cursor is then set to the
                    // end position captured before the delete.
                    contentInput.setText(s);
                    contentInput.setSelection(tempSelection);

                }


            }

        });

    }

    /**
     * Each row tap flips its flag and its view's selected state together. Rows can be deselected,
     * so a submission may carry no reasons at all. The only check on submit is for an empty
     * message.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_one:
                selected = "0";
                if (isSelected[0]) {
                    isSelected[0] = false;
                    layoutOne.setSelected(false);
                } else {
                    isSelected[0] = true;
                    layoutOne.setSelected(true);
                }

                break;
            case R.id.ll_two:
                selected = "1";
                if (isSelected[1]) {
                    isSelected[1] = false;
                    layoutTwo.setSelected(false);
                } else {
                    isSelected[1] = true;
                    layoutTwo.setSelected(true);
                }


                break;
            case R.id.ll_three:
                selected = "2";
                if (isSelected[2]) {
                    isSelected[2] = false;
                    layoutThree.setSelected(false);
                } else {
                    isSelected[2] = true;
                    layoutThree.setSelected(true);
                }


                break;
            case R.id.ll_four:
                selected = "3";
                if (isSelected[3]) {
                    isSelected[3] = false;
                    layoutFour.setSelected(false);
                } else {
                    isSelected[3] = true;
                    layoutFour.setSelected(true);
                }


                break;
            case R.id.ll_five:
                selected = "4";
                if (isSelected[4]) {
                    isSelected[4] = false;
                    layoutFive.setSelected(false);
                } else {
                    isSelected[4] = true;
                    layoutFive.setSelected(true);
                }


                break;
            case R.id.ll_six:
                selected = "5";
                if (isSelected[5]) {
                    isSelected[5] = false;
                    layoutSix.setSelected(false);
                } else {
                    isSelected[5] = true;
                    layoutSix.setSelected(true);
                }


                break;

            case R.id.btn_submit:
                // Only an empty message is rejected; text made only of spaces passes.
                if (contentInput.getText().toString().equals("") || contentInput.getText().toString() == null) {
                    Toast.makeText(getActivity(), "意见不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitFeedback();


                break;
        }

    }

    /**
     * Inflates the feedback layout and wires it up before returning; nothing here is loaded
     * asynchronously.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_app_feedback, container, false);
        initViews(view);
        return view;
    }
}
