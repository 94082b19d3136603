// Stand-in for Mintegral's interstitial handler (com.mbridge.msdk.out). Which unit ids load follows
// adstandin.AdStandIn; show() puts the placeholder over the Activity the handler was made with.
package com.mbridge.msdk.out;

import android.app.Activity;

import adstandin.AdStandIn;

public class MBNewInterstitialHandler {
    private final Activity activity;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.ids = new MBridgeIds(unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        int error = AdStandIn.error(ids.unitId);
        AdStandIn.later(() -> {
            ready = error == 0;
            if (ready) listener.onResourceLoadSuccess(ids);
            else listener.onResourceLoadFail(ids, AdStandIn.message(error));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onShowFail(ids, "not loaded");
            return;
        }
        ready = false;
        AdStandIn.screen(activity).addView(AdStandIn.panel(activity, "Mintegral 插屏 " + ids.unitId, "关闭", 0,
                () -> listener.onAdShow(ids), () -> listener.onAdClicked(ids), () -> listener.onAdClose(ids)));
    }
}
