/*
 * Hosts the login screen, with two tabs that switch between password login and verification-code
 * login. onCreateView reads the intent type and finds any child fragments restored under their
 * tags. initViews then builds the tabs and shows the first one. showTab hides both children and
 * either shows the chosen one or creates and adds it under a fixed tag, so each is created at most
 * once while the view lives. A "submitByLogin" entry type hides the top bar, and the register link
 * opens registration.
 */
package com.dalteren.aole.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalteren.aole.Activity.RegisterActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.util.StatusBarUtil;

public class LoginTabsFragment extends Fragment implements View.OnClickListener {
    TextView registerText;
    LoginFragment accountFragment;
    LoginByCodeFragment shortcutFragment;
    private Bundle intentExtras;
    private RelativeLayout topLayout;
    private TabLayout tabLayout;
    private String inType = "";
    /**
     * The position of each title is the index stored as that tab's tag and passed to showTab.
     */
    private String[] tabTitles = new String[]{"密码登录", "验证码登录"};
    int currentTab = 0;

    private void readIntent() {
        intentExtras = getActivity().getIntent().getExtras();
        if (intentExtras != null) {
            inType = intentExtras.getString("inType", "");
        }
    }

    /**
     * 顶部tablayout处理
     */
    private void initTabs() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(getResources().getColor(R.color.mmhuisezi), getResources().getColor(R.color.top_head));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.top_head));
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles[i]);
            // The tag stores the tab's index, so the selection listener can map a tab back to
            // showTab without searching.
            tab.setTag(i);
            tabLayout.addTab(tab);
        }

        // The listener is registered after the tabs are added, so adding the first tab does not
        // call showTab; initViews shows tab 0 itself.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int id = (Integer) tab.getTag();
                showTab(id);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 根据选择的tab显示具体页面
     */
    public void showTab(int type) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Hiding both children first leaves only the chosen page visible after the commit.
        hideFragments(transaction);
        switch (type) {
            case 0:
                if (accountFragment != null) {
                    transaction.show(accountFragment);
                } else {
                    accountFragment = new LoginFragment();
                    // Once added, a child is only hidden and shown, never replaced, so its input
                    // survives tab switches. The tag lets onCreateView find it again after the
                    // fragment is recreated.
                    transaction.add(R.id.containert, accountFragment, "accountNumberFragment");
                }
                break;
            case 1:
                if (shortcutFragment != null) {
                    transaction.show(shortcutFragment);
                } else {
                    shortcutFragment = new LoginByCodeFragment();
                    transaction.add(R.id.containert, shortcutFragment, "shortcutFragment");
                }
                break;
            default:
                break;
        }
        transaction.commit();
        // currentTab tracks the last index passed here, including an index that matched neither
        // case.
        currentTab = type;
    }

    public void hideFragments(FragmentTransaction transaction) {
        if (accountFragment != null) {
            transaction.hide(accountFragment);
        }
        if (shortcutFragment != null) {
            transaction.hide(shortcutFragment);
        }
    }

    public void initViews(View rootView) {
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.top_head);
        registerText = (TextView) rootView.findViewById(R.id.txt_register);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_tab);
        initTabs();
        showTab(0);
        registerText.setOnClickListener(this);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rel_top);
        // Entering with "submitByLogin" hides the top bar that holds the register link.
        if ("submitByLogin".equals(inType)) {
            topLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_register://注册
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_login_password, container, false);
        readIntent();
        // 重建时找回已恢复的页面
        accountFragment = (LoginFragment) getChildFragmentManager().findFragmentByTag("accountNumberFragment");
        shortcutFragment = (LoginByCodeFragment) getChildFragmentManager().findFragmentByTag("shortcutFragment");
        initViews(rootView);
        return rootView;
    }
}
