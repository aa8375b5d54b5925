/*
 * Report form: the user toggles any of eight category tiles, enters up to 100 characters of text
 * and submits. Each tile click flips its entry in selectedFlags and its selected state; the first
 * tile starts selected. The submit button checks the text is not empty, then submitReport joins
 * the selected indices into a comma list and sends a GET whose path carries the user id, the
 * report target read from the activity's "aid" extra, the categories and the content; status 200
 * finishes the host activity. A TextWatcher keeps the remaining-character count shown and trims
 * input beyond maxLength.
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

public class ReportFragment extends Fragment implements View.OnClickListener {

  private LinearLayout layoutOne;
  private LinearLayout layoutTwo;
  private LinearLayout layoutThree;
  private LinearLayout layoutFour;
  private LinearLayout layoutFive;
  private LinearLayout layoutSix;
  private LinearLayout layoutSeven;
  private LinearLayout layoutEight;
  private LinearLayout layoutSelect;

  private EditText contentInput;
  private TextView residueText;
  private Button submitButton;
  private CharSequence lastText;
  private int selectionStart;
  private int selectionEnd;
  /**
   * Set by each tile click to that tile's index as text; submitReport builds the categories from
   * selectedFlags, not from this field.
   */
  String selectedCategory = "0";
  String placeholder = "";
  String remark = "";

  /**
   * Drives both the remaining-count label and the trimming of extra input in the TextWatcher.
   */
  private int maxLength = 100;

  String reportTarget = "";

  /**
   * Index i matches tile i in click order (ll_one is 0, ll_eight is 7) and is the number sent in
   * the category list.
   */
  private boolean[] selectedFlags = new boolean[8];
  /**
   * Filled in initViews in the same order as selectedFlags, so position i is tile i.
   */
  private ArrayList<LinearLayout> layoutList = new ArrayList<>();

  private void loadExtras() {
    // Reads from the hosting activity's intent, not from fragment arguments; with no extras
    // reportTarget stays "", and with extras lacking "aid" Bundle.getString returns null.
    Bundle bundle = getActivity().getIntent().getExtras();
    if (bundle != null) {
      reportTarget = bundle.getString("aid");
    }
  }

  public  void submitReport(){
    UserInfo userInfo = UserCache.getUserInfo(getActivity());
    // Without a cached user, only a toast is shown: no dialog is opened and no request is sent.
    if (userInfo==null){
      ToastUtil.show(getActivity(), "请先登录");
      return;
    }
    String category="";
    // Joins selected indices in ascending order, e.g. tiles 0 and 3 selected give "0,3"; with none
    // selected category stays empty and the path contains "/category//content/".
    for (int i=0;i<8;i++){
      if (selectedFlags[i]){
        if (TextUtils.isEmpty(category)){
          category+=i;
        }else {
          category=category+","+i;
        }
      }
    }
    // The progress dialog is closed in both onSuccess and onFailure.
    DialogUtil.show(getActivity(),"");
    RequestParams params=new RequestParams();
    params.put("uid",userInfo.getId());
    params.put("",reportTarget);
    params.put("content",contentInput.getText().toString());
    // The whole report travels in the URL path; the content text goes through HttpRequest.pathText
    // before being appended.
    HttpRequest.get("/interfaces/Operate/feedback_arts/uid/"+userInfo.getId()+"/aid/"+reportTarget+"/category/"+category+"/content/"+HttpRequest.pathText(contentInput.getText().toString()),null,
        new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d("statusCode", statusCode + ""+new String(responseBody));
        DialogUtil.dismiss();

        try {
          JSONObject jsonObject = new JSONObject(new String(responseBody));
          String status = jsonObject.getString("status");
          // The status must be numeric text; 200 shows the success toast and closes the host
          // activity, any other number shows the failure toast and leaves the form open.
          if (Integer.parseInt(status)==200) {
            Toast.makeText(getActivity(),"举报信息提交成功",Toast.LENGTH_SHORT).show();
            getActivity().finish();

          }else{
            Toast.makeText(getActivity(),"举报信息提交失败",Toast.LENGTH_SHORT).show();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        DialogUtil.dismiss();
        // A network failure only closes the dialog and logs the code; the user sees no message.
        Log.d("statusCode", statusCode + "");
      }
    });
  }
  public void initViews(View view) {

    // The status bar colour is set when the views are built, on the host activity's window.
    StatusBarUtil.setStatusBarColor(getActivity(), R.color.top_head);
    contentInput=(EditText) view.findViewById(R.id.et_statistics);
    residueText=(TextView) view.findViewById(R.id.tv_residue);
    submitButton=(Button) view.findViewById(R.id.btn_submit);
    submitButton.setOnClickListener(this);
    layoutOne=(LinearLayout)view.findViewById(R.id.ll_one);
    layoutTwo=(LinearLayout)view.findViewById(R.id.ll_two);
    layoutThree=(LinearLayout)view.findViewById(R.id.ll_three);
    layoutFour=(LinearLayout)view.findViewById(R.id.ll_four);
    layoutFive=(LinearLayout)view.findViewById(R.id.ll_five);
    layoutSix=(LinearLayout)view.findViewById(R.id.ll_six);
    layoutSeven=(LinearLayout)view.findViewById(R.id.ll_seven);
    layoutEight=(LinearLayout)view.findViewById(R.id.ll_eight);
    layoutSelect=(LinearLayout)view.findViewById(R.id.ll_select);
    layoutOne.setOnClickListener(this);
    layoutTwo.setOnClickListener(this);
    layoutThree.setOnClickListener(this);
    layoutFour.setOnClickListener(this);
    layoutFive.setOnClickListener(this);
    layoutSix.setOnClickListener(this);
    layoutSeven.setOnClickListener(this);
    layoutEight.setOnClickListener(this);
    layoutList.add(layoutOne);
    layoutList.add(layoutTwo);
    layoutList.add(layoutThree);
    layoutList.add(layoutFour);
    layoutList.add(layoutFive);
    layoutList.add(layoutSix);
    layoutList.add(layoutSeven);
    layoutList.add(layoutEight);
//每个选项 false表示 未选中
    layoutOne.setSelected(true);
    // All flags are cleared and then only index 0 set, so the flags match the one tile marked
    // selected above.
    for (int i = 0; i < selectedFlags.length; i++) {
      selectedFlags[i] = false;
    }
    selectedFlags[0]=true;

    contentInput.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        //每次变化把上一次内容覆盖
        lastText = s;

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Example: with 95 characters the label shows 5; a 101st character briefly gives -1 before
        // the trim below.
        int residueCount = maxLength - s.length();
        residueText.setText(residueCount + "");
        selectionStart = contentInput.getSelectionStart();
        selectionEnd = contentInput.getSelectionEnd();
        //如果大于配置的长度,则撤销输入，并设置光标
        if (lastText.length() > maxLength) {
          s.delete(selectionStart - 1, selectionEnd);
          int tempSelection = selectionEnd;
          contentInput.setText(s);
          contentInput.setSelection(tempSelection);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    // Category tiles toggle independently, so any number from none to all eight can be selected at
    // submit time.
    switch (v.getId()) {
      case R.id.ll_one:
        selectedCategory = "0";
        if (selectedFlags[0] == true) {
          selectedFlags[0] = false;
          layoutOne.setSelected(false);
        } else {
          selectedFlags[0] = true;
          layoutOne.setSelected(true);
        }
        break;

      case R.id.ll_two:
        selectedCategory = "1";
        if (selectedFlags[1] == true) {
          selectedFlags[1] = false;
          layoutTwo.setSelected(false);
        } else {
          selectedFlags[1] = true;
          layoutTwo.setSelected(true);
        }
        break;
      case R.id.ll_three:
        selectedCategory = "2";
        if (selectedFlags[2] == true) {
          selectedFlags[2] = false;
          layoutThree.setSelected(false);
        } else {
          selectedFlags[2] = true;
          layoutThree.setSelected(true);
        }
        break;
      case R.id.ll_four:
        selectedCategory = "3";
        if (selectedFlags[3] == true) {
          selectedFlags[3] = false;
          layoutFour.setSelected(false);
        } else {
          selectedFlags[3] = true;
          layoutFour.setSelected(true);
        }
        break;
      case R.id.ll_five:
        selectedCategory = "4";
        if (selectedFlags[4] == true) {
          selectedFlags[4] = false;
          layoutFive.setSelected(false);
        } else {
          selectedFlags[4] = true;
          layoutFive.setSelected(true);
        }
        break;

      case R.id.ll_six:
        selectedCategory = "5";
        if (selectedFlags[5] == true) {
          selectedFlags[5] = false;
          layoutSix.setSelected(false);
        } else {
          selectedFlags[5] = true;
          layoutSix.setSelected(true);
        }
        break;

      case R.id.btn_submit:
        // Only a fully empty string blocks submission; text of only spaces passes the check.
        if(contentInput.getText().toString().equals("") || contentInput.getText().toString() == null) {
          Toast.makeText(getActivity(), "举报内容不能为空", Toast.LENGTH_SHORT).show();
        }else {
          submitReport();
        }
        break;
      case R.id.ll_seven:
        selectedCategory = "6";
        if (selectedFlags[6] == true) {
          selectedFlags[6] = false;
          layoutSeven.setSelected(false);
        } else {
          selectedFlags[6] = true;
          layoutSeven.setSelected(true);
        }
        break;
      case R.id.ll_eight:
        selectedCategory = "7";
        if (selectedFlags[7] == true) {
          selectedFlags[7] = false;
          layoutEight.setSelected(false);
        } else {
          selectedFlags[7] = true;
          layoutEight.setSelected(true);
        }
        break;

    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_community_report, container, false);
    // Extras are read before the views are built, and reportTarget is only used later when the
    // report is submitted.
    loadExtras();
    initViews(view);
    return view;
  }
}
