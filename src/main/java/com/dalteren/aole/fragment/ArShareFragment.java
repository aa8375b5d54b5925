/*
 * Shows the AR channel list fetched from "/interfaces/ar/getArChannelList" in a ReUseListView with
 * load-more turned off. A fetch runs once after the view is created, again on each
 * pull-to-refresh, and again from the reload button. A successful parse replaces the adapter's
 * items, while a failure or a parse error shows the reload state. Download taps are handed to the
 * ArDownloadManager singleton, and a row tap opens OneFragmentDefaultActivity on ArDetailFragment.
 * The EventBus subscription lasts from initViews to onDestroyView, and download events redraw the
 * rows.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.ArChannelAdapter;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.ArChannelItem;
import com.dalteren.aole.pojo.ArChannelList;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.util.ArDownloadManager;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AR 频道列表
 */
public class ArShareFragment extends Fragment {

    /**
     * Both fields are set in initViews, and loadChannels' callbacks use them, so initViews must
     * run before any load.
     */
    private ReUseListView listView;
    private ArChannelAdapter adapter;

    /**
     * Both callbacks stop the refresh spinner first, so it is cleared whether the request succeeds
     * or fails.
     */
    public void loadChannels() {
        HttpRequest.get("/interfaces/ar/getArChannelList", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                listView.getSwipeList().setRefreshing(false);
                try {
                    // The body is decoded with the platform's default charset. A null body or
                    // malformed JSON throws inside the try and ends in the reload state.
                    ArChannelList channelList = JSON.parseObject(new String(responseBody), ArChannelList.class);
                    // If the parse gives null or has no "msg" list, the old rows stay and no
                    // reload button is shown.
                    if (channelList != null && channelList.getMsg() != null) {
                        adapter.setItems(channelList.getMsg());
                        listView.notifyDataChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listView.showReload();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network or HTTP failure the reload view and a toast replace the spinner;
                // the rows are not cleared.
                listView.getSwipeList().setRefreshing(false);
                listView.showReload();
                ToastUtil.show(getActivity(), "网络有点不给力");
            }
        });
    }

    public void initViews(View view) {
        // Registered here and unregistered in onDestroyView, so the subscription follows the
        // fragment's view, not the fragment itself.
        EventBus.getDefault().register(this);
        listView = (ReUseListView) view.findViewById(R.id.listview_aole);
        adapter = new ArChannelAdapter(getActivity());
        listView.setAdapter(adapter);
        // The whole list comes in one request, so there is no next page to ask for.
        listView.getListView().setLoadMoreEnabled(false);
        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts 10 ms after the pull, from the main thread's looper, rather
                // than inside the refresh callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadChannels();
                    }
                }, 10);
            }
        });
        listView.setOnReLoadListener(new ReUseListView.OnReLoadListener() {
            @Override
            public void onReLoad() {
                // The loading state stays until one of loadChannels' callbacks replaces it.
                listView.showLoading();
                loadChannels();
            }
        });
        adapter.setListener(new ArChannelAdapter.ArChannelListener() {
            @Override
            public void onDownloadClick(ArChannelItem item) {
                // A channel that is already downloading is ignored, so repeated taps start no
                // second fetch. Otherwise the channel is first recorded in the user's AR centre
                // list and then its resources are fetched.
                if (!ArDownloadManager.getInstance().isDownloading(item.getId())) {
                    ArDownloadManager.getInstance().saveMyArCenterItem(item.getThumb(), item.getId());
                    ArDownloadManager.getInstance().fetchChannelResources(getActivity(), item);
                }
            }

            @Override
            public void onItemClick(ArChannelItem item) {
                // The detail screen reads its title, fragment name, channel id and thumbnail from
                // these extras.
                Intent intent = new Intent(getActivity(), OneFragmentDefaultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", item.getName());
                bundle.putString("fragmentName", "ArDetailFragment");
                bundle.putInt("channelId", item.getId());
                bundle.putString("thumb", item.getThumb());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ar_share, container, false);
        initViews(view);
        // Posted to the refresh layout, so the spinner and the first load start after onCreateView
        // has returned the view.
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                loadChannels();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /** 下载进度 / 下载完成: 刷新下载按钮 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Only progress and finish actions redraw the rows, so each download button reflects the
        // manager's current state.
        if (event.getAction().equals(EventActions.arProgressRefresh) || event.getAction().equals(EventActions.arFinishRefresh)) {
            listView.notifyDataChanged();
        }
    }
}
