/*
 * Shows a two-column grid of goods for one category, fetched page by page from a mall endpoint,
 * under a header image. onCreateView reads the fragment arguments, wires the list in initViews,
 * then posts a first refresh. Pull-to-refresh and the reload action call refreshGoods, which
 * resets to page 1 and replaces the list. Reaching the end of the grid calls loadMoreGoods, which
 * appends. Both requests build their URL from categoryId and the shared page counter, and advance
 * it only after goods arrive. The goods list is shared with the adapter and with the click
 * handler, which opens a detail screen for the tapped entry.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.GoodsDetailActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.ShoppingAdapter;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.pojo.GoodsList;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AreaListFragment extends Fragment implements View.OnClickListener {

    /**
     * Backing list for the grid: refresh replaces its contents, load-more extends it, each change
     * is handed back to the adapter, and click positions index into it.
     */
    private List<GoodsInfo> goods = new ArrayList<>();
    /**
     * Next page number to request, reset to 1 by every refresh. For example, after a successful
     * refresh it becomes 2, so the first load-more asks for /pageno/2.
     */
    private int page = 1;
    private int pageSize = 12;
    private boolean hasMore = true;
    /**
     * Initial category id, used only when no arguments were supplied; if arguments exist,
     * loadArguments replaces it with "zqid" or with "" when that key is absent.
     */
    private String categoryId = "110";

    private ReUseListView reuseList;
    private ShoppingAdapter adapter;
    private View headView;
    private Bundle arguments;
    /**
     * Image path appended to UrlConstants.pictureBaseUrl to build the header image address.
     */
    private String topPic = "";

    private ImageView headBg;

    /**
     * When the arguments bundle is null, topPic and categoryId keep their initial values.
     */
    private void loadArguments() {
        arguments = getArguments();
        if (arguments != null) {
            topPic = arguments.getString("topPic");
            categoryId = arguments.getString("zqid","");
        }
    }

    /**
     * Starts an asynchronous Universal Image Loader request into the header ImageView, so headBg
     * must already be found.
     */
    private void loadHeadImage() {
        ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl + topPic, headBg);
    }

    /**
     * Clearing the no-more flag before the request lets load-more fire again after an earlier end
     * of list.
     */
    public void refreshGoods() {
        page = 1;
        reuseList.getListView().setNoMore(false);
        String url = "/interfaces/mall/getGoodsbyCid/cid/" + categoryId + "/pageno/" + page;
        HttpRequest.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The spinner is stopped before parsing, so it ends even if the body fails to
                // parse.
                reuseList.getSwipeList().setRefreshing(false);
                Log.d("statusCode", statusCode + "   444444444444444");
                try {
                    String string = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(string);
                    // Status 404 or 400 means there are no goods to show
                    if (!"404".equals(jsonObject.getString("status"))
                            && !"400".equals(jsonObject.getString("status"))) {
                        // The body is parsed twice: org.json reads the status field, then fastjson
                        // maps the whole body onto GoodsList for the items.
                        GoodsList good = JSON.parseObject(string,
                                GoodsList.class);
                        if (good != null) {
                            // Replaces rather than appends, then moves page from 1 to 2.
                            goods.clear();
                            goods.addAll(good.getMsg());
                            page++;
                            adapter.setData(goods);
                            reuseList.notifyDataChanged();
                        }
                    } else {
                        // An empty result clears the grid and marks the list as ended, which keeps
                        // load-more from requesting further pages.
                        goods.clear();
                        adapter.setData(goods);
                        reuseList.notifyDataChanged();
                        reuseList.getListView().setNoMore(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Shows the reload view, whose listener runs refreshGoods again.
                reuseList.getSwipeList().setRefreshing(false);
                reuseList.showReload();
                ToastUtil.show(getActivity(), "网络有点不给力");
            }
        });

    }

    /**
     * Requests the page named by page without resetting it.
     */
    public void loadMoreGoods() {
        String url = "/interfaces/mall/getGoodsbyCid/cid/" + categoryId + "/pageno/" + page;
        HttpRequest.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("statusCode", statusCode + "   444444444444444");
                // Ends the load-more footer state before the body is examined, so it ends even
                // when parsing throws.
                reuseList.getListView().refreshComplete(10);
                try {
                    String string = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(string);
                    // A 404 or 400 status marks the end of the list; a normal status with an empty
                    // msg array does the same below.
                    if ("404".equals(jsonObject.getString("status"))
                            || "400".equals(jsonObject.getString("status"))) {
                        reuseList.getListView().setNoMore(true);
                    } else {
                        GoodsList good = JSON.parseObject(string,
                                GoodsList.class);
                        if (good != null) {
                            // For example, if page is 3 and the response holds 12 items, they are
                            // appended and page becomes 4; an empty page leaves page unchanged and
                            // sets no-more.
                            if (good.getMsg().size() > 0) {
                                goods.addAll(good.getMsg());
                                page++;
                                adapter.setData(goods);
                                reuseList.notifyDataChanged();
                            } else
                                reuseList.getListView().setNoMore(true);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Only ends the footer and shows a toast; page is unchanged, so the next load-more
                // asks for the same page.
                reuseList.getListView().refreshComplete(10);
                ToastUtil.show(getActivity(), "网络有点不给力");
            }
        });

    }

    /**
     * Builds the header view, gives the list a two-column GridLayoutManager, attaches header and
     * adapter, and registers refresh, load-more, reload and item-click listeners before loading
     * the header image.
     */
    public void initViews(View v) {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_arealist_headview, null);
        headBg = (ImageView) headView.findViewById(R.id.iv_bg);
        reuseList = (ReUseListView) v.findViewById(R.id.listview_aole);
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        reuseList.getListView().setLayoutManager(layoutManager);
        adapter = new ShoppingAdapter(getActivity());
        reuseList.setHeadViewAndAdapter(headView, adapter);
        reuseList.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh runs refreshGoods 10 ms later through a Handler on the calling
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshGoods();
                    }
                }, 10);
            }
        });
        reuseList.getListView().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreGoods();
            }
        });
        reuseList.setOnReLoadListener(new ReUseListView.OnReLoadListener() {
            @Override
            public void onReLoad() {
                // Posted to the swipe layout's queue; the loading view and spinner are set first,
                // then refreshGoods clears the spinner in either callback.
                reuseList.getSwipeList().post(new Runnable() {
                    @Override
                    public void run() {
                        reuseList.showLoading();
                        reuseList.getSwipeList().setRefreshing(true);
                        refreshGoods();
                    }
                });

            }
        });

        adapter.setOnItemClickListener(goodsClickListener);
        loadHeadImage();
    }

    /**
     * Sends the GoodsInfo at the clicked position as a Serializable extra under the key "data".
     */
    private ShoppingAdapter.ShoppingItemClickListener goodsClickListener = new ShoppingAdapter.ShoppingItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", goods.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_arealist, container,
                false);

        // Arguments must be read before initViews, because loadHeadImage uses topPic.
        loadArguments();
        try {
            initViews(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first load is posted to the swipe layout instead of run inline; it turns the spinner
        // on and refreshGoods turns it off on success or failure.
        reuseList.getSwipeList().post(new Runnable() {

            @Override
            public void run() {
                reuseList.getSwipeList().setRefreshing(true);
                refreshGoods();
            }
        });
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so analytics bracket the
        // time the page is visible.
        Analytics.onPageEnd("认识澳乐专区");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("认识澳乐专区");
    }
}
