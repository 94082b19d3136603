// Stand-in for Mintegral's interstitial handler (com.mbridge.msdk.out), on adstandin.Placeholder: a
// unit id loads by its fill rule; show() covers the Activity the handler was made with.
package com.mbridge.msdk.out;

import android.app.Activity;

import adstandin.Placeholder;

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

    /**
     * Fill comes from Placeholder.fills on the unit id rather than from a server request as in the
     * real SDK.
     */
    public void load() {
        Placeholder.post(() -> {
            ready = Placeholder.fills(ids.unitId);
            if (ready) listener.onResourceLoadSuccess(ids);
            else listener.onResourceLoadFail(ids, Placeholder.NO_FILL + ": no ad for " + ids.unitId);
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
        new Placeholder("Mintegral 插屏 " + ids.unitId, 0) {
            @Override
            protected void onShow() {
                listener.onAdShow(ids);
            }

            @Override
            protected void onClick() {
                listener.onAdClicked(ids);
            }

            @Override
            protected void onClose(boolean ended) {
                listener.onAdClose(ids);
            }
        }.cover(activity);
    }
}
