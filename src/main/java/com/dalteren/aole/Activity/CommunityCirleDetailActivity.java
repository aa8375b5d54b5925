/*
 * Shows one circle's details in a CircleDetailFragment under a title taken from the intent. The
 * screen closes when the back button is tapped or when a join-success event arrives on EventBus.
 * The circle data arrives as a string in the intent extras and is handed to the fragment through
 * parseCircleInfo, both when the fragment is first created and when it is found again by tag after
 * recreation. EventBus registration happens in initViews and is undone in onDestroy.
 */
package com.dalteren.aole.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteren.aole.R;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.fragment.CircleDetailFragment;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.pojo.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommunityCirleDetailActivity extends FragmentActivity implements OnClickListener {

    private TextView titleView;
    private LinearLayout backButton;

    private Bundle extras;
    private String title = "";
    /**
     * Raw circle data string from the extras; it stays empty if the intent has none and is passed
     * to the fragment unchanged.
     */
    private String data = "";


    int currentTab = 0;

    // fragments
    private CircleDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_cirledetail);
        readIntentData();
        // 重建时找回已恢复的页面, 圈子数据不随页面保存, 重新交给它
        detailFragment = (CircleDetailFragment) getSupportFragmentManager().findFragmentByTag("CommunityCirleDetailFragment");
        if (detailFragment != null) {
            detailFragment.parseCircleInfo(data);
        }
        initViews();
    }

    private void readIntentData() {
        extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            data = extras.getString("data");
        }
    }

    public void initViews() {
        // Registering here ties the subscription to initViews, which must run only once per
        // instance; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleView = (TextView) findViewById(R.id.txt_head_title);
        titleView.setText(title);

        backButton = (LinearLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        showTab(0);
    }

    // show fragment at index from 0
    public void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (detailFragment != null) {
                    transaction.show(detailFragment);
                } else {
                    detailFragment = new CircleDetailFragment();
                    // The data is given before the fragment is added, so it is already set when
                    // the transaction attaches the fragment.
                    detailFragment.parseCircleInfo(data);
                    transaction.add(R.id.con_page, detailFragment, "CommunityCirleDetailFragment");
                }
                break;

            default:
                break;
        }
        transaction.commit();
        currentTab = index;
    }

    public void hideFragments(FragmentTransaction transaction) {
        if (detailFragment != null) {
            transaction.hide(detailFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onSessionStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onSessionEnd(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes the screen only for the joinpartnerSuccessToFinish action; every other event
     * reaching this subscriber is ignored.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if(event.getAction().equals(EventActions.joinpartnerSuccessToFinish)) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
