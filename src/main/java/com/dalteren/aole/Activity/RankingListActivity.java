/*
 * Shows a ranking screen with two tabs ("代理佣金" and "消费佣金"), each hosting a RankingFragment in the
 * con_page container. A fragment is created lazily on first selection and is afterwards only
 * hidden or shown. The tab listener reads the tab's Integer tag and calls showTab. showTab hides
 * all existing fragments and then reveals or adds the chosen one in one commit. onCreate recovers
 * both fragments by tag before initViews calls showTab(0), which keeps a recreated activity from
 * adding duplicates.
 */
package com.dalteren.aole.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteren.aole.R;
import com.dalteren.aole.fragment.RankingFragment;
import com.dalteren.aole.util.StatusBarUtil;

public class RankingListActivity extends FragmentActivity implements View.OnClickListener {


    private TextView titleText;
    private LinearLayout backButton;
    private TabLayout tabLayout;

    private RankingFragment rankingFragmentA;
    private RankingFragment rankingFragmentB;
    private Bundle intentExtras;

    /**
     * Array index equals tab position: 0 maps to rankingFragmentA and 1 to rankingFragmentB.
     */
    private String[] tabTitles = {"代理佣金", "消费佣金"};
    /**
     * Set by showTab to the last shown position.
     */
    int currentTab = 0;


    private void readIntentExtras() {
        intentExtras = getIntent().getExtras();
    }

    /**
     * 初始化标签页
     */
    private void setupTabs() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The tab text and indicator use their own colors, separate from the top_head color used
        // for the status bar in initViews.
        tabLayout.setTabTextColors(getResources().getColor(R.color.yangjia), getResources().getColor(R.color.colorAccent));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));

        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setText(tabTitles[i]);
            // The Integer index tag is unboxed in onTabSelected, so it must remain an Integer.
            tabItem.setTag(i);
            tabLayout.addTab(tabItem);

        }

        // The listener is set after the tabs are added, so selecting the first tab on add does not
        // fire it; initViews shows tab 0 itself.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = (int) tab.getTag();
                showTab(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleText = (TextView) findViewById(R.id.txt_head_title);
        titleText.setText("排行榜");

        backButton = (LinearLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        tabLayout = (TabLayout) findViewById(R.id.tl_tab);
        setupTabs();
        showTab(0);
    }


    /**
     * For example, a first call with position 1 hides rankingFragmentA if it exists, creates
     * newInstance(2) and adds it as "bRankingListFragment". Repeat calls only show it. Unknown
     * positions hide everything.
     */
    public void showTab(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (rankingFragmentA != null) {
                    transaction.show(rankingFragmentA);
                } else {
                    // The tag used here must equal the one looked up in onCreate so the fragment
                    // can be found again after recreation.
                    rankingFragmentA = RankingFragment.newInstance(1);
                    transaction.add(R.id.con_page, rankingFragmentA,
                            "aRankingListFragment");
                }
                break;
            case 1:
                if (rankingFragmentB != null) {
                    transaction.show(rankingFragmentB);
                } else {
                    rankingFragmentB = RankingFragment.newInstance(2);
                    transaction.add(R.id.con_page, rankingFragmentB,
                            "bRankingListFragment");
                }
                break;
        }
        transaction.commit();
        currentTab = position;
    }


    /**
     * Fragments not yet created are null and are skipped.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (rankingFragmentA != null) {
            transaction.hide(rankingFragmentA);
        }
        if (rankingFragmentB != null) {
            transaction.hide(rankingFragmentB);
        }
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
        setContentView(R.layout.activity_rankinglist);
        // 重建时找回已恢复的页面
        rankingFragmentA = (RankingFragment) getSupportFragmentManager().findFragmentByTag("aRankingListFragment");
        rankingFragmentB = (RankingFragment) getSupportFragmentManager().findFragmentByTag("bRankingListFragment");
        readIntentExtras();
        initViews();
    }

}
