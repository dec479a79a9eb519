package com.renrafen.lib.apex.weather.ui.store.pull;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A store list that loads more when it is scrolled to its last item, and, when enabled, refreshes
 * when pulled down. The listener hears which one; onRefreshCompleted ends the load.
 */
public class PullRecycler extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    public static final int ACTION_PULL_TO_REFRESH = 1;
    public static final int ACTION_LOAD_MORE_REFRESH = 2;

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private ILayoutManager mLayoutManager;
    private OnRecyclerRefreshListener mListener;
    private boolean mLoadMoreEnabled;
    private boolean mLoading;

    public PullRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (mLoadMoreEnabled && !mLoading && mListener != null && adapter != null && adapter.getItemCount() > 0
                        && mLayoutManager.findLastVisiblePosition() >= adapter.getItemCount() - 1) {
                    mLoading = true;
                    mListener.onRefresh(ACTION_LOAD_MORE_REFRESH);
                }
            }
        });
        mSwipeRefreshLayout.addView(mRecyclerView);
        addView(mSwipeRefreshLayout);
    }

    public void setLayoutManager(ILayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager.getLayoutManager());
    }

    public void setAdapter(BaseStoreAdapter adapter) {
        mLayoutManager.setUpAdapter(adapter);
        mRecyclerView.setAdapter(adapter);
    }

    public void enableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public void enablePullToRefresh(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void setOnRefreshListener(OnRecyclerRefreshListener listener) {
        mListener = listener;
    }

    public void onRefreshCompleted() {
        mLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        if (mListener != null) {
            mLoading = true;
            mListener.onRefresh(ACTION_PULL_TO_REFRESH);
        }
    }

    public interface OnRecyclerRefreshListener {
        /** @param action ACTION_PULL_TO_REFRESH or ACTION_LOAD_MORE_REFRESH */
        void onRefresh(int action);
    }
}
