/*
 * Stand-in for the TopOn (AnyThink) SDK's splash ad. loadAd answers on the main thread by the rule
 * in com.anythink.core.api.ATSDK. show puts a plain placeholder into the given container and reports
 * it shown; a click on it reports a click; its close mark, or the end of its time
 * (Placeholder.PLAY_MS), dismisses it.
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;

import adstandin.Placeholder;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdInfo info;
    private boolean ready;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(ready ? info : null); }

    public boolean isAdReady() { return ready; }

    public void loadAd() {
        ATSDK.load(placementId, error -> listener.onNoAdError(error), loaded -> {
            info = loaded;
            ready = true;
            listener.onAdLoaded();
        });
    }

    public void show(Activity activity, ViewGroup container) {
        ready = false;
        ATAdInfo shown = info;
        new Placeholder("TopOn splash " + placementId, Placeholder.PLAY_MS) {
            protected void onShow() { listener.onAdShow(shown); }
            protected void onClick() { listener.onAdClick(shown); }
            protected void onEnd() { close(); }
            protected void onClose(boolean ended) { listener.onAdDismiss(shown); }
        }.into(container);
    }
}
