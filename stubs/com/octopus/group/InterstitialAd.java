// Stand-in for the Octopus group SDK's interstitial (com.octopus.group), on adstandin.Placeholder: a
// code id loads by its fill rule (before any timeout); showAd covers the Activity.
package com.octopus.group;

import android.app.Activity;

import adstandin.Placeholder;

public class InterstitialAd implements IAd {
    private final String codeId;
    private final AdListener listener;
    private boolean loaded;

    /**
     * This stub ignores timeoutMs and the activity, while the SDK's timeoutMs bounds the load
     * wait; here the load answers only by the fill rule.
     */
    public InterstitialAd(Activity activity, String codeId, AdListener listener, long timeoutMs) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            loaded = Placeholder.fills(codeId);
            if (loaded) listener.onAvailable(this);
            else listener.onLoadError(Placeholder.NO_FILL + ": no ad for " + codeId);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        loaded = false;
        new Placeholder("Octopus group 插屏 " + codeId, 0) {
            @Override
            protected void onShow() {
                listener.onPresent(InterstitialAd.this);
            }

            @Override
            protected void onClick() {
                listener.onClick(InterstitialAd.this);
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onDismissed(InterstitialAd.this);
            }
        }.cover(activity);
    }
}
