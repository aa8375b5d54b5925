/*
 * Shows the settings screen, which here only colours the status bar, sets its title and closes on
 * the back button. onCreate must set the layout before initViews looks up the title and back views
 * in it.
 */
package com.dalteren.aole.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteren.aole.R;
import com.dalteren.aole.util.StatusBarUtil;

/**
 * explain:设置
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout backButton;

    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleView = (TextView) findViewById(R.id.txt_head_title);
        titleView.setText("设置");

        backButton = (LinearLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes first, because the findViewById calls in initViews return null
        // before a layout is set.
        setContentView(R.layout.activity_setting);
        initViews();
    }
}
