/*
 * Dialog built from dialog_getmoney_sucess that shows an optional title and a close button and
 * reports back through a DialogCallback given at construction. Once onCreate has set the layout,
 * initViews wires the views and starts a background thread that waits two seconds and then calls
 * the callback with this dialog. Because that timer runs regardless of clicks, the callback can
 * fire after the user has closed the dialog, and again if the ok id is clicked.
 */
package com.dalteren.aole.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalteren.aole.R;

public class SuccessDialog extends Dialog implements View.OnClickListener {
    public interface DialogCallback {
        public void onConfirm(Dialog dialog, String inputText);
    }

    private Context context;
    private TextView titleView;
    private TextView cancelView;
    private String title;
    private String emptyText = "";
    private DialogCallback callback;

    public SuccessDialog(Context context, int theme, String title, DialogCallback callback) {
        super(context, theme);
        this.context = context;
        this.title = title;
        this.callback = callback;
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        cancelView.setText("关闭");
        if (title != null && !"".equals(title)) {
            titleView.setText(title);
        }
        // notify the callback after two seconds
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback runs on this background thread, not the UI thread, so any view
                    // changes it makes must be posted to the main thread; an interrupt during the
                    // sleep skips the callback.
                    Thread.sleep(2000);
                    if (callback != null) {
                        callback.onConfirm(SuccessDialog.this, emptyText);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.ok:
                if (callback != null) {
                    callback.onConfirm(this, emptyText);
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_getmoney_sucess);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }
}
