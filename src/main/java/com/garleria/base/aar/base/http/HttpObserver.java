/*
 * Receives Root envelopes from an RxJava stream. Code 200 goes to onSuccess; other codes and
 * stream failures go to onError(int, String), which logs, toasts and updates the list. When built
 * with a SwipeRecyclerView and adapter, onSuccess takes the page from getList, replaces or appends
 * rows by page number, and reports the empty and no-more states back to the list.
 */
package com.garleria.base.aar.base.http;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garleria.base.aar.base.utils.ToastUtils;
import com.garleria.base.aar.base.widget.swipe.SwipeRecyclerView;
import com.garleria.base.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Checks the envelope: code 200 goes to onSuccess, anything else (and a failed request) to
 * onError(code, msg). Built with a list view and adapter, it fills page 1 anew and appends later pages.
 */
public abstract class HttpObserver<T> implements Observer<Root<T>> {
    public static final int SUCCESS = 200;
    private boolean isFirst;
    private int page = 1;
    private SwipeRecyclerView listView;
    private BaseQuickAdapter adapter;

    public HttpObserver() {
    }

    public HttpObserver(boolean isFirst, int page, SwipeRecyclerView listView, BaseQuickAdapter adapter) {
        this.isFirst = isFirst;
        this.page = page;
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Only a first load shows the loading text; later pages arrive while the existing rows
        // stay visible.
        if (isFirst && listView != null) listView.showLoading();
    }

    @Override
    public void onNext(Root<T> root) {
        if (root.getCode() != SUCCESS) {
            onError(root.getCode(), root.getMsg());
        } else {
            onSuccess(root);
        }
    }

    @Override
    public void onError(Throwable e) {
        // A null exception message becomes the text "null", with code -1.
        onError(-1, String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(Root<T> root) {
        if (listView == null) return;
        List list;
        try {
            list = getList(root);
        } catch (Exception e) {
            // A data field that is not a List fails the cast here and is reported as an error with
            // code -1.
            onError(-1, String.valueOf(e.getMessage()));
            return;
        }
        if (page <= 1) adapter.setNewData(list);
        else adapter.addData(list);
        // For example, an empty page 3 keeps the rows already shown and sets noMore, which stops
        // further load-more. An empty page 1 shows the empty text.
        listView.showContent(adapter.getItemCount() == 0, list == null || list.isEmpty());
    }

    public List getList(Root<T> root) throws Exception {
        return (List) root.getData();
    }

    public void onError(int code, String msg) {
        LogUtil.e("HttpObserver", "onError: " + code + " " + msg);
        ToastUtils.show(msg);
        if (listView != null) listView.showError(msg);
    }
}
