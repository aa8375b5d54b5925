/*
 * Shows a dialog from the dialog_scanshare layout with the given title and a cancel button that
 * dismisses it.
 */
package com.dalteren.aole.Module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalteren.aole.R;

/**
 * 面对面分享：显示分享二维码，让对方扫描
 */
public class ScanShareDialog extends Dialog implements View.OnClickListener {
    private String title;

    public ScanShareDialog(Context context, int theme, String title) {
        super(context, theme);
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered, so any click that reaches here closes the dialog.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scanshare);
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        findViewById(R.id.cancel).setOnClickListener(this);
    }
}
