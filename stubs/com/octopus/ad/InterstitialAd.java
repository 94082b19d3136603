// Stand-in for the Octopus ad SDK's interstitial (com.octopus.ad), on adstandin.Placeholder: a code id
// loads by its fill rule; show() covers the Activity the ad was made with.
package com.octopus.ad;

import android.app.Activity;

import adstandin.Placeholder;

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
        Placeholder.post(() -> {
            loaded = Placeholder.fills(codeId);
            if (loaded) listener.onAdReady(this);
            else listener.onAdLoadFailed(this, Placeholder.NO_FILL, "no ad for " + codeId);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        new Placeholder("Octopus 插屏 " + codeId, 0) {
            @Override
            protected void onShow() {
                listener.onAdExposure(InterstitialAd.this);
            }

            @Override
            protected void onClick() {
                listener.onAdClicked(InterstitialAd.this, (nativeBrowser ? "browser:" : "webview:") + codeId);
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onAdClosed(InterstitialAd.this);
            }
        }.cover(activity);
    }
}
