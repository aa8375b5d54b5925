/*
 * Hosts the login tabs fragment under a title bar and closes itself when an EventBus message with
 * the joinpartnerSuccessToFinish action arrives. The subscription is made in initViews and removed
 * in onDestroy, so it lasts for the activity's lifetime.
 */
package com.dalteren.aole.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteren.aole.R;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.fragment.LoginTabsFragment;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.pojo.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToLoginActivity extends FragmentActivity implements View.OnClickListener{
	private LoginTabsFragment mineFragment;
	private TextView titleView;
	private LinearLayout backButton;
	private Bundle extras;
	private void loadExtras() {
		extras = getIntent().getExtras();
	}

	public void initViews() {
		// EventBus throws when the same object registers twice, so initViews must run only once
		// per instance, as it does from onCreate.
		EventBus.getDefault().register(this);
		StatusBarUtil.setStatusBarColor(this, R.color.top_head);
		titleView = (TextView) findViewById(R.id.txt_head_title);
		titleView.setText("登录");
		backButton = (LinearLayout) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		showTab(0);
	}

	int currentTab=0;
	/**
	 * Hides the fragment if it exists, then shows it, or creates it and adds it under the
	 * "MineFragment" tag on first use.
	 */
	public void showTab(int idx) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		hideFragments(ft);
		switch (idx) {
			case 0:
				if (mineFragment != null) {
					ft.show(mineFragment);
				} else {
					mineFragment = new LoginTabsFragment();
					ft.add(R.id.con_page, mineFragment, "MineFragment");
				}
				break;
			default:
				break;
		}
		ft.commit();
		currentTab = idx;
	}

	public void hideFragments(FragmentTransaction ft) {
		//如果不为空，就先隐藏起来
		if (mineFragment != null) {
			ft.hide(mineFragment);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_cirledetail);
		// 重建时找回已恢复的页面
		mineFragment = (LoginTabsFragment) getSupportFragmentManager().findFragmentByTag("MineFragment");
		// The tag lookup runs before initViews, so showTab(0) shows a restored fragment instead of
		// adding a second one over it; the tag must match the one used in showTab.
		loadExtras();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the subscription made in initViews; without it the bus would keep delivering
		// events to this finished activity.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(MessageEvent event) {
		// Any other action is ignored, and an exception thrown by finish is only printed.
		if(event.getAction().equals(EventActions.joinpartnerSuccessToFinish)){
			try {
				finish();
			}
			catch (Exception e){
				e.printStackTrace();
			}

		}
	}
}
