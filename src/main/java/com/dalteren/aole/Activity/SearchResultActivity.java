/*
 * Shows the goods found for a search keyword in a two-column grid, with pull-to-refresh and
 * paging. onCreate reads the keyword, builds the views, then posts a first refreshData.
 * refreshData fetches page 1 and replaces the list, while loadMore appends the next page. Both
 * methods share pageNo, goodsList and showingRecommend. When the keyword search answers status
 * "400", the screen switches to the recommended list for the rest of its life. Tapping an item
 * opens GoodsDetailActivity with that GoodsInfo.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.ShoppingAdapter;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.pojo.GoodsList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Title: SearchResultActivity.java
 * @Package com.dalteren.aole.Activity
 * @Description: 搜索结果页
 */
public class SearchResultActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    /**
     * Backing list that is handed to the adapter. The item click listener indexes it by position,
     * so it must stay in step with what the adapter shows.
     */
    private List<GoodsInfo> goodsList = new ArrayList<>();
    private ShoppingAdapter adapter;
    /**
     * Next page to request. refreshData resets it to 1, and each successful load increments it.
     * For example, refresh loads page 1 and leaves 2; the next loadMore asks for page 2 and leaves
     * 3.
     */
    private int pageNo = 1;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private String keyWord = "";
    private String categoryId = "100";
    private Bundle intentExtras;
    /**
     * Once set to true it is never set back, so later refreshes and load-mores also use the
     * recommended-list URL instead of the keyword URL.
     */
    private boolean showingRecommend = false;
    private LinearLayout emptyTipsLayout;
    private ReUseListView listView;

    /**
     * Must run before initView, which puts keyWord into the title. If the extras exist but have no
     * "keyWord", getString gives null, which the title code tolerates.
     */
    private void initData() {
        intentExtras = getIntent().getExtras();
        if (intentExtras != null)
            keyWord = intentExtras.getString("keyWord");

    }

    /**
     * Needs setContentView to have run first, because every findViewById here expects the search
     * layout.
     */
    public void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleView = (TextView) findViewById(R.id.txt_head_title);
        listView = (ReUseListView) findViewById(R.id.listview_aole);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                this, 2);
        listView.getListView().setLayoutManager(gridLayoutManager);

        adapter = new ShoppingAdapter(this);
        listView.setAdapter(adapter);

        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The pull gesture only schedules the request, 10 ms later, rather than starting
                // it inside the callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 10);

            }
        });
        listView.getListView().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        listView.setOnReLoadListener(new ReUseListView.OnReLoadListener() {
            @Override
            public void onReLoad() {
                // Posting to the swipe layout lets setRefreshing(true) run on the UI thread after
                // any pending layout pass, so the spinner shows while the retry request runs.
                listView.getSwipeList().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.notifyDataChanged();
                        listView.getSwipeList().setRefreshing(true);
                        refreshData();
                    }
                });
            }
        });


        adapter.setOnItemClickListener(itemClickListener);

        findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Guards against keyWord being null when the extras lack the key.
        titleView.setText(keyWord == null ? "" : keyWord);
        emptyTipsLayout = (LinearLayout) findViewById(R.id.searchNullTips_ly);

    }


    /**
     * The tapped GoodsInfo travels to the detail screen under the key "data" via putSerializable.
     */
    private ShoppingAdapter.ShoppingItemClickListener itemClickListener = new ShoppingAdapter.ShoppingItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(SearchResultActivity.this,
                    GoodsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", goodsList.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };


    /**
     * Starts again from page 1 and clears the grid's no-more flag, so paging can resume after an
     * earlier end of list.
     */
    public void refreshData() {
        pageNo = 1;
        listView.getListView().setNoMore(false);

        // Falls back to the recommended list once the keyword search returned nothing
        String url = !showingRecommend ? "/interfaces/tbkgoodsapi/getGoodsByKeyword/keyword/"
                + HttpRequest.pathText(keyWord) + "/pageno/" + pageNo : "/interfaces/tbkgoodsapi/getLoverList/pageno/" + pageNo;
        HttpRequest.get(url, null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // The spinner is stopped before the body is parsed, so a parse exception
                        // in the catch below still leaves it stopped.
                        listView.getSwipeList().setRefreshing(false);
                        listView.showReload();
                        ToastUtil.show(SearchResultActivity.this, "网络有点不给力");

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        listView.getSwipeList().setRefreshing(false);
                        Log.d("statusCode", statusCode + "   444444444444444");
                        try {
                            String responseStr = new String(responseBody);
                            JSONObject json = new JSONObject(responseStr);
                            String status = json.getString("status");
                            // A "400" answer means the keyword found nothing. On the first such
                            // answer the screen switches to recommended goods and shows the
                            // empty-search tips. It then calls loadMore, which appends recommended
                            // page 1 to the existing list without clearing it. A "400" while
                            // already in recommend mode changes nothing.
                            if ("400".equals(status)) {
                                if (!showingRecommend) {
                                    showingRecommend = true;
                                    titleView.setText("推荐商品");
                                    emptyTipsLayout.setVisibility(View.VISIBLE);
                                    pageNo = 1;
                                    loadMore();
                                }
                            } else {
                                GoodsList resultBean = JSON.parseObject(
                                        responseStr, GoodsList.class);
                                if (resultBean != null) {
                                    // A refresh replaces the list instead of appending. After page
                                    // 1 loads, pageNo becomes 2.
                                    goodsList.clear();
                                    goodsList.addAll(resultBean.getMsg());
                                    pageNo++;
                                    adapter.setData(goodsList);
                                    listView.notifyDataChanged();
                                }
                            }

                        } catch (Exception e) {
                            // Malformed JSON or a missing "status" is only printed; the list keeps
                            // its previous contents.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the same URL as refreshData but with the current pageNo. It relies on refreshData or
     * a previous loadMore having advanced pageNo past the pages already shown.
     */
    public void loadMore() {

        String url = !showingRecommend ? "/interfaces/tbkgoodsapi/getGoodsByKeyword/keyword/" + HttpRequest.pathText(keyWord) + "/pageno/" + pageNo
                : "/interfaces/tbkgoodsapi/getLoverList/pageno/" + pageNo;

        HttpRequest.get(url, null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                        // Ends the grid's loading-footer state on failure as well, so another
                        // load-more can be triggered later.
                        listView.getListView().refreshComplete(
                                10);
                        ToastUtil.show(SearchResultActivity.this, "网络有点不给力");

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Log.d("statusCode", statusCode + "   444444444444444");
                        listView.getListView().refreshComplete(10);
                        try {
                            String responseStr = new String(responseBody);
                            JSONObject json = new JSONObject(responseStr);
                            String status = json.getString("status");
                            // Status "404" or "400" ends paging, and so does an empty page below.
                            // setNoMore(true) stops further load-more calls until refreshData
                            // clears the flag.
                            if (!"404".equals(status) && !"400".equals(status)) {
                                GoodsList resultBean = JSON.parseObject(responseStr, GoodsList.class);
                                if (resultBean != null) {
                                    if (resultBean.getMsg().size() > 0) {
                                        // Appends rather than replaces. pageNo only advances when
                                        // the page had items, so an empty page leaves it
                                        // unchanged.
                                        goodsList.addAll(resultBean.getMsg());
                                        pageNo++;
                                        adapter.setData(goodsList);
                                        listView.notifyDataChanged();
                                    } else
                                        listView.getListView().setNoMore(true);

                                }
                            } else
                                listView.getListView().setNoMore(true);
                        } catch (Exception e) {
                            // Parse failures are swallowed here too. The footer was already
                            // completed above, so the list stays usable.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Handles a tap on the back button by closing the screen, the same as the click listener set
     * in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcommodity);
        initData();
        initView();

        // The first load is posted so the refresh spinner is shown after the swipe layout is
        // attached. refreshData then fetches page 1.
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                refreshData();
            }
        });
    }

}
