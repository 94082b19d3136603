/*
 * Declares the five kinds of ad a screen can ask for; the splash, reward and full-screen calls
 * report back through an ADCallBack, while feed and interaction ads take none.
 */
package com.garleria.base.minterface;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Shows the app's ads; installed on ADManager by ad.provider.AdProvider.register(). */
public interface ADProxy {
    void showFeedAd(Activity activity, ViewGroup viewGroup, ImageView view);

    void showSplashAD(Activity activity, ViewGroup viewGroup, ADCallBack callBack);

    void showInteractionAd(Activity activity);

    void showRewardAd(Activity activity, ADCallBack callBack);

    void showFullScreenVideoAd(Activity activity, ADCallBack callBack);
}
