// Stand-in for the Octopus ad SDK's interstitial (com.octopus.ad). Which code ids load follows
// adstandin.AdStandIn; show() puts the placeholder over the Activity the ad was made with.
package com.octopus.ad;

import android.app.Activity;

import adstandin.AdStandIn;

public class InterstitialAd {
    private final Activity activity;
    private final String codeId;
    private final AdListener listener;
    private boolean loaded;
    private boolean nativeBrowser;

    public InterstitialAd(Activity activity, String codeId, AdListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    /** Where a click's landing page would open; it is named in the click's url argument. */
    public void openAdInNativeBrowser(boolean nativeBrowser) {
        this.nativeBrowser = nativeBrowser;
    }

    public void loadAd() {
        int error = AdStandIn.error(codeId);
        AdStandIn.later(() -> {
            loaded = error == 0;
            if (loaded) listener.onAdReady(this);
            else listener.onAdLoadFailed(this, error, AdStandIn.message(error));
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        AdStandIn.screen(activity).addView(AdStandIn.panel(activity, "Octopus 插屏 " + codeId, "关闭", 0,
                () -> listener.onAdExposure(this),
                () -> listener.onAdClicked(this, (nativeBrowser ? "browser:" : "webview:") + codeId),
                () -> listener.onAdClosed(this)));
    }
}
