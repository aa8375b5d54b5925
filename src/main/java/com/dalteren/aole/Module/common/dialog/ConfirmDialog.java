/*
 * Shows a dialog from the dialog_confirm layout with a title, a message and cancel and OK buttons.
 * OK calls the listener, and both buttons dismiss the dialog.
 */
package com.dalteren.aole.Module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalteren.aole.R;

/**
 * 确认对话框：取消 / 确定
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public interface OnConfirmListener {
        /**
         * inputText receives emptyText, which this class never changes, so it is always empty
         * here.
         */
        public void onConfirm(Dialog dialog, String inputText);
    }

    private OnConfirmListener listener;
    private String title;
    private String message;
    private String emptyText = "";

    public ConfirmDialog(Context context, int theme, String title, String message, OnConfirmListener listener) {
        super(context, theme);
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        TextView messageView = (TextView) findViewById(R.id.message_tv);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        // A null or empty title or message keeps whatever text the layout provides.
        if (title != null && !"".equals(title)) {
            titleView.setText(title);
        }
        if (message != null && !"".equals(message)) {
            messageView.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.ok:
                // The listener runs before dismiss, so it can still use the dialog it is given.
                // With no listener, OK only closes the dialog.
                if (listener != null) {
                    listener.onConfirm(this, emptyText);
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
        // The text views exist only after setContentView, so initViews runs here, on first show,
        // rather than in the constructor.
        setContentView(R.layout.dialog_confirm);
        initViews();
    }
}
