/*
 * Shows one system message that arrives as a serialized MsgInfo under the "data" argument.
 * onCreateView reads it, inflates the layout, and initViews finds the three text views before
 * bindData fills in title, date and content.
 */
package com.dalteren.aole.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteren.aole.R;
import com.dalteren.aole.pojo.MsgInfo;

public class SystemMsgDetailFragment extends Fragment {
	private MsgInfo msg;
	private TextView titleView, timeView, contentView;

	private void loadArguments() {
		Bundle args = getArguments();
		if (args != null) {
			msg = (MsgInfo) args.getSerializable("data");
		}
	}


	private void bindData(){
		// With no message, the views keep their layout text.
		if(msg != null){
			try {
				titleView.setText(""+msg.getTitle());
				String time = msg.getCreates_time();
				// Only the first 10 characters are kept, so a 19-character timestamp loses its
				// time part. A null time throws at this point, leaving time and content unset.
				if(time.length() > 10){
					time = time.substring(0,10);
				}
				timeView.setText(""+time);
				contentView.setText(msg.getContent());
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public void initViews(View view){
		titleView = (TextView) view.findViewById(R.id.title);
		timeView = (TextView) view.findViewById(R.id.time);
		contentView = (TextView) view.findViewById(R.id.content);
		bindData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		loadArguments();

		View v = inflater.inflate(R.layout.fragment_systemmsg_detail,container,false);
		initViews(v);
		return v;
	}

}
