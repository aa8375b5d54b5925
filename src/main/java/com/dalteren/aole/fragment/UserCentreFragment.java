/*
 * Personal centre screen: onCreateView inflates the layout, initViews finds the views, routes
 * every tap to onClick and registers with EventBus, and showUserInfo fills the avatar, name and
 * phone from the user JSON cached in shared preferences. refreshUserInfo fetches the user from the
 * server, stores it through UserCache and then calls showUserInfo, while canFetchUserInfo keeps
 * only one fetch in flight. Incoming MessageEvents either redraw from the cache or trigger that
 * fetch. The EventBus registration made in initViews is undone in onDestroyView, so the two must
 * stay paired for each view.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.MyMessageListActivity;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Activity.PartnerShareActivity;
import com.dalteren.aole.Activity.SettingActivity;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.Module.common.dialog.ConfirmDialog;
import com.dalteren.aole.R;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.CachePaths;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.SuccessInfo;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.ArDownloadManager;
import com.dalteren.aole.util.FileUtils;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.ShopLauncher;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.util.UrlConstants;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 个人中心
 */

public class UserCentreFragment extends Fragment implements View.OnClickListener {
    DisplayImageOptions displayOptions;
    private LinearLayout loginLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout cleanLayout;
    private TextView userNameText, userPhoneText;
    private RoundedImageView avatarImage;

    /**
     * Holds the confirm dialog after clearCache returns; a new dialog is built on every tap.
     */
    private Dialog clearCacheDialog;
    /**
     * Gate for refreshUserInfo: it is cleared when a request starts and set again in both
     * callbacks, so taps or events that arrive while a fetch is pending are dropped rather than
     * queued.
     */
    private boolean canFetchUserInfo = true;

