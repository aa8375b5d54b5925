/*
 * Shows the "joined as partner" success screen, then closes it after a delay. On create it lays
 * the window out full-screen and finds the greeting view. It fills the greeting from the stored
 * user JSON. It then schedules a one-shot task that posts two EventBus messages and finishes the
 * activity. initViews must run before showUserGreeting so that successText is set before it is
 * written.
 */
package com.dalteren.aole.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteren.aole.R;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.StatusBarUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class JoinPartnerSuccessActivity extends Activity implements View.OnClickListener {
    TextView successText;


    /**
     * 欢迎加入合伙人
     */
    private void showUserGreeting() {
        // The value under "UserInfo" is read as a JSON string of UserInfo; the default "" means
        // nothing is stored, so the greeting keeps its layout text.
        String user = (String) SharedPrefsUtil.getValue(this, "UserInfo", "");
        if (user != null && !"".equals(user)) {
            //用户名
            try {
                // Any parse failure or null field access is caught and only printed, so the
                // greeting then stays unchanged.
                UserInfo userInfo = null;
                userInfo = JSON.parseObject(user, UserInfo.class);
                //亲爱的xxx成为我们第？？位合伙人
                successText.setText("亲爱的" + userInfo.getUsername() + "成为我们第5012位合伙人");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void scheduleFinish() {

        // The Timer runs the task once, 2000 ms later, on the timer's own thread. The task posts
        // the finish event first and then the main-page event with msg "1". It then finishes this
        // activity and cancels the timer so its thread can end.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                MessageEvent msgevent = new MessageEvent();
                msgevent.setAction(EventActions.joinpartnerSuccessToFinish);
                EventBus.getDefault().post(msgevent);
                //显示主界面
                MessageEvent mainpage = new MessageEvent();
                mainpage.setAction(EventActions.mainpageShow);
                mainpage.setMsg("1");
                EventBus.getDefault().post(mainpage);
                JoinPartnerSuccessActivity.this.finish();
                timer.cancel();
            }
        };
        timer.schedule(task, 2000);
    }

    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        successText = (TextView) findViewById(R.id.joinSuccessText);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags let the layout extend under the status bar, which initViews makes
        // transparent.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_joinpartner_success);
        initViews();

        showUserGreeting();
        scheduleFinish();
    }

}
