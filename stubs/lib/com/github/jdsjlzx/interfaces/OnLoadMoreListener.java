// Plain stand-in for com.github.jdsjlzx.interfaces.OnLoadMoreListener (LRecyclerView's load-more callback).
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
