/*
 * Stacks a RecyclerView inside a SwipeRefreshLayout with a centered status text on top, and turns
 * gestures into OnSimpleLoadListener calls. The owner answers with showLoading, showContent or
 * showError, which set the loading and hasMore flags that gate the next load-more. The status text
 * appears for loading, for an empty list, and for errors on an empty list. A tap on it asks for a
 * retry whatever it shows.
 */
package com.garleria.base.aar.base.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garleria.base.R;

/**
 * A paged list: pull down to refresh, scrolling to the end loads the next page, and a status line
 * shows loading, an empty list, or an error that a tap retries.
 */
public class SwipeRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView statusView;
    private OnSimpleLoadListener onLoadListener;
    /**
     * True from a load-more trigger or showLoading until showContent or showError runs. It stops
     * each further scroll event from firing another onLoadMore.
     */
    private boolean loading;
    /**
     * Cleared when a page arrives with no items, and set again by the next non-empty page.
     */
    private boolean hasMore = true;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setTextColor(getResources().getColor(R.color.movie_hint, null));
        statusView.setVisibility(GONE);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refreshLayout.setOnRefreshListener(() -> {
            if (onLoadListener != null) onLoadListener.onRefresh();
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Fires only at the bottom, where canScrollVertically(1) is false, with at least
                // one row, no load in flight, and more pages expected. An empty list never loads
                // more; it can only be refreshed.
                if (onLoadListener != null && !loading && hasMore && rv.getAdapter() != null
                        && rv.getAdapter().getItemCount() > 0 && !rv.canScrollVertically(1)) {
                    loading = true;
                    onLoadListener.onLoadMore();
                }
            }
        });
        statusView.setOnClickListener(v -> {
            if (onLoadListener != null) onLoadListener.onReRequest();
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnLoadListener(OnSimpleLoadListener listener) {
        onLoadListener = listener;
    }

    public void showLoading() {
        loading = true;
        showStatus(getContext().getString(R.string.movie_loading));
    }

    /** A page arrived: empty when the list has nothing, noMore when the page had nothing. */
    public void showContent(boolean empty, boolean noMore) {
        loading = false;
        hasMore = !noMore;
        refreshLayout.setRefreshing(false);
        if (empty) showStatus(getContext().getString(R.string.movie_empty));
        else statusView.setVisibility(GONE);
    }

    public void showError(String msg) {
        loading = false;
        refreshLayout.setRefreshing(false);
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            // After a failed later page the existing rows stay on screen; the retry text appears
            // only when there are no rows.
            showStatus(getContext().getString(R.string.movie_retry, msg));
        }
    }

    private void showStatus(String text) {
        statusView.setText(text);
        statusView.setVisibility(View.VISIBLE);
    }
}
