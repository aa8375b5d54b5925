// Small working replacement for com.github.jdsjlzx.recyclerview.LRecyclerView: a RecyclerView that asks its
// OnLoadMoreListener for more when scrolling stops on the last item.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class LRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true, noMore, loading;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
    }

    public void refreshComplete(int pageSize) {
        loading = false;
    }

    /** Asks the listener for the next page unless load-more is off, there is no more, or a load is running. */
    public void loadMore() {
        if (loadMoreListener != null && loadMoreEnabled && !noMore && !loading) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        int n = getChildCount();
        if (state == SCROLL_STATE_IDLE && n > 0 && getChildAdapterPosition(getChildAt(n - 1)) >= getAdapter().getItemCount() - 1) loadMore();
    }
}
