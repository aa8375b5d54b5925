/*
 * Shows one article in an ArticleDetailFragment inside the con_page container, with a back button
 * that closes the screen. The article key aid comes from the intent extras, or failing that from
 * the aid query parameter of the intent data URI. The fragment is added once under a fixed tag and
 * found again by that tag after recreation, so showTab shows it instead of adding a second copy.
 */
package com.dalteren.aole.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteren.aole.R;
import com.dalteren.aole.fragment.ArticleDetailFragment;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.StatusBarUtil;

public class CommunityArticleDetailActivity extends FragmentActivity implements OnClickListener {

    private TextView titleView;
    private LinearLayout backButton;

    private Bundle extras;
    private String articleKey = "";

    int currentTab = 0;

    private ArticleDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_articledetail);
        // 重建时找回已恢复的页面
        detailFragment = (ArticleDetailFragment) getSupportFragmentManager().findFragmentByTag("CommunityArticleDetailFragment");
        readIntentData();
        initViews();
    }

    private void readIntentData() {
        extras = getIntent().getExtras();
        if (extras != null) {
            // articleKey may become null when the extras lack aid; the TextUtils.isEmpty check in
            // showTab treats null like empty.
            articleKey = extras.getString("aid");
        }
    }

    public void initViews() {
        // status bar color
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleView = (TextView) findViewById(R.id.txt_head_title);
        titleView.setText("");

        backButton = (LinearLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        showTab(0);
    }

    /**
     * Hides the current fragment, then shows or creates the one for index. Only index 0 has a
     * page, so any other index leaves everything hidden. The tag passed to add must match the one
     * searched for in onCreate.
     */
    public void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (detailFragment != null) {
                    transaction.show(detailFragment);
                } else {
                    detailFragment = new ArticleDetailFragment();
                    Bundle args = new Bundle();
                    Uri data = getIntent().getData();
                    // This local holds the URI value, while this.articleKey holds the extras
                    // value, which wins when it is not empty. For example, an extras aid of 12 and
                    // a URI aid of 34 give the fragment 12.
                    String articleKey = "";
                    if(data != null) {
                        articleKey = data.getQueryParameter("aid");
                    }
                    if(TextUtils.isEmpty(this.articleKey)) {
                        args.putString("aid", articleKey);
                    } else {
                        args.putString("aid", this.articleKey);
                    }
                    detailFragment.setArguments(args);

                    transaction.add(R.id.con_page, detailFragment, "CommunityArticleDetailFragment");
                }
                break;

            default:
                break;
        }
        transaction.commit();
        currentTab = index;
    }

    /**
     * Called at the start of each showTab so only the chosen page ends up visible.
     */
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

}
