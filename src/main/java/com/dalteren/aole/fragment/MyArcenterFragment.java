/*
 * Lists locally stored AR resources in a three-column grid under a header with a count, a
 * delete-mode toggle and a scrolling notice banner. The local list is read from ArDownloadManager
 * on a background thread and handed to the adapter on the UI thread, while notices come over HTTP.
 * Deleting removes a cache directory off the UI thread, then leaves delete mode, updates the count
 * and posts arFinishRefresh on EventBus. The fragment also subscribes to that bus and redraws the
 * grid on arProgressRefresh and arFinishRefresh. Registration in initViews is paired with
 * unregistration in onDestroy, and noticeStopped controls whether pause and resume touch the
 * banner.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Module.common.dialog.ConfirmDialog;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.MyArCenterAdapter;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.ArChannelItem;
import com.dalteren.aole.pojo.CirleNoticeList;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.MyArCenterResInfo;
import com.dalteren.aole.util.ArDownloadManager;
import com.dalteren.aole.util.FileUtils;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.view.VerticalTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyArcenterFragment extends Fragment implements View.OnClickListener {

    private ReUseListView listView = null;
    private View headerView;
    private TextView numText;
    private TextView deleteView;
    private MyArCenterAdapter adapter = null;
    private VerticalTextView noticeView;
    private Dialog confirmDialog;
    /**
     * Titles from the latest notice response, emptied on each response and filled only with
     * non-empty titles.
     */
    private List<String> noticeList = new ArrayList<>();
    /**
     * Stays true until the banner has been started, so pause and resume do nothing to a banner
     * that never received notices.
     */
    private boolean noticeStopped = true;

    private void initHeader() {
    }

    /**
     * Asks for confirmation, then deletes the directory named arCachePath + "/" + position, using
     * the value the adapter passed to onDeleteClick as the directory name.
     */
    private void deleteResource(final int position){
        confirmDialog = new ConfirmDialog(getActivity(), R.style.dialog, "",
                "是否删除该资源", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String confirm) {
                DialogUtil.show(getActivity(),"");
                // Recursive deletion runs on a new thread, and the view updates are sent back
                // through runOnUiThread because views may only be changed on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteRecursively(new File(ArDownloadManager.getInstance().arCachePath + "/" + position));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dismiss();
                                listView.notifyDataChanged();
                                adapter.exitDeleteMode();
                                listView.notifyDataChanged();
                                // The count is read again from the manager after deletion; a null
                                // list leaves the old number shown.
                                List<MyArCenterResInfo> myArCenterList = ArDownloadManager.getInstance().getMyArCenterList();
                                if (myArCenterList != null) {
                                    numText.setText(myArCenterList.size() + "");
                                }
                                // Broadcasts arFinishRefresh; this fragment's own subscriber
                                // answers it by redrawing the grid again.
                                MessageEvent event = new MessageEvent();
                                event.setAction(EventActions.arFinishRefresh);
                                event.setMsg("");
                                EventBus.getDefault().post(event);
                            }
                        });
                    }
                }).start();
            }
        });
        confirmDialog.show();
    }

    /**
     * Reads the resource list on a background thread; when it is null nothing on screen is
     * updated.
     */
    private void loadLocalResources(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<MyArCenterResInfo> myArCenterList = ArDownloadManager.getInstance().getMyArCenterList();
                    if (myArCenterList != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The header count is the list size, e.g. five stored resources
                                // show "5".
                                numText.setText(myArCenterList.size() + "");
                                listView.getSwipeList().setRefreshing(false);
                                adapter.setItems(myArCenterList);
                                listView.notifyDataChanged();
                            }
                        });
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches notices and keeps only non-empty titles, e.g. titles "A", "" and "B" give a list of
     * "A" and "B"; the banner is configured and started only when at least one title remains.
     */
    private void loadNotices(){
        HttpRequest.get("/interfaces/ar/getArnotice", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody);
                    CirleNoticeList result = JSON.parseObject(json, CirleNoticeList.class);
                    if (result == null) {
                        return;
                    }
                    noticeList.clear();
                    for (int i=0;i<result.getMsg().size();i++){
                        if (!TextUtils.isEmpty(result.getMsg().get(i).getTitle())) {
                            noticeList.add(result.getMsg().get(i).getTitle());
                        }
                    }
                    if (noticeList.size() > 0) {
                        noticeView.setTextList(noticeList);
                        noticeView.setTextStyle(14, 5, Color.RED);
                        noticeView.setTextStillTime(3000);
                        noticeView.setAnimTime(300);
                        noticeView.setOnItemClickListener(new VerticalTextView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {

                            }
                        });
                        noticeView.startAutoScroll();
                        // Marks the banner as running so onPause and onResume stop and restart it
                        // from now on.
                        noticeStopped = false;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("statusCode", statusCode+"");
                ToastUtil.show(getActivity(),"网络有点不给力");
            }
        });
    }

    /**
     * Registers with EventBus before any event can arrive, and casts the host to
     * OneFragmentDefaultActivity, so any other host throws here and onCreateView catches it.
     */
    public void initViews(View view) {
        EventBus.getDefault().register(this);
        ((OneFragmentDefaultActivity)getActivity()).setHeaderBackground(R.color.color_FD4C58);
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.color_FD4C58);
        // The header is inflated without a parent and attached to the list through
        // setHeadViewAndAdapter below.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_myarcenter_headview, null);
        numText = (TextView) headerView.findViewById(R.id.num);
        deleteView = (TextView) headerView.findViewById(R.id.ar_delete);
        noticeView = (VerticalTextView) headerView.findViewById(R.id.notice_tv);
        listView = (ReUseListView) view.findViewById(R.id.mListView);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        listView.getListView().setLayoutManager(manager);
        adapter = new MyArCenterAdapter(getActivity());
        // Pull-to-refresh only stops the spinner after 10 ms; it does not reload the local list.
        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.getSwipeList().setRefreshing(false);
                    }
                }, 10);
            }
        });
        // Item positions are passed straight to ArDownloadManager; in onDownloadClick the position
        // becomes the channel id to fetch.
        adapter.setOnItemActionListener(new MyArCenterAdapter.MyArCenterListener() {
            @Override
            public void onItemClick(int position) {
                ArDownloadManager.getInstance().openLocalSwitchCard(getActivity(), position);
            }

            @Override
            public void onDownloadClick(int position) {
                ArChannelItem channelItem = new ArChannelItem();
                channelItem.setId(position);
                ArDownloadManager.getInstance().fetchChannelResources(getActivity(), channelItem);
            }

            @Override
            public void onDeleteClick(int position) {
                deleteResource(position);
            }
        });
        ((SimpleItemAnimator) listView.getListView().getItemAnimator()).setSupportsChangeAnimations(false);
        // Load-more is turned off because the whole list is local and loaded in one step.
        listView.setHeadViewAndAdapter(headerView, adapter);
        listView.getListView().setLoadMoreEnabled(false);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the adapter between normal and delete mode and redraws so the delete
                // controls show or hide.
                adapter.toggleDeleteMode();
                listView.notifyDataChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_myarcenter, container, false);
        try {
            initViews(view);
            initHeader();
        } catch (Exception e){
            e.printStackTrace();
        }
        // Notices are requested at once, while the local load is posted so the spinner can be set
        // after the view is attached.
        loadNotices();
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                loadLocalResources();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the bus does not keep delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Only stops scrolling that loadNotices actually started.
            if (!noticeStopped) {
                noticeView.stopAutoScroll();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!noticeStopped) {
                noticeView.startAutoScroll();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both progress and finish events just redraw the grid, and other actions are ignored; the try
     * blocks catch the failure when getActivity returns null after the fragment is detached.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if (event.getAction().equals(EventActions.arProgressRefresh)) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.notifyDataChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getAction().equals(EventActions.arFinishRefresh)) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.notifyDataChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
