/*
 * Forwards every ad request from the screens to one ADProxy, held by a single eagerly created
 * instance; it adds no logic of its own. registerADProxy must run before any show call, because
 * each show method calls the proxy directly.
 */
package com.garleria.base;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garleria.base.minterface.ADCallBack;
import com.garleria.base.minterface.ADProxy;

/** Where the app's screens show ads: each call goes to the registered ADProxy. */
public class ADManager {
    private static final ADManager INSTANCE = new ADManager();
    private ADProxy proxy;

    public static ADManager getInstance() {
        return INSTANCE;
    }

    /**
     * A later call replaces the earlier proxy, and every show call after it goes to the new one.
     */
    public void registerADProxy(ADProxy proxy) {
        this.proxy = proxy;
    }

    public void showSplashAD(Activity activity, ViewGroup viewGroup, ADCallBack callBack) {
        proxy.showSplashAD(activity, viewGroup, callBack);
    }

    public void showFeedAd(Activity activity, ViewGroup viewGroup, ImageView view) {
        proxy.showFeedAd(activity, viewGroup, view);
    }

    public void showInteractionAd(Activity activity) {
        proxy.showInteractionAd(activity);
    }

    public void showRewardAd(Activity activity, ADCallBack callBack) {
        proxy.showRewardAd(activity, callBack);
    }

    public void showFullScreenVideoAd(Activity activity, ADCallBack callBack) {
        proxy.showFullScreenVideoAd(activity, callBack);
    }
}
