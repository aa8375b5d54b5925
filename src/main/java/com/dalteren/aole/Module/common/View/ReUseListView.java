/*
 * Wraps a pull-to-refresh LRecyclerView together with a loading view and a reload view, all
 * inflated from one layout. After any state call, exactly one of the three is visible. Callers set
 * an adapter, which is wrapped in an LRecyclerViewAdapter, then switch states with showLoading,
 * showReload and notifyDataChanged. A tap on the reload view calls the registered
 * OnReLoadListener.
 */
package com.dalteren.aole.Module.common.View;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalteren.aole.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

/**
 * 下拉刷新 + 加载更多的列表，带加载中和加载失败(点击重新加载)两种状态
 */
public class ReUseListView extends FrameLayout {
    private SwipeRefreshLayout swipeList;
    private LRecyclerView listView;
    private View loadingView;
    private View reloadView;
    /**
     * The wrapper around the caller's adapter. It is null until an adapter is set, which is why
     * notifyDataChanged checks it.
     */
    private LRecyclerViewAdapter adapter;
    private OnReLoadListener onReLoadListener;

    public interface OnReLoadListener {
        void onReLoad();
    }

    public ReUseListView(Context context) {
        this(context, null);
    }

    public ReUseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views under this FrameLayout, where the following
        // findViewById calls find them.
        LayoutInflater.from(context).inflate(R.layout.view_reuse_list, this, true);
        swipeList = (SwipeRefreshLayout) findViewById(R.id.reuse_swipe);
        listView = (LRecyclerView) findViewById(R.id.reuse_list);
        loadingView = findViewById(R.id.reuse_loading);
        reloadView = findViewById(R.id.reuse_reload);
        reloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set do nothing.
                if (onReLoadListener != null) {
                    onReLoadListener.onReLoad();
                }
            }
        });
    }

    public SwipeRefreshLayout getSwipeList() {
        return swipeList;
    }

    public LRecyclerView getListView() {
        return listView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        setHeadViewAndAdapter(null, adapter);
    }

    /** 加头部并设置适配器；调用方没设 LayoutManager 时用纵向列表 */
    public void setHeadViewAndAdapter(View header, RecyclerView.Adapter adapter) {
        // Each call builds a new wrapper, so header views added by an earlier call are not carried
        // over.
        this.adapter = new LRecyclerViewAdapter(adapter);
        if (header != null) {
            this.adapter.addHeaderView(header);
        }
        // A layout manager the caller set beforehand, such as a grid, is kept.
        if (listView.getLayoutManager() == null) {
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        listView.setAdapter(this.adapter);
    }

    /** 数据变了：刷新列表，结束下拉刷新，显示列表 */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Stops the refresh spinner whether the change came from a pull or from a first load.
        swipeList.setRefreshing(false);
        show(swipeList);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showReload() {
        show(reloadView);
    }

    public void setOnReLoadListener(OnReLoadListener onReLoadListener) {
        this.onReLoadListener = onReLoadListener;
    }

    private void show(View view) {
        // Views are compared by identity, so passing any view other than these three hides all of
        // them.
        swipeList.setVisibility(view == swipeList ? VISIBLE : GONE);
        loadingView.setVisibility(view == loadingView ? VISIBLE : GONE);
        reloadView.setVisibility(view == reloadView ? VISIBLE : GONE);
    }
}
