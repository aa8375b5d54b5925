/*
 * Shows a one-time, swipeable four-page welcome guide with a row of page-indicator dots. initPages
 * inflates the pages, attaches them to the pager through GuidePagerAdapter, and marks the first
 * start as done in shared preferences. initDots then maps each page to an ImageView in the dot
 * row, so it must run after initPages. Page changes flow through onPageSelected into updateDots.
 * The disabled dot marks the current page. The button on the last page opens MainActivity and
 * finishes this activity.
 */
package com.dalteren.aole.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalteren.aole.MainActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  引导页
 */
public class FirstStartActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
    private List<View> pageViews;
    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private int currentPage;
    private ImageView[] dotViews;

    private void initPages() {
        StatusBarUtil.setStatusBarColor(this,R.color.transparent);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The fourth page is inflated separately so its toMain button can be wired before it is
        // added to the list.
        RelativeLayout firstDy = (RelativeLayout) inflater.inflate(R.layout.viewpage_firststart_four, null);

        firstDy.findViewById(R.id.toMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstStartActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        pageViews = new ArrayList<View>();
        pageViews.add(inflater.inflate(R.layout.viewpage_firststart_one, null));
        pageViews.add(inflater.inflate(R.layout.viewpage_firststart_two, null));
        pageViews.add(inflater.inflate(R.layout.viewpage_firststart_three, null));
        pageViews.add(firstDy);
        pagerAdapter = new GuidePagerAdapter(pageViews, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // The first-start flag is written as soon as the pages are built, not when the user
        // reaches MainActivity. Leaving the guide early still counts as having seen it.
        SharedPrefsUtil.putValue(this, "isFirstStart", "1");
    }

    /**
     * Serves the prebuilt page views rather than creating them on demand. Each view object is also
     * the key returned from instantiateItem, which is why isViewFromObject compares by identity.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private Activity hostActivity;
        private List<View> pageViews;

        public GuidePagerAdapter(List<View> pageViews, Activity activity) {
            this.pageViews = pageViews;
            hostActivity = activity;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
        @Override
        public int getCount() {
            return pageViews != null ? pageViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inserting at index 0 only affects child order inside the pager container. Paging
            // position comes from the pager, not from that order.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }


    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        updateDots(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void updateDots(int current) {
        // Ignores positions outside the page list and reselection of the current page. The second
        // case keeps currentPage and the disabled dot in step.
        if (current >= 0 && current <= pageViews.size() - 1 && currentPage != current) {
            dotViews[current].setEnabled(false);
            dotViews[currentPage].setEnabled(true);
            currentPage = current;
        }
    }

    private void initDots() {
        LinearLayout dots = (LinearLayout) findViewById(R.id.ll);
        // Expects the dot container to hold at least as many ImageView children as there are
        // pages, one per page in the same order. Fewer children would leave null entries and cause
        // a crash on setEnabled.
        dotViews = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            dotViews[i] = (ImageView) dots.getChildAt(i);
            dotViews[i].setEnabled(true);
        }
        currentPage = 0;
        dotViews[currentPage].setEnabled(false);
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
        // These flags let the layout extend under the status bar, which initPages also makes
        // transparent.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_firststart);
        initPages();
        initDots();
    }


}
