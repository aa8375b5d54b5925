/*
 * Shows the app's about screen. onCreateView inflates the layout and passes it to initViews, which
 * tints the status bar and writes the app version name into the version text view. Clicks go to
 * onClick, whose switch has only a default branch.
 */
package com.dalteren.aole.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteren.aole.R;
import com.dalteren.aole.util.DeviceInfo;
import com.dalteren.aole.util.StatusBarUtil;

public class AboutFragment extends Fragment implements View.OnClickListener{
	private TextView versionView;


	public void initViews(View view){

		StatusBarUtil.setStatusBarColor(getActivity(), R.color.top_head);

		versionView = (TextView)view. findViewById(R.id.versionMsg);
		// If reading the version name throws, the exception is printed and the text view keeps
		// whatever text the layout gave it.
		try {
			versionView.setText(""+DeviceInfo.getAppVersionName(getActivity()));
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			default:
				break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.activity_appabout,container,false);
		initViews(v);
		return v;
	}

}
