/*
 * Shows one category of goods as a two-column grid that pages through a server endpoint, with
 * pull-to-refresh, load-more at the end of the list and a reload panel on errors. onCreateView
 * reads the category id from the arguments, wires views and listeners in initViews, then posts the
 * first load. loadFirstPage and loadNextPage share goodsList and the page counter: the first
 * resets page to 1 and replaces the list, the second appends and advances page only when items
 * arrive. Clicks open the detail screen with the entry at the clicked index of goodsList.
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

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.GoodsDetailActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.ShoppingAdapter;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.pojo.GoodsList;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodsListFragment extends Fragment {

    /**
     * Gives access to the swipe layout, the paged list and the loading and reload states; it is
     * set in initViews, so every load must start after that.
     */
    private ReUseListView listView;

    private ShoppingAdapter adapter;

    /**
     * Backing list handed to the adapter after each change; click positions index straight into
     * it.
     */
    private List<GoodsInfo> goodsList = new ArrayList<>();

    /**
     * Next page to request: loadFirstPage sets it to 1 and each load that adds items raises it, so
     * after the first page arrives it is 2.
     */
    private int page = 1;
    private int pageSize = 12;

    private boolean canLoadMore = true;

    /**
     * Category id placed in the request path; stays "100" when no arguments were set.
     */
    private String catId = "100";

    /**
     * Stores the id under the key "catid", which readCatId reads back in onCreateView.
     */
    public static GoodsListFragment newInstance(String catId) {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle args = new Bundle();
        args.putString("catid", catId);
        fragment.setArguments(args);
        return fragment;
    }

    private void readCatId() {
        Bundle args = getArguments();
        if (args != null) {
            catId = args.getString("catid", "100");
        }
    }

    /**
     * 加载第一页
     */
    public void loadFirstPage() {
        page = 1;
        // Turns load-more back on in case an earlier empty result switched it off.
        listView.getListView().setNoMore(false);
        // With catId "101" the path ends in "/cid/101/pageno/1".
        HttpRequest.get("/interfaces/tbkgoodsapi/getGoodsByCid/cid/" + catId + "/pageno/" + page, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The spinner is stopped before parsing, so it also stops when parsing throws.
                listView.getSwipeList().setRefreshing(false);
                Log.d("statusCode", statusCode + "   444444444444444");
                try {
                    String jsonStr = new String(response);
                    // The server marks an empty result with status "404" inside a successful
                    // response body; a body without a status key throws and goes to the catch.
                    if (!"404".equals(new JSONObject(jsonStr).getString("status"))) {
                        GoodsList gl = JSON.parseObject(jsonStr, GoodsList.class);
                        if (gl != null) {
                            // Clearing before adding makes a refresh replace the list rather than
                            // duplicate it.
                            goodsList.clear();
                            goodsList.addAll(gl.getMsg());
                            page++;
                            adapter.setData(goodsList);
                            listView.notifyDataChanged();
                        }
                    } else {
                        goodsList.clear();
                        adapter.setData(goodsList);
                        listView.notifyDataChanged();
                        // With no goods at all, load-more stays off until the next loadFirstPage.
                        listView.getListView().setNoMore(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any parse failure shows the reload panel, whose listener runs loadFirstPage
                    // again.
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
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        listView.getListView().setLayoutManager(layoutManager);
        adapter = new ShoppingAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The handler is built on the main thread that delivers the refresh callback, and
                // the 10 ms delay runs the load just after that callback returns.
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
                // Queued on the swipe layout so the loading state and spinner are set on the UI
                // thread before the reload starts.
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

        adapter.setOnItemClickListener(itemListener);
    }

    private ShoppingAdapter.ShoppingItemClickListener itemListener = new ShoppingAdapter.ShoppingItemClickListener() {

        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            Bundle bundle = new Bundle();
            // The GoodsInfo goes to GoodsDetailActivity as a Serializable extra under the key
            // "data".
            bundle.putSerializable("data", goodsList.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * 加载下一页
     */
    public void loadNextPage() {

        HttpRequest.get("/interfaces/tbkgoodsapi/getGoodsByCid/cid/" + catId + "/pageno/" + page, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] resObj) {
                Log.d("statusCode", statusCode + "   444444444444444");
                // Ends the footer loading state first, so it clears whether parsing succeeds or
                // throws; 10 is passed as is to the list library.
                listView.getListView().refreshComplete(10);
                try {
                    String jsonStr = new String(resObj);
                    // A "404" status ends paging for this list; page is left unchanged.
                    if ("404".equals(new JSONObject(jsonStr).getString("status"))) {
                        listView.getListView().setNoMore(true);
                    } else {
                        GoodsList gl = JSON.parseObject(jsonStr, GoodsList.class);
                        if (gl != null) {
                            // An empty page also ends paging and does not advance page.
                            if (gl.getMsg().size() > 0) {
                                goodsList.addAll(gl.getMsg());
                                page++;
                                adapter.setData(goodsList);
                                listView.notifyDataChanged();
                            } else {
                                listView.getListView().setNoMore(true);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Parse errors are only logged here; the list keeps what it already shows.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] resObj, Throwable e) {
                listView.getListView().refreshComplete(10);
                // A network failure leaves page unchanged, so the next load-more asks for the same
                // page again.
                ToastUtil.show(getActivity(), "网络有点不给力");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_aole, container, false);
        readCatId();
        initViews(view);
        // Posted to the swipe layout's queue so the spinner and first load start after
        // onCreateView has returned the view.
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                loadFirstPage();
            }
        });

        return view;
    }

}
