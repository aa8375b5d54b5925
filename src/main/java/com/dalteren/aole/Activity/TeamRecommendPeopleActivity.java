/*
 * Hosts a single list page of recommended people for a team in R.id.con_page, with the team id
 * read from the intent's "id" extra. onCreate calls loadExtras before initViews, so the fragment
 * that initViews creates through showTab(0) already receives the team id.
 */
package com.dalteren.aole.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteren.aole.R;
import com.dalteren.aole.fragment.MyTeamListFragment;
import com.dalteren.aole.util.StatusBarUtil;

public class TeamRecommendPeopleActivity extends FragmentActivity implements View.OnClickListener{

	private MyTeamListFragment listFragment, secondFragment;
	private TextView titleView;
	private LinearLayout backButton;
	private Bundle extras;
	private String teamId;

	private void loadExtras() {
		extras = getIntent().getExtras();
		if (null != extras) {
			teamId = extras.getString("id");
		}
	}

	public void initViews() {
		StatusBarUtil.setStatusBarColor(this, R.color.top_head);
		titleView = (TextView) findViewById(R.id.txt_head_title);
		titleView.setText("推荐人");
		backButton = (LinearLayout) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		showTab(0);
	}

	int currentTab=0;
	/**
	 * Hides every existing fragment, then shows the page for idx, creating and adding it under a
	 * tag the first time. Only index 0 has a page; any other value just hides everything and still
	 * updates currentTab.
	 */
	public void showTab(int idx) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		hideFragments(ft);
		switch (idx) {
			case 0:
				if (listFragment != null) {
					ft.show(listFragment);
				} else {
					listFragment = MyTeamListFragment.newInstance(3, teamId);
					ft.add(R.id.con_page, listFragment, "aMyTeamListFragment");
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
		if (listFragment != null) {
			ft.hide(listFragment);
		}
		if (secondFragment != null) {
			ft.hide(secondFragment);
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
		setContentView(R.layout.activity_teamrecommendpeople);
		loadExtras();
		initViews();
	}
}
