package com.garleria.base.aar.base.widget.swipe;

/** What a SwipeRecyclerView asks of its screen: a pull to refresh, the next page, a retry after an error. */
public interface OnSimpleLoadListener {
    void onRefresh();

    void onLoadMore();

    void onReRequest();
}
