// Stand-in for com.shihang.pulltorefresh.PullRecyclerView of the com.shihang pull-to-refresh library (not served by
// Maven Central): a SwipeMenuRecyclerView (recyclerview-swipe 1.1.4) inside this package's SwipeRefreshLayout, with
// pull-to-refresh, load-more at the end of the list (page counting), a load-more footer and an optional empty view.
// Java, as the library is: callers use both getter and property forms (getSwipeRecyclerView() / swipeRecyclerView,
// setAdapter(a) / adapter = a, setPullListener / pullListener =).
package com.shihang.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shihang.pulltorefresh.view.SwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class PullRecyclerView extends FrameLayout {

    /** Asked for data: page 1 on a refresh, the page after the last one loaded on a load-more. */
    public interface PullListener {
        void onLoadData(boolean isRefresh, int page);
    }

    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int ERROR = 2;

    private SwipeRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView swipeRecyclerView;
    private FrameLayout footer;
    private TextView loadMoreView;
    private View emptyView;
    private RecyclerView.Adapter observedAdapter;
    private PullListener pullListener;

    private boolean loadMoreEnable = true;
    /** The last page loaded (1 after a refresh). */
    private int page = 1;
    /** The page a load-more in progress asked for. */
    private int requestedPage = 1;
    private boolean hasMore = true;
    private int loadState = IDLE;
    /** A load has finished, so an empty list means "no data" and the empty view may show. */
    private boolean loaded;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateFooter();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateFooter();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateFooter();
        }
    };

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshLayout = new SwipeRefreshLayout(context);
        swipeRecyclerView = new SwipeMenuRecyclerView(context);
        refreshLayout.addView(swipeRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        footer = new FrameLayout(context);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreView = new TextView(context);
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setTextColor(Color.parseColor("#999999"));
        loadMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        loadMoreView.setPadding(0, padding, 0, padding);
        loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        footer.addView(loadMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        swipeRecyclerView.addFooterView(footer);

        swipeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx > 0 || dy > 0) loadMoreAtEnd();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) loadMoreAtEnd();
            }
        });
        updateFooter();
    }

    public SwipeMenuRecyclerView getSwipeRecyclerView() {
        return swipeRecyclerView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView.Adapter getAdapter() {
        return swipeRecyclerView.getOriginAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (observedAdapter != null) observedAdapter.unregisterAdapterDataObserver(dataObserver);
        observedAdapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
        swipeRecyclerView.setAdapter(adapter);
        updateFooter();
    }

    /** Sets the adapter and a view shown at the end of the list (below any headers) while a loaded list is empty. */
    public void setAdapter(RecyclerView.Adapter adapter, View emptyView) {
        if (this.emptyView != null) footer.removeView(this.emptyView);
        this.emptyView = emptyView;
        if (emptyView != null) {
            if (emptyView.getParent() instanceof ViewGroup) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            footer.addView(emptyView);
        }
        setAdapter(adapter);
    }

    public PullListener getPullListener() {
        return pullListener;
    }

    public void setPullListener(PullListener pullListener) {
        this.pullListener = pullListener;
    }

    /** Turns pull-to-refresh and load-more on or off. */
    public void setPullEnable(boolean refreshEnable, boolean loadMoreEnable) {
        refreshLayout.setEnabled(refreshEnable);
        this.loadMoreEnable = loadMoreEnable;
        updateFooter();
    }

    /** true: shows the refresh indicator and asks the listener for page 1. false: ends a refresh or load-more in progress. */
    public void pullRefreshing(boolean refreshing) {
        if (refreshing) {
            if (refreshLayout.isRefreshing()) return;
            refreshLayout.setRefreshing(true);
            refresh();
        } else {
            refreshLayout.setRefreshing(false);
            loadState = IDLE;
            updateFooter();
        }
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    /**
     * A load succeeded: a refresh sets the page back to 1, a load-more asked for by this view makes its page the last
     * one loaded (any other load leaves the count alone); hasNext tells if more pages follow.
     */
    public void loadFinish(boolean isRefresh, boolean hasNext) {
        if (isRefresh) {
            refreshLayout.setRefreshing(false);
            page = 1;
        } else if (loadState == LOADING) {
            page = requestedPage;
        }
        hasMore = hasNext;
        loadState = IDLE;
        loaded = true;
        updateFooter();
    }

    /** A load failed: the page stays; a failed load-more can be retried by tapping the footer. */
    public void loadError(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.setRefreshing(false);
        } else if (loadState == LOADING) {
            loadState = ERROR;
        }
        updateFooter();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
        if (swipeRecyclerView != null) swipeRecyclerView.setNestedScrollingEnabled(enabled);
    }

    private void refresh() {
        loadState = IDLE;
        updateFooter();
        if (pullListener != null) {
            pullListener.onLoadData(true, 1);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /** Loads the next page when the list cannot scroll further towards its end. */
    private void loadMoreAtEnd() {
        RecyclerView.LayoutManager layoutManager = swipeRecyclerView.getLayoutManager();
        if (layoutManager == null) return;
        boolean atEnd = layoutManager.canScrollVertically()
                ? !swipeRecyclerView.canScrollVertically(1)
                : !swipeRecyclerView.canScrollHorizontally(1);
        if (atEnd && loadState == IDLE) loadMore();
    }

    private void loadMore() {
        if (pullListener == null || !loadMoreEnable || !hasMore || loadState == LOADING
                || refreshLayout.isRefreshing() || itemCount() == 0) return;
        loadState = LOADING;
        requestedPage = page + 1;
        updateFooter();
        pullListener.onLoadData(false, requestedPage);
    }

    private int itemCount() {
        RecyclerView.Adapter adapter = swipeRecyclerView.getOriginAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void updateFooter() {
        int count = itemCount();
        if (emptyView != null) emptyView.setVisibility(loaded && count == 0 ? VISIBLE : GONE);
        if (!loadMoreEnable || count == 0) {
            loadMoreView.setVisibility(GONE);
            return;
        }
        loadMoreView.setVisibility(VISIBLE);
        if (loadState == LOADING) {
            loadMoreView.setText("正在加载…");
        } else if (loadState == ERROR) {
            loadMoreView.setText("加载失败，点击重试");
        } else if (hasMore) {
            loadMoreView.setText("上拉加载更多");
        } else {
            loadMoreView.setText("没有更多了");
        }
    }
}
