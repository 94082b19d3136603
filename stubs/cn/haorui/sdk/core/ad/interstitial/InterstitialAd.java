/*
 * Stand-in for the Haorui ad SDK's loaded interstitial: showAd puts a plain placeholder over the
 * activity and reports exposure; a click on it reports a click, its close mark reports close.
 */
package cn.haorui.sdk.core.ad.interstitial;

import android.app.Activity;

import cn.haorui.sdk.core.ad.AdListener;
import cn.haorui.sdk.core.ad.AdLoader;

public class InterstitialAd {
    private final String codeId;
    private final AdListener<InterstitialAd> listener;

    InterstitialAd(String codeId, AdListener<InterstitialAd> listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        new AdLoader.Shown("Haorui interstitial " + codeId, 0, listener, null).cover(activity);
    }
}
