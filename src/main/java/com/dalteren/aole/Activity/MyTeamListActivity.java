/*
 * Shows a two-tab team list ("A级" and "B级"), each backed by a MyTeamListFragment in the con_page
 * container. A fragment is built the first time its tab is chosen and is later only toggled
 * between hidden and shown. Tab selection goes through the tab's Integer tag into showTab. showTab
 * hides every existing fragment and then shows or adds the selected one in a single commit.
 * onCreate restores the fragment fields by tag before initViews triggers showTab(0), so a
 * recreated activity reuses the fragments instead of stacking new ones.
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
import com.dalteren.aole.fragment.MyTeamListFragment;
import com.dalteren.aole.util.StatusBarUtil;

public class MyTeamListActivity extends FragmentActivity implements View.OnClickListener {

    private TextView titleText;
    private LinearLayout backButton;
    private TabLayout tabLayout;

    private MyTeamListFragment teamFragmentA;
    private MyTeamListFragment teamFragmentB;
    private Bundle intentExtras;


    /**
     * The index in this array becomes the tab tag: 0 is teamFragmentA and 1 is teamFragmentB.
     */
    private String[] tabTitles = {"A级", "B级"};
    /**
     * Updated by showTab to the last position shown.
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
        tabLayout.setTabTextColors(getResources().getColor(R.color.mmhuisezi), getResources().getColor(R.color.top_head));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.top_head));

        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setText(tabTitles[i]);
            // The Integer tag is cast back to int in onTabSelected, so it must stay an Integer.
            tabItem.setTag(i);
            tabLayout.addTab(tabItem);

        }

        // The listener is registered after all tabs exist, so the first tab being selected on add
        // does not fire it; initViews calls showTab(0) instead.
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
        titleText.setText("团队");

        backButton = (LinearLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        tabLayout = (TabLayout) findViewById(R.id.tl_tab);
        setupTabs();
        showTab(0);
    }


    /**
     * For example, a first call with position 0 hides nothing, builds newInstance(1) and adds it
     * as "aMyTeamListFragment". A later call with 0 just shows it again. Positions other than 0 or
     * 1 leave every fragment hidden.
     */
    public void showTab(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (teamFragmentA != null) {
                    transaction.show(teamFragmentA);
                } else {
                    teamFragmentA = MyTeamListFragment.newInstance(1);
                    transaction.add(R.id.con_page, teamFragmentA,
                            "aMyTeamListFragment");
                }
                break;
            case 1:
                if (teamFragmentB != null) {
                    transaction.show(teamFragmentB);
                } else {
                    // Tab B passes 2 to newInstance; the tag string must match the lookup in
                    // onCreate.
                    teamFragmentB = MyTeamListFragment.newInstance(2);
                    transaction.add(R.id.con_page, teamFragmentB,
                            "bMyTeamListFragment");
                }
                break;
        }
        transaction.commit();
        currentTab = position;
    }


    /**
     * Only fragments that were created are hidden; a null field means the tab was never visited.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (teamFragmentA != null) {
            transaction.hide(teamFragmentA);
        }
        if (teamFragmentB != null) {
            transaction.hide(teamFragmentB);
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
        setContentView(R.layout.activity_myteamlist);
        // 重建时找回已恢复的页面
        teamFragmentA = (MyTeamListFragment) getSupportFragmentManager().findFragmentByTag("aMyTeamListFragment");
        teamFragmentB = (MyTeamListFragment) getSupportFragmentManager().findFragmentByTag("bMyTeamListFragment");
        readIntentExtras();
        initViews();
    }

}
