/*
 * Cycles a TextSwitcher through a list of strings. startAutoScroll posts scrollTask to a
 * main-looper handler, and each run shows the next string and reposts itself after textStillTime
 * until stopAutoScroll removes it. The two TextViews from makeView share the style fields via
 * applyStyle, and a click on either reports currentId modulo the list size.
 */
package com.dalteren.aole.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的公告：每隔 textStillTime 向上换下一条
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<String> textList = new ArrayList<String>();
    /**
     * -1 means nothing shown yet; each tick adds one, and the shown index is currentId modulo the
     * list size.
     */
    private int currentId = -1;
    private float textSize = 14;
    private int padding = 5;
    private int textColor = Color.BLACK;
    private long textStillTime = 3000;
    private OnItemClickListener itemClickListener;
    /**
     * Bound to the main looper, so setText in scrollTask runs on the UI thread whichever thread
     * starts scrolling.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // An empty list still reposts, so the loop keeps ticking and starts showing text once
            // setTextList fills it.
            if (textList.size() > 0) {
                currentId++;
                // With 3 titles, currentId 0, 1, 2, 3 shows items 0, 1, 2, 0.
                setText(textList.get(currentId % textList.size()));
            }
            handler.postDelayed(this, textStillTime);
        }
    };

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    public void setTextList(List<String> titles) {
        // Resets currentId so the next tick shows item 0; the current text stays until then.
        textList.clear();
        textList.addAll(titles);
        currentId = -1;
    }

    /** 字号(sp)、内边距(px)、颜色 */
    public void setTextStyle(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle((TextView) getChildAt(i));
        }
    }

    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        // The new view rises from one own height below (Y 1 to 0) while the old one leaves upward
        // (Y 0 to -1).
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startAutoScroll() {
        // Removing first keeps repeated starts from running two loops at double speed.
        handler.removeCallbacks(scrollTask);
        handler.post(scrollTask);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setMaxLines(1);
        applyStyle(textView);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first tick currentId is -1, so clicks report nothing; later,
                // currentId 4 with 3 titles reports position 1.
                if (itemClickListener != null && textList.size() > 0 && currentId != -1) {
                    itemClickListener.onItemClick(currentId % textList.size());
                }
            }
        });
        return textView;
    }

    private void applyStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
    }
}
