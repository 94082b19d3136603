// Stand-in for the BeiZi Fusion SDK's splash (com.beizi.fusion). Which code ids load follows
// adstandin.AdStandIn (answers come before any timeout); a shown splash counts down
// AdStandIn.SPLASH_MS or is skipped, then closes.
package com.beizi.fusion;

import android.app.Activity;
import android.view.ViewGroup;

import adstandin.AdStandIn;

public class SplashAd {
    private final Activity activity;
    private final String codeId;
    private final AdListener listener;
    private boolean loaded;

    public SplashAd(Activity activity, String codeId, AdListener listener, long timeoutMs) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd() {
        int error = AdStandIn.error(codeId);
        AdStandIn.later(() -> {
            loaded = error == 0;
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(error);
        });
    }

    public void show(ViewGroup container) {
        if (!loaded) return;
        loaded = false;
        container.addView(AdStandIn.panel(activity, "BeiZi 开屏 " + codeId, "跳过", AdStandIn.SPLASH_MS,
                listener::onAdShown, listener::onAdClicked, listener::onAdClosed));
    }
}
