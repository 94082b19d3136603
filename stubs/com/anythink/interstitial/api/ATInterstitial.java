/*
 * Stand-in for the TopOn (AnyThink) SDK's interstitial. load answers on the main thread by the rule
 * in com.anythink.core.api.ATSDK. show puts a plain placeholder over the activity and reports it
 * shown; a click on it reports a click, its close mark reports close.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;

import adstandin.Placeholder;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdInfo info;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) { this.placementId = placementId; }

    public void setAdListener(ATInterstitialListener listener) { this.listener = listener; }

    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(ready ? info : null); }

    public boolean isAdReady() { return ready; }

    public void load() {
        ATSDK.load(placementId, error -> listener.onInterstitialAdLoadFail(error), loaded -> {
            info = loaded;
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public void show(Activity activity) {
        ready = false;
        ATAdInfo shown = info;
        new Placeholder("TopOn interstitial " + placementId, 0) {
            protected void onShow() { listener.onInterstitialAdShow(shown); }
            protected void onClick() { listener.onInterstitialAdClicked(shown); }
            protected void onClose(boolean ended) { listener.onInterstitialAdClose(shown); }
        }.cover(activity);
    }
}
