// Stand-in for the Octopus group SDK's splash (com.octopus.group). Which code ids load follows
// adstandin.AdStandIn (answers come before any timeout); a shown splash counts down
// AdStandIn.SPLASH_MS or is skipped, then is dismissed.
package com.octopus.group;

import android.app.Activity;
import android.view.ViewGroup;

import adstandin.AdStandIn;

public class SplashAd implements IAd {
    private final Activity activity;
    private final String codeId;
    private final AdListener listener;
    private String size;

    public SplashAd(Activity activity, String codeId, AdListener listener, long timeoutMs) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        int error = AdStandIn.error(codeId);
        AdStandIn.later(() -> {
            if (error != 0) {
                listener.onLoadError(String.valueOf(error));
                return;
            }
            size = width + "x" + height;
            listener.onAvailable(this);
        });
    }

    public void show(ViewGroup container) {
        if (size == null) return;
        container.addView(AdStandIn.panel(activity, "Octopus group 开屏 " + codeId + " " + size, "跳过", AdStandIn.SPLASH_MS,
                () -> listener.onPresent(this), () -> listener.onClick(this), () -> listener.onDismissed(this)));
        size = null;
    }
}
