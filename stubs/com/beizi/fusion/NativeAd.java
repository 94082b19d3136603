// Stand-in for the BeiZi Fusion SDK's native (feed) ad (com.beizi.fusion). Which code ids load follows
// adstandin.AdStandIn (answers come before any timeout); a loaded ad hands over its placeholder view,
// which reports its exposure once the caller puts it on screen; its close button reports
// onAdClosed(view), then onAdClosed().
package com.beizi.fusion;

import android.app.Activity;
import android.view.View;

import adstandin.AdStandIn;

public class NativeAd {
    private final Activity activity;
    private final String codeId;
    private final NativeAdListener listener;

    public NativeAd(Activity activity, String codeId, NativeAdListener listener, long timeoutMs, int adCount) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    /** The width in dp the ad is laid out for; a height of 0 lets it choose its own. */
    public void loadAd(float width, float height) {
        int error = AdStandIn.error(codeId);
        AdStandIn.later(() -> {
            if (error != 0) {
                listener.onAdFailed(error);
                return;
            }
            View[] view = new View[1];
            view[0] = AdStandIn.panel(activity, "BeiZi 信息流 " + codeId + " " + (int) width + "dp", "关闭", 0,
                    listener::onAdShown, listener::onAdClick, () -> {
                        listener.onAdClosed(view[0]);
                        listener.onAdClosed();
                    });
            listener.onAdLoaded(view[0]);
        });
    }
}
