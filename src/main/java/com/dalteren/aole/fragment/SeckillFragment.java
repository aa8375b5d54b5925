/*
 * Lists flash-sale goods from a paged seckill endpoint, stamps every loaded item with the time of
 * day it arrived, and redraws the list once a second so rows can reflect time passing since then.
 * The first load resets paging and replaces the list, the next load appends; both share goodsList
 * and the page counter. After a first-page response whose status isn't "404", startTimer begins
 * the one-second redraw, which onDestroy stops. Row buttons pass the GoodsInfo at the clicked
 * index of goodsList, and the cart button also passes the seconds since that item was stamped.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.SeckillAdapter;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.pojo.GoodsList;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.GoodsNavigator;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.TimeUtils;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SeckillFragment extends Fragment {

    /**
     * Set in initViews; every loader and the timer task use it, so they must run after
     * onCreateView.
     */
    private ReUseListView listView;

    private SeckillAdapter adapter;

    /**
     * Backing list for the adapter; click positions index into it, and each entry carries its
     * arrival stamp.
     */
    private List<GoodsInfo> goodsList = new ArrayList<>();

    /**
     * Next page to request: reset to 1 by loadFirstPage and raised after each load that adds
     * items.
     */
    private int page = 1;
    private int pageSize = 10;

    private boolean canLoadMore = true;

    /**
     * Replaced on every startTimer call after the old one is cancelled; onDestroy cancels the
     * current one.
     */
    private Timer timer;
    private TimerTask timerTask;

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
        }
    }

    private void startTimer() {
        // Cancelling first keeps repeated refreshes from stacking several one-second timers.
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        elapsedSeconds = 0;

        // 每秒刷新一次列表
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the UI thread.
                elapsedSeconds++;

                // The redraw is handed to the UI thread because views may only be changed there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.notifyDataChanged();
                    }
                });

            }
        };
        // First run after one second, then every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 加载第一页
     */
    public void loadFirstPage() {
        // Reset before the request so the path below asks for page 1.
        page = 1;
        listView.getListView().setNoMore(false);
        HttpRequest.get("/interfaces/tbkgoodsapi/getSeckill/status/1/pageno/" + page, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                listView.getSwipeList().setRefreshing(false);
                Log.d("statusCode", statusCode + "   444444444444444");
                try {
                    String jsonStr = new String(response);
                    // A "404" status here leaves the current list, paging and timer untouched.
                    if (!"404".equals(new JSONObject(jsonStr).getString("status"))) {
                        GoodsList gl = JSON.parseObject(jsonStr, GoodsList.class);
                        if (gl != null) {
                            goodsList.clear();
                            for (int i = 0; i < gl.getMsg().size(); i++) {
                                // Every item of the page gets the same stamp from
                                // TimeUtils.secondsOfDay, which onCartClick later subtracts from
                                // the current value.
                                gl.getMsg().get(i).setAddDataTime(TimeUtils.secondsOfDay());
                            }
                            goodsList.addAll(gl.getMsg());
                            page++;
                            adapter.setItems(goodsList);
                            listView.notifyDataChanged();

                        }

                        // Runs for any non-"404" status, even when parsing gave null, and restarts
                        // the tick count from 0.
                        startTimer();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Parse errors, including a missing status key, switch to the reload panel.
                    listView.showReload();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] err_response, Throwable e) {
                listView.getSwipeList().setRefreshing(false);
                listView.showReload();
                ToastUtil.show(getActivity(), "网络有点不给力");
            }
        });
    }

    public void initViews(View view) {
        listView = (ReUseListView) view.findViewById(R.id.listview_aole);
        adapter = new SeckillAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Built on the main thread that delivers the refresh; the 10 ms delay runs the
                // load just after the callback returns.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage();
                    }
                }, 10);
            }
        });

        listView.getListView().setOnLoadMoreListener(new com.github.jdsjlzx.interfaces.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }

        });
        listView.setOnReLoadListener(new ReUseListView.OnReLoadListener() {
            @Override
            public void onReLoad() {
                // Queued so the loading state, spinner and reload run on the UI thread in that
                // order.
                listView.getSwipeList().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.showLoading();
                        listView.getSwipeList().setRefreshing(true);
                        loadFirstPage();
                    }
                });
            }
        });

        adapter.setOnSeckillListener(itemListener);
    }

    private SeckillAdapter.SeckillClickListener itemListener = new SeckillAdapter.SeckillClickListener() {

        @Override
        public void onBuyClick(int position) {
            // Buy and remind each hand the clicked GoodsInfo to GoodsNavigator.
            GoodsNavigator.openCoupon(getActivity(), goodsList.get(position));
        }

        @Override
        public void onRemindClick(int position) {
            GoodsNavigator.openShareMoney(getActivity(), goodsList.get(position));
        }

        @Override
        public void onCartClick(int position) {
            int time = goodsList.get(position).getAddDataTime();
            int curTime = TimeUtils.secondsOfDay();

            // Adding 86400 keeps the result positive across midnight: stamped at 86000 and clicked
            // at 400 gives (400 - 86000 + 86400) % 86400 = 800 seconds; stamped at 100 and clicked
            // at 160 gives 60.
            GoodsNavigator.openGoodsDetailReduce(getActivity(), goodsList.get(position), (curTime - time + 86400) % 86400); // 过了零点也接着算
        }
    };

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        HttpRequest.get("/interfaces/tbkgoodsapi/getSeckill/status/1/pageno/" + page, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] resObj) {
                Log.d("statusCode", statusCode + "   444444444444444");
                // Ends the footer loading state before parsing, so it clears even when parsing
                // throws.
                listView.getListView().refreshComplete(10);
                try {
                    String jsonStr = new String(resObj);
                    if ("404".equals(new JSONObject(jsonStr).getString("status"))) {
                        listView.getListView().setNoMore(true);
                    } else {
                        GoodsList gl = JSON.parseObject(jsonStr, GoodsList.class);
                        if (gl != null) {
                            // An empty page ends paging without advancing page.
                            if (gl.getMsg().size() > 0) {
                                for (int i = 0; i < gl.getMsg().size(); i++) {
                                    // Items of this page get their own, later stamp, so their
                                    // elapsed times differ from those of earlier pages.
                                    gl.getMsg().get(i).setAddDataTime(TimeUtils.secondsOfDay());
                                }
                                goodsList.addAll(gl.getMsg());
                                page++;
                                adapter.setItems(goodsList);
                                listView.notifyDataChanged();
                            } else {
                                listView.getListView().setNoMore(true);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Unlike the first load, a parse failure here ends paging instead of showing
                    // the reload panel.
                    listView.getListView().setNoMore(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] resObj, Throwable e) {
                // A failed request leaves page as it was, so the next load-more retries the same
                // page.
                listView.getListView().refreshComplete(10);
                ToastUtil.show(getActivity(), "网络有点不给力");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_seckill_list, container, false);

        readArguments();

        initViews(view);

        // Posted to the swipe layout's queue so the spinner and first load start after the view is
        // returned.
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                loadFirstPage();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the one-second redraw so its task no longer runs once the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so each start report is paired with an end report.
        Analytics.onPageEnd("秒杀专区");      //统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("秒杀专区");  //统计页面
    }

    /**
     * Count of timer ticks since the last startTimer call; reset there and raised once per tick on
     * the timer thread.
     */
    private int elapsedSeconds = 0;
}
