// Small working replacement for com.jude.rollviewpager.RollPagerView: a ViewPager that pages through
// the adapter's items every play delay, with a dot hint view at the bottom.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends RelativeLayout {
    private final ViewPager pager;
    private ColorPointHintView hint;
    private int delay;
    private final Runnable next = new Runnable() {
        public void run() {
            PagerAdapter a = pager.getAdapter();
            if (a != null && a.getCount() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % a.getCount());
            postDelayed(this, delay);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(-1, -1));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                if (hint != null) hint.setCurrent(position);
            }
        });
    }

    public void setPlayDelay(int delay) {
        this.delay = delay;
        removeCallbacks(next);
        if (delay > 0) postDelayed(next, delay);
    }

    // the page slide keeps ViewPager's own duration
    public void setAnimationDurtion(int duration) {
    }

    public void setHintView(ColorPointHintView hintView) {
        if (hint != null) removeView(hint);
        hint = hintView;
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(hint, lp);
        setAdapter(pager.getAdapter());
    }

    public void setAdapter(PagerAdapter adapter) {
        if (adapter != pager.getAdapter()) pager.setAdapter(adapter);
        if (hint != null) hint.setCount(adapter == null ? 0 : adapter.getCount());
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPlayDelay(delay);
    }

    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