    /**
     * Draws the header from the cached user JSON. An empty or missing value means there is nothing
     * to show, so the views keep their current text.
     */
    private void showUserInfo(){
        String userInfo = (String) SharedPrefsUtil.getValue(getActivity(), "UserInfo", "");
        if (userInfo != null && !"".equals(userInfo)) {
            UserInfo user;
            try {
                user = JSON.parseObject(userInfo, UserInfo.class);
                // Paints the view white before the asynchronous load so the previous picture does
                // not stay visible while the new one downloads; userhead is a path relative to
                // pictureBaseUrl.
                avatarImage.setImageResource(R.color.white);
                ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl+user.getUserhead(),avatarImage,displayOptions);
                userNameText.setText(user.getUsername());
                userPhoneText.setText(user.getPhone());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void clearCache() {
        clearCacheDialog = new ConfirmDialog(getActivity(), R.style.dialog, "清理缓存", "是否清理缓存",
                new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String text) {
                        DialogUtil.show(getActivity(), "");
                        // Captured before the thread starts because getActivity() returns null
                        // once the fragment is detached, and the worker still needs the activity
                        // to post back to the UI.
                        final Activity activity = getActivity();
                        // The recursive deletes work on the file system and can take long, so they
                        // run on a plain background thread while the progress dialog covers the
                        // wait.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileUtils.deleteRecursively(new File(CachePaths.imageDir));
                                FileUtils.deleteRecursively(new File(CachePaths.apkDir));
                                FileUtils.deleteRecursively(new File(ArDownloadManager.getInstance().arCachePath));
                                // Runs only after all three deletes have finished, because the
                                // thread executes them in order.
                                FileUtils.ensureDirs();
                                // Dialogs and toasts must be handled on the main thread, so the
                                // result is handed back there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.dismiss();
                                        ToastUtil.show(activity, "清理缓存成功");
                                    }
                                });
                            }
                        }).start();
                    }
                });

        clearCacheDialog.show();
    }

    /**
     * Sends the check-in request for the cached user. Without a cached user it only shows a login
     * prompt and makes no request.
     */
    public void signIn(){
        UserInfo sharePrefsUtilUserInfo = UserCache.getUserInfo(getActivity());
        if(sharePrefsUtilUserInfo==null){
            ToastUtil.show(getActivity(), "请先登录");
        }else{
            DialogUtil.show(getActivity(), "");

            // The user id goes straight into the path. The server's reply carries its own message,
            // which is shown whatever it says.
            HttpRequest.get("/interfaces/Myoperate/praise/uid/"+sharePrefsUtilUserInfo.getId(), null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    DialogUtil.dismiss();
                    try {
                        SuccessInfo loginInfo = JSON.parseObject(new String(responseBody), SuccessInfo.class);
                        Toast toast=Toast.makeText(getActivity(), loginInfo.getMsg(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                        // Refetches the user so the header reflects whatever the check-in changed;
                        // this step is skipped if the reply fails to parse.
                        refreshUserInfo();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Dismissed in both callbacks, so the dialog opened before the request closes
                    // whichever way the request ends.
                    DialogUtil.dismiss();
                    Log.d("statusCode", statusCode + "");
                    ToastUtil.show(getActivity(), "网络有点不给力");
                }
            });

        }
    }

    /**
     * Must run once per created view. It registers with EventBus, and EventBus rejects a second
     * registration of the same subscriber until onDestroyView unregisters it. Every clickable view
     * gets this fragment as its listener, so all tap behaviour lives in onClick.
     */
    public void initViews(View root) {
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.top_head);

        root.findViewById(R.id.iv_setting).setOnClickListener(this);
        root.findViewById(R.id.userAobi).setOnClickListener(this);
        root.findViewById(R.id.tv_partner).setOnClickListener(this);
        root.findViewById(R.id.tv_community).setOnClickListener(this);
        avatarImage = (RoundedImageView) root.findViewById(R.id.userIcon);
        userNameText = (TextView) root.findViewById(R.id.userName);
        userPhoneText = (TextView) root.findViewById(R.id.userPhone);
        root.findViewById(R.id.aolibiShop).setOnClickListener(this);
        RelativeLayout abourLayout = (RelativeLayout) root.findViewById(R.id.about_rl);
        abourLayout.setOnClickListener(this);
        RelativeLayout feedbackLayout = (RelativeLayout) root.findViewById(R.id.feedback_rl);
        feedbackLayout.setOnClickListener(this);
        RelativeLayout myMsgLayout = (RelativeLayout) root.findViewById(R.id.myMsg_rl);
        myMsgLayout.setOnClickListener(this);
        loginLayout = (LinearLayout) root.findViewById(R.id.ll_login);
        loginLayout.setOnClickListener(this);

        shareLayout = (RelativeLayout) root.findViewById(R.id.toShare_rl);
        shareLayout.setOnClickListener(this);

        root.findViewById(R.id.signOn_iv).setOnClickListener(this);

        cleanLayout = (RelativeLayout) root.findViewById(R.id.cleanData);
        cleanLayout.setOnClickListener(this);
    }

    /**
     * Fetches the current user from the server, caches it, then redraws through showUserInfo.
     * Nothing happens when no user is cached or when a fetch is already pending.
     */
    public void refreshUserInfo() {
        UserInfo sharePrefsUtilUserInfo = UserCache.getUserInfo(getActivity());

        if (sharePrefsUtilUserInfo != null && canFetchUserInfo) {
            canFetchUserInfo = false;
            HttpRequest.get("/interfaces/login/getUserInfo/id/" + sharePrefsUtilUserInfo.getId(), null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d("statusCode", statusCode + new String(responseBody) + "");
                    // Reset before parsing so a bad reply cannot leave the gate closed and block
                    // every later refresh.
                    canFetchUserInfo = true;
                    try {
                        String jsonStr = new String(responseBody);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // The reply is a JSON object whose msg field holds the user record, as in
                        // {"msg":{...}}; getString passes that nested value on as JSON text for
                        // fastjson to parse.
                        String msg = jsonObject.getString("msg");
                        UserInfo info = JSON.parseObject(msg, UserInfo.class);
                        // Round-tripping through UserInfo means the saved JSON keeps only the
                        // fields that UserInfo maps.
                        UserCache.saveUserInfo(getActivity(), JSON.toJSONString(info));

                        showUserInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d("statusCode", statusCode + "");
                    // A failure also reopens the gate so the next refresh can try again; the
                    // header keeps its cached values.
                    canFetchUserInfo = true;
                }
            });
        }
    }

    /**
     * Single dispatcher for every view wired in initViews, switching on the id of the tapped view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting://设置
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.ll_login://退出登录
                // Clears the cached user by storing an empty string rather than removing it. It
                // then informs the main page through an event and ends the analytics profile.
                UserCache.saveUserInfo(getActivity(), "");

                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setAction(EventActions.mainpageShow);
                messageEvent.setMsg("4");
                EventBus.getDefault().post(messageEvent);

                Analytics.onLogout();
                break;
            // This entry opens the orders page of the shop, while userAobi opens the shop's main
            // page; ShopLauncher builds both URLs.
            case R.id.aolibiShop:
                ShopLauncher.openShop(getActivity(), ShopLauncher.ShopId.shopIntegral);
                break;
            case R.id.toShare_rl:
                Intent intent = new Intent(getActivity(), PartnerShareActivity.class);
                startActivity(intent);
                break;
            case R.id.about_rl:
                // The about, feedback, partner and community screens all reuse
                // OneFragmentDefaultActivity. Each passes the name of the fragment to host as
                // fragmentName, along with an empty title.
                Intent intent_about = new Intent(getActivity(), OneFragmentDefaultActivity.class);
                Bundle bundle_about = new Bundle();
                bundle_about.putString("title", "");
                bundle_about.putString("fragmentName", "AppAboutFragment");
                intent_about.putExtras(bundle_about);
                startActivity(intent_about);
                break;
            case R.id.feedback_rl:
                Intent intent_feedback = new Intent(getActivity(), OneFragmentDefaultActivity.class);
                Bundle bundle_feedback = new Bundle();
                bundle_feedback.putString("title", "");
                bundle_feedback.putString("fragmentName", "AppFeedBackFragment");
                intent_feedback.putExtras(bundle_feedback);
                startActivity(intent_feedback);
                break;
            case R.id.myMsg_rl:
                Intent intent_msg = new Intent(getActivity(), MyMessageListActivity.class);
                startActivity(intent_msg);
                break;
            case R.id.userAobi:
                ShopLauncher.openShop(getActivity(), ShopLauncher.ShopId.shopAobi);
                break;
            case R.id.cleanData:
                // Only opens the confirmation dialog; nothing is deleted until the user confirms.
                clearCache();
                break;
            case R.id.signOn_iv:
                signIn();
                break;
            case R.id.tv_partner:
                Intent intentpartner = new Intent(getActivity(), OneFragmentDefaultActivity.class);
                Bundle bundlepartner = new Bundle();
                bundlepartner.putString("title", "");
                bundlepartner.putString("fragmentName", "PartnerFragment");
                intentpartner.putExtras(bundlepartner);
                startActivity(intentpartner);
                break;
            case R.id.tv_community:
                Intent intent_community = new Intent(getActivity(), OneFragmentDefaultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("fragmentName", "CommunityMyFragment");
                intent_community.putExtras(bundle);
                startActivity(intent_community);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View currentView = inflater.inflate(R.layout.fragment_centre, container, false);
        initViews(currentView);
        // Runs after initViews because it writes into the views found there. It draws from the
        // cache only and makes no network request.
        showUserInfo();
        return currentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initViews, so a recreated view can register again without
        // EventBus rejecting it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The annotation sets no thread mode, so EventBus delivers on the posting thread; the method
     * name does not make it run on the main thread. The two actions are checked independently.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if (event.getAction().equals(EventActions.mainpageMycenterRefresh)) {
            showUserInfo();
        }
        // Only this action goes to the server, while mainpageMycenterRefresh just redraws from the
        // cache.
        if (event.getAction().equals(EventActions.mainpageMycenterHomeclickRefresh) && UserCache.getUserInfo(getActivity()) != null) {
            refreshUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking is paired with onResume. Both calls pass the same empty page name, so each
        // start matches an end.
        Analytics.onPageEnd("");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("");
    }
}
