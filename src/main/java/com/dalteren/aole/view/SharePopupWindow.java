/*
 * Popup window built from popupwindow_share, with two rows that forward clicks to the caller's
 * listener and a cancel view that closes it. Building it dims the host activity window to half
 * alpha straight away, and each dismissal restores full alpha through the dismiss listener. The
 * rows do not dismiss the popup themselves, so the caller's listener decides whether it closes.
 */
package com.dalteren.aole.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalteren.aole.R;

public class SharePopupWindow extends PopupWindow {
    private View contentView;


    //分享弹窗
    public SharePopupWindow(final Activity activity, View.OnClickListener itemClick) {
        super(activity);
        // 初始化控件
        initView(activity, itemClick);
    }

    private void initView(final Activity activity, View.OnClickListener itemClick) {
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_share, null);
        RelativeLayout weix = (RelativeLayout) contentView.findViewById(R.id.rl_weix);
        RelativeLayout weixpyq = (RelativeLayout) contentView.findViewById(R.id.rl_weixpyq);
        TextView cancle = (TextView) contentView.findViewById(R.id.share_cancle);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopupWindow.this.dismiss();
                // 0.0-1.0
                setWindowAlpha(activity, 1f);
            }
        });
        weix.setOnClickListener(itemClick);
        weixpyq.setOnClickListener(itemClick);

        // 设置弹窗的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        // 设置窗口背景透明
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Dimming happens at construction, not when the popup is shown, so the activity stays at
        // 0.5 alpha until this popup is dismissed.
        setWindowAlpha(activity, 0.5f);

        // 关闭时恢复窗口透明度
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
    }

    //0.0-1.0
    public void setWindowAlpha(Activity activity, float alpha) {
        // Edits the window's current attributes and writes them back with setAttributes, since
        // changing the params object alone does not update the window; FLAG_DIM_BEHIND is added on
        // every call, including the restoring call with 1f.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }
}
