/*
 * Shows the share screen, whose clicks are all routed through onClick. Back closes the screen. The
 * poster button loads the poster list from the server and opens SharePosterActivity with it. The
 * friend and moments buttons call the ShareUtil helper with the same title, text, image name and
 * link, and toast the outcome. The face-to-face button opens a ScanShareDialog. The poster flow
 * shows a progress dialog, issues a GET, parses a JSON array into MakePosterInfo objects, and
 * either starts the next activity or toasts that there is no data.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Module.common.widget.ScanShareDialog;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.R;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ShareUtil;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.pojo.MakePosterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class PartnerShareActivity extends FragmentActivity implements View.OnClickListener {

    private TextView titleText;
    private LinearLayout backButton;

    private LinearLayout friendButton;
    private LinearLayout circleFriendButton;
    private LinearLayout faceToFaceButton;

    private TextView buildPosterButton;
    private Bundle intentExtras;

    private Dialog scanDialog;


    private void readIntentExtras() {
        intentExtras = getIntent().getExtras();
    }


    /**
     * 加载海报
     */
    private void loadPosters() {
        // The progress dialog is dismissed first in both onFailure and onSuccess, so it closes
        // whatever the outcome.
        DialogUtil.show(this, "请求中...");
        // Passes no request parameters; the response body is expected to be a top-level JSON
        // array.
        HttpRequest.get("/interfaces/index/extension", null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode,
                                  Header[] headers,
                                  byte[] responseBody,
                                  Throwable error) {
                DialogUtil.dismiss();
                ToastUtil.show(PartnerShareActivity.this, "网络有点不给力");
            }

            @Override
            public void onSuccess(int statusCode,
                                  Header[] headers,
                                  byte[] responseBody) {
                DialogUtil.dismiss();
                Log.d("statusCode", statusCode + "   444444444444444");

                try {
                    List<MakePosterInfo> posterInfos = new ArrayList<>();
                    // The bytes are decoded with the platform default charset before they are
                    // parsed.
                    String result = new String(responseBody);
                    // A body that is not a JSON array throws here. The exception is caught below
                    // and only printed, so the user sees no toast in that case.
                    JSONArray posterArrays = new JSONArray(result);

                    for (int i = 0; i < posterArrays.length(); i++) {
                        // Each element is turned back into a string and parsed by fastjson; for
                        // example, an array of 3 objects yields a list of 3 MakePosterInfo.
                        posterInfos.add(JSON.parseObject(posterArrays.get(i).toString(), MakePosterInfo.class));
                    }

                    // An empty array leads to the "no poster data" toast instead of opening
                    // SharePosterActivity.
                    if (posterInfos.size() > 0) {
                        Intent intent = new Intent(PartnerShareActivity.this, SharePosterActivity.class);
                        Bundle bundle = new Bundle();
                        // The ArrayList is put under the key "data" as a Serializable, so
                        // MakePosterInfo must also be Serializable for the bundle to be written.
                        bundle.putSerializable("data", (Serializable) posterInfos);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(PartnerShareActivity.this, "没有海报数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleText = (TextView) findViewById(R.id.txt_head_title);
        titleText.setText("分享赚钱");

        backButton = (LinearLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        buildPosterButton = (TextView) findViewById(R.id.buildPoster);
        friendButton = (LinearLayout) findViewById(R.id.friend);
        circleFriendButton = (LinearLayout) findViewById(R.id.circleFriend);
        faceToFaceButton = (LinearLayout) findViewById(R.id.faceToface);


        buildPosterButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        circleFriendButton.setOnClickListener(this);
        faceToFaceButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.buildPoster://生成海报并分享
                loadPosters();
                break;
            case R.id.friend://微信好友
                // Each listener callback only toasts success, failure or cancel; no other state
                // changes.
                ShareUtil.WechatShareHelper.shareToWechat(PartnerShareActivity.this,
                        "优选", "优选APP，省钱，赚钱一步走", "AoleLogo",
                        "http://app.example/", new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                ToastUtil.show(PartnerShareActivity.this, "分享成功");
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                ToastUtil.show(PartnerShareActivity.this, "分享失败");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                ToastUtil.show(PartnerShareActivity.this, "分享取消");
                            }
                        });
                break;
            case R.id.circleFriend://微信朋友圈
                // Uses the same four share arguments as the friend share, but sends them through
                // shareToMoments.
                ShareUtil.WechatShareHelper.shareToMoments(PartnerShareActivity.this,
                        "优选", "优选APP，省钱，赚钱一步走", "AoleLogo",
                        "http://app.example/", new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                ToastUtil.show(PartnerShareActivity.this, "分享成功");
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                ToastUtil.show(PartnerShareActivity.this, "分享失败");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                ToastUtil.show(PartnerShareActivity.this, "分享取消");
                            }
                        });
                break;
            case R.id.faceToface://面对面分享
                // A new dialog is built on every click and replaces the earlier reference in
                // scanDialog.
                scanDialog = new ScanShareDialog(this, R.style.dialog, "扫描分享");
                scanDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partnershare);
        readIntentExtras();
        initViews();
    }
}
