/*
 * Builds the shopping screen: a scrollable tab bar and a view pager with one GoodsListFragment
 * page per goods category, plus loading, list and reload panels of which one is shown at a time.
 * The category names and ids start as a built-in list of ten, but the pager is only attached after
 * loadCategories fetches the list from the server and replaces both arrays. Names and ids are
 * paired by index, so both arrays must keep the same length. Tapping the reload panel starts the
 * fetch again.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.GoodsTypeList;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;

import org.json.JSONObject;

/**
 * 分类
 */
public class ShoppingFragment extends Fragment {

    private TabLayout tabLayout;
    private LinearLayout backButton;
    private ViewPager viewPager;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout loadingLayout;
    private LinearLayout listLayout;
    private LinearLayout reloadLayout;
    TextView titleView;

    private CategoryPagerAdapter pagerAdapter;

    /**
     * Tab titles, paired by index with categoryIds; loadCategories replaces both arrays with the
     * server's list before building the pager.
     */
    private String[] categoryNames = new String[]{"澳乐", "女装", "家具", "数码", "食品",
            "鞋包", "美妆", "男装", "内衣", "户外"};
    /**
     * Ids passed to GoodsListFragment.newInstance; the first, "100", matches that fragment's
     * default id.
     */
    private String[] categoryIds = new String[]{"100", "101", "102", "103", "104", "105", "106", "107", "108", "109"};

    private void setupTabs() {
        // Scrollable mode lets any number of categories fit in one row of tabs.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // First color for unselected tab text, second for the selected tab.
        tabLayout.setTabTextColors(getActivity().getResources().getColor(R.color.yangjia),
                getActivity().getResources().getColor(R.color.colorAccent));

        tabLayout.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.colorAccent));

        // One tab per name, tagged with its index.
        for (int i = 0; i < categoryNames.length; i++) {
            TabLayout.Tab tabBtn = tabLayout.newTab();
            tabBtn.setText(categoryNames[i]);
            tabBtn.setTag(i);
            tabLayout.addTab(tabBtn);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab only reads its position; switching pages comes from the link
                // made by setupWithViewPager.
                int index = tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.e("fwefwf", "ooo");
            }
        });
    }

    /**
     * Reads the outer arrays each time it is asked, so count, titles and ids follow whatever
     * loadCategories stored last.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return categoryNames.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page gets its own GoodsListFragment for the id at the same index.
            return GoodsListFragment.newInstance(categoryIds[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryNames[position];
        }
    }

    /**
     * 加载商品类别
     */
    public void loadCategories() {
        HttpRequest.get("/interfaces/tbkgoodsapi/getGoodsType", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Stopped first so the spinner also stops when parsing throws.
                swipeLayout.setRefreshing(false);
                Log.d("statusCode", statusCode + "   444444444444444");
                try {
                    String jsonStr = new String(response);
                    // 没有类别时显示重新加载, 有类别时下面换成列表
                    loadingLayout.setVisibility(View.GONE);
                    reloadLayout.setVisibility(View.VISIBLE);
                    // The list panel appears only for a non-"404" status with at least one
                    // category; otherwise the reload panel set above stays visible.
                    if (!"404".equals(new JSONObject(jsonStr).getString("status"))) {
                        GoodsTypeList gl = JSON.parseObject(jsonStr, GoodsTypeList.class);
                        if (gl != null && gl.getMsg().size() > 0) {
                            // Arrays are sized to the server's count: six categories give six tabs
                            // and six pages.
                            categoryNames = new String[gl.getMsg().size()];
                            categoryIds = new String[gl.getMsg().size()];
                            for (int i = 0; i < gl.getMsg().size(); i++) {
                                categoryNames[i] = gl.getMsg().get(i).getName();
                                // Numeric ids are turned into strings for the request path that
                                // GoodsListFragment builds.
                                categoryIds[i] = String.valueOf(gl.getMsg().get(i).getId());
                            }

                            // Page fragments are managed by the fragment manager this fragment
                            // belongs to.
                            pagerAdapter = new CategoryPagerAdapter(
                                    getFragmentManager());
                            viewPager.setAdapter(pagerAdapter);

                            setupTabs();

                            // Links the pager to the tabs so swiping a page and tapping a tab stay
                            // in step, with tab titles taken from getPageTitle.
                            tabLayout.setupWithViewPager(viewPager);
                            loadingLayout.setVisibility(View.GONE);
                            listLayout.setVisibility(View.VISIBLE);
                            reloadLayout.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception ex) {
                    // Any parse failure, such as a body without a status key, leaves only the
                    // reload panel visible.
                    loadingLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                    reloadLayout.setVisibility(View.VISIBLE);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] err_response, Throwable e) {
                // A network failure stops the spinner, shows only the reload panel and a toast.
                swipeLayout.setRefreshing(false);
                loadingLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.VISIBLE);
                ToastUtil.show(getActivity(), "网络有点不给力");
            }
        });

    }

    public void initViews(View view) {
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.top_head);
        titleView = (TextView) view.findViewById(R.id.txt_head_title);
        titleView.setText("商城");

        backButton = (LinearLayout) view.findViewById(R.id.btn_back);
        backButton.setVisibility(View.GONE);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_tab);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeList);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_ly);
        listLayout = (LinearLayout) view.findViewById(R.id.list_ly);
        reloadLayout = (LinearLayout) view.findViewById(R.id.reload_ly);

        // Tapping reload shows the loading panel and spinner, then fetches the categories again.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        reloadLayout.setVisibility(View.GONE);
                        swipeLayout.setRefreshing(true);
                        loadCategories();
                    }
                });
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_shopping, container, false);

        initViews(view);
        // Posted to the swipe layout's queue so the spinner and category fetch start after the
        // view is returned.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                loadCategories();
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports this page's end under the same name that onResume uses for its start.
        Analytics.onPageEnd("商城首页");      //统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("商城首页");  //统计页面
    }

}
