package com.garleria.base.aar.base.http;

import com.garleria.base.aar.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Runs a request off the main thread and delivers its answer on it, unless the screen is closing. */
public class HttpTransformer<T> implements ObservableTransformer<Root<T>, Root<T>> {
    private final BaseActivity activity;

    public HttpTransformer(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public ObservableSource<Root<T>> apply(Observable<Root<T>> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(root -> !activity.isFinishing());
    }
}
