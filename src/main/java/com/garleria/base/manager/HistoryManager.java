/*
 * Posts a watch-history entry for the signed-in user to the movie server; the request runs on the
 * IO scheduler, the answer comes back on the main thread, and an empty HttpObserver receives it
 * without using it.
 */
package com.garleria.base.manager;

import com.garleria.base.aar.base.http.HttpObserver;
import com.garleria.base.aar.base.http.RetrofitManager;
import com.garleria.base.aar.base.manager.UserManager;
import com.garleria.base.entity.HistoryEntity;
import com.garleria.base.http.HttpService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Saves watch history to the signed-in user's account on the movie server. */
public class HistoryManager {
    public static void addHistory(HistoryEntity history) {
        // Nothing is sent while nobody is logged in.
        if (!UserManager.get().isLogin()) return;
        RetrofitManager.getInstance().create(HttpService.class)
                .addHistory(UserManager.get().getUserId(), history)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<Object>() {
                });
    }
}
