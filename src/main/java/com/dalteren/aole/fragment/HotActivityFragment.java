/*
 * Shows a list of hot activities with a banner carousel in its header. onCreateView builds the
 * views through initViews. It then starts the first list load on the swipe layout and fetches the
 * banners separately. loadActivities replaces the list with page 1, and loadMore appends later
 * pages. They share pageNo, which always names the next page to request. A failed or unparseable
 * refresh offers a reload that calls loadActivities again. Tapping an item opens its link in a web
 * activity and records a view hit for it.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.ShowWebActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.HotAdapter;
import com.dalteren.aole.adapter.ImagePagerAdapter;
import com.dalteren.aole.pojo.ActivityHot;
import com.dalteren.aole.pojo.ImageInfo;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.util.ViewHitTracker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HotActivityFragment extends Fragment implements View.OnClickListener {

    private ReUseListView listView;
    private HotAdapter adapter;
    private View headerView;
    private RollPagerView bannerPager;

    /**
     * The single backing list for the adapter; item clicks index into it by position, so it must
     * stay in the same order as the adapter's rows.
     */
    private List<ActivityHot> hotActivities = new ArrayList<>();

    /**
     * Next page to request: set to 1 at each refresh and advanced only after a page has been
     * received.
     */
    private int pageNo = 1;
    private int pageSize = 12;

    private boolean hasMore = true;

    /**
     * 加载数据
     */
    public void loadActivities() {
        pageNo = 1;
        // A refresh clears the no-more flag so that paging can resume after an earlier load
        // reached the end.
        listView.getListView().setNoMore(false);
        HttpRequest.get("/interfaces/shouye/getActivityHotList/pageno/" + pageNo, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listView.getSwipeList().setRefreshing(false);
                // On failure the reload view is shown, and its listener calls this method again.
                listView.showReload();
                ToastUtil.show(getActivity(), "网络有点不给力");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                listView.getSwipeList().setRefreshing(false);
                Log.d("statusCode", statusCode + "");
                try {
                    String json = new String(responseBody);
                    // The body is a bare JSON array; each element is turned back into text and
                    // parsed into an ActivityHot with fastjson.
                    JSONArray jsonArray = new JSONArray(json);
                    List<ActivityHot> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ActivityHot hot = JSON.parseObject(jsonArray.get(i).toString(), ActivityHot.class);
                        items.add(hot);
                    }
                    // Replaces rather than appends, so a refresh never duplicates rows that were
                    // already shown. pageNo becomes 2, which is the page loadMore asks for next.
                    hotActivities.clear();
                    hotActivities.addAll(items);
                    pageNo++;//下次抓取即为下一页
                    adapter.setItems(hotActivities);
                    listView.notifyDataChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    listView.showReload();
                }

            }
        });
    }

    public void loadMore() {
        HttpRequest.get("/interfaces/shouye/getActivityHotList/pageno/" + pageNo, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The load-more footer is completed on both outcomes. After a failure pageNo is
                // unchanged, so the next attempt asks for the same page.
                listView.getListView().refreshComplete(10);
                ToastUtil.show(getActivity(), "网络有点不给力");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("statusCode", statusCode + "");
                listView.getListView().refreshComplete(10);
                try {
                    String json = new String(responseBody);
                    JSONArray jsonArray = new JSONArray(json);
                    List<ActivityHot> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ActivityHot hot = JSON.parseObject(jsonArray.get(i).toString(), ActivityHot.class);
                        items.add(hot);
                    }
                    // An empty page is the end signal. It turns off further load-more calls until
                    // the next refresh clears the flag.
                    if (items.size() > 0) {
                        // Appends after the rows already shown and advances pageNo, e.g. from 2 to
                        // 3 once page 2 has arrived.
                        hotActivities.addAll(items);
                        pageNo++;//下次抓取即为下一页
                        adapter.setItems(hotActivities);
                        listView.notifyDataChanged();
                    } else {
                        listView.getListView().setNoMore(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取头部banner
     */
    public void loadBanners() {
        HttpRequest.get("/interfaces/shouye/getActivityBanner", null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("statusCode", statusCode + "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The banner list is parsed with Gson through a TypeToken, because the element
                    // type of a generic List has to be given at runtime.
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<ImageInfo>>() {
                    }.getType();
                    List<ImageInfo> banners = gson.fromJson(new String(responseBody), type);
                    // Banner failures are only logged, and the carousel is given an adapter only
                    // when parsing succeeds.
                    bannerPager.setAdapter(new ImagePagerAdapter(getActivity(), banners));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void initViews(View rootView) {

        // The header is inflated without a parent and handed to the list together with the
        // adapter, so the banner scrolls as part of the list.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_hotactivity_headview, null);

        listView = (ReUseListView) rootView.findViewById(R.id.listview_aole);
        adapter = new HotAdapter(getActivity());
        listView.setHeadViewAndAdapter(headerView, adapter);

        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadActivities();

                    }
                }, 10);
            }
        });

        listView.getListView().setOnLoadMoreListener(new com.github.jdsjlzx.interfaces.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        listView.setOnReLoadListener(new ReUseListView.OnReLoadListener() {
            @Override
            public void onReLoad() {
                // Posting to the swipe layout lets the reload view be cleared and the spinner
                // started before the data is fetched again.
                listView.getSwipeList().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.notifyDataChanged();
                        listView.getSwipeList().setRefreshing(true);
                        loadActivities();
                    }
                });
            }
        });

        // itemClickListener is a field initializer, so it has already been assigned by the time
        // initViews runs.
        adapter.setOnHotClickListener(itemClickListener);
        bannerPager = (RollPagerView) headerView.findViewById(R.id.roll_view_pager);
        bannerPager.setPlayDelay(2000);
        bannerPager.setAnimationDurtion(500);
        bannerPager.setHintView(new ColorPointHintView(getActivity(), Color.YELLOW, Color.WHITE));
    }

    private HotAdapter.OnHotClickListener itemClickListener = new HotAdapter.OnHotClickListener() {
        @Override
        public void onItemClick(int position) {
            // Title and URL are taken from the backing list at the clicked position and passed to
            // the web activity as extras.
            Intent toShow = new Intent(getActivity(), ShowWebActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("title", hotActivities.get(position).getTitle());
            bundle.putString("url", hotActivities.get(position).getHot_url());

            toShow.putExtras(bundle);
            startActivity(toShow);

            // The view hit is recorded with the item's id turned into a string, after the web
            // activity has been started.
            ViewHitTracker.recordViewHit(getActivity(), "" + hotActivities.get(position).getId());
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_hotactivity, container, false);
        initViews(rootView);
        // Posting to the swipe layout defers the spinner and the first load until the view has
        // been attached.
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                loadActivities();
            }
        });

        // Banners are requested at the same time as the list and do not wait for it.
        loadBanners();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("");
    }
}
