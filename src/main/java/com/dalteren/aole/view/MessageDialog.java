/*
 * Modal dialog built from dialog_conscommission_rule that shows an optional title and a close
 * button. onCreate sets the layout and turns off outside-touch cancelling before initViews looks
 * up views, since findViewById finds nothing until the content view is set. Clicks come back
 * through onClick, which dismisses on cancel and, for the ok id, notifies a ConfirmListener first.
 */
package com.dalteren.aole.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalteren.aole.R;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener listener;
    private Context context;
    private TextView titleView;
    private TextView cancelView;
    private String title;
    private String emptyText = "";

    public MessageDialog(Context context, int theme, String title) {
        super(context, theme);
        this.context = context;
        this.title = title;
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        cancelView.setText("关闭");
        // A null or empty title leaves whatever text the layout gives title_tv.
        if (title != null && !"".equals(title)) {
            titleView.setText(title);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.ok:
                if (listener != null) {
                    // Notifies before dismissing, so the listener receives this dialog while it is
                    // still showing.
                    listener.onConfirm(this, emptyText);
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public interface ConfirmListener {
        public void onConfirm(Dialog dialog, String inputText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_conscommission_rule);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }
}
