// Stand-in for the Octopus ad SDK's splash (com.octopus.ad). Which code ids load follows
// adstandin.AdStandIn; a shown splash counts down AdStandIn.SPLASH_MS or is skipped, then closes.
package com.octopus.ad;

import android.app.Activity;
import android.view.ViewGroup;

import adstandin.AdStandIn;

public class SplashAd {
    private final Activity activity;
    private final String codeId;
    private final SplashAdListener listener;
    private boolean loaded;

    public SplashAd(Activity activity, String codeId, SplashAdListener listener) {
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

    public void showAd(ViewGroup container) {
        if (!loaded) return;
        loaded = false;
        container.addView(AdStandIn.panel(activity, "Octopus 开屏 " + codeId, "跳过", AdStandIn.SPLASH_MS,
                listener::onAdShown, listener::onAdClicked, listener::onAdClosed));
    }
}
