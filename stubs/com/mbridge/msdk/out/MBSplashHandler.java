// Stand-in for Mintegral's splash handler (com.mbridge.msdk.out). Which unit ids load follows
// adstandin.AdStandIn; a shown splash counts down AdStandIn.SPLASH_MS or is skipped, then dismisses with type 1.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adstandin.AdStandIn;

public class MBSplashHandler {
    private final Activity activity;
    private final String unitId;
    private MBSplashShowListener showListener;
    private int error = -1;

    public MBSplashHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    /** Seconds a load may take; the stand-in answers at once, inside any timeout. */
    public void setLoadTimeOut(int seconds) {
    }

    /** The load listener declares no callbacks (see MBSplashLoadListener), so nothing is kept. */
    public void setSplashLoadListener(MBSplashLoadListener listener) {
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public void preLoad() {
        error = AdStandIn.error(unitId);
    }

    public void show(ViewGroup container) {
        if (error != 0) {
            showListener.onShowFailed(error < 0 ? "not loaded" : AdStandIn.message(error));
            return;
        }
        error = -1;
        View panel = AdStandIn.panel(activity, "Mintegral 开屏 " + unitId, "跳过", AdStandIn.SPLASH_MS,
                showListener::onShowSuccessed, showListener::onAdClicked, () -> showListener.onDismiss(1));
        container.addView(panel);
    }

    public void loadAndShow(ViewGroup container) {
        AdStandIn.later(() -> {
            preLoad();
            show(container);
        });
    }
}
