/*
 * Hosts one fragment, chosen by name, under a header whose text comes from the launching intent.
 * The "title" and "fragmentName" extras are read first. initViews then sets the header and calls
 * showFragment(0), which builds the fragment through FragmentFactory and passes it the whole
 * extras bundle as arguments. onResume and onPause report the start and end of an Analytics
 * session.
 */
package com.dalteren.aole.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalteren.aole.R;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.FragmentFactory;
import com.dalteren.aole.util.StatusBarUtil;

public class OneFragmentDefaultActivity extends FragmentActivity implements View.OnClickListener {

    private TextView titleText;
    private LinearLayout backButton;
    private RelativeLayout rootLayout;

    private Fragment contentFragment;
    private Bundle intentExtras;

    /**
     * Both fields keep "" when the intent has no extras or lacks the key.
     */
    private String title = "";
    private String fragmentName = "";
    int currentTab = 0;


    /**
     * This must run before initViews, because initViews uses title and the created fragment uses
     * fragmentName and intentExtras.
     */
    private void readIntentArgs() {
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            title = intentExtras.getString("title", "");
            fragmentName = intentExtras.getString("fragmentName", "");
        }
    }


    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleText = (TextView) findViewById(R.id.txt_head_title);
        titleText.setText(title);

        backButton = (LinearLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        rootLayout = (RelativeLayout) findViewById(R.id.rel_top);
        showFragment(0);
    }

    /**
     * rootLayout is assigned in initViews, so this works only after onCreate has run initViews.
     */
    public void setHeaderBackground(int resid) {
        rootLayout.setBackgroundResource(resid);
    }


    public void hideFragments(FragmentTransaction transaction) {
        if (contentFragment != null) {
            transaction.hide(contentFragment);
        }
    }

    /**
     * Only position 0 exists. The first call creates the fragment and adds it under the tag
     * "fragment", and later calls just show it again.
     */
    public void showFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (contentFragment != null) {
                    transaction.show(contentFragment);
                } else {
                    contentFragment = FragmentFactory.createFragment(fragmentName);
                    // The fragment receives the same bundle as the activity, so it can read any
                    // extra the caller put in the intent; the bundle may be null when there were
                    // no extras.
                    contentFragment.setArguments(intentExtras);
                    transaction.add(R.id.con_page, contentFragment,
                            "fragment");
                }
                break;
        }
        transaction.commit();
        currentTab = position;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onefragmentdefault);
        readIntentArgs();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the session that onResume opened, so each visible period is reported as one
        // start/end pair.
        Analytics.onSessionEnd(OneFragmentDefaultActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onSessionStart(OneFragmentDefaultActivity.this);
    }
}
