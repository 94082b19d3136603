// Stand-in for the Octopus group SDK's interstitial (com.octopus.group). Which code ids load follows
// adstandin.AdStandIn (answers come before any timeout); showAd puts the placeholder over the Activity.
package com.octopus.group;

import android.app.Activity;

import adstandin.AdStandIn;

public class InterstitialAd implements IAd {
    private final String codeId;
    private final AdListener listener;
    private boolean loaded;

    public InterstitialAd(Activity activity, String codeId, AdListener listener, long timeoutMs) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd() {
        int error = AdStandIn.error(codeId);
        AdStandIn.later(() -> {
            loaded = error == 0;
            if (loaded) listener.onAvailable(this);
            else listener.onLoadError(String.valueOf(error));
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        loaded = false;
        AdStandIn.screen(activity).addView(AdStandIn.panel(activity, "Octopus group 插屏 " + codeId, "关闭", 0,
                () -> listener.onPresent(this), () -> listener.onClick(this), () -> listener.onDismissed(this)));
    }
}
