// Stand-in for Mintegral's splash handler (com.mbridge.msdk.out), on adstandin.Placeholder: a unit id
// loads by its fill rule on the main looper and tells the load listener; a shown splash stays
// Placeholder.PLAY_MS or until closed, then dismisses.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.ViewGroup;

import adstandin.Placeholder;

public class MBSplashHandler {
    private final String unitId;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private Boolean loaded;

    public MBSplashHandler(Activity activity, String placementId, String unitId) {
        this.unitId = unitId;
    }

    /** Seconds a load may take; the stand-in answers at once, inside any timeout. */
    public void setLoadTimeOut(int seconds) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public void preLoad() {
        Placeholder.post(this::load);
    }

    private void load() {
        loaded = Placeholder.fills(unitId);
        if (loaded) loadListener.onLoadSuccessed(new MBridgeIds(unitId));
        else loadListener.onLoadFailed(new MBridgeIds(unitId), Placeholder.NO_FILL + ": no ad for " + unitId);
    }

    public void show(ViewGroup container) {
        if (loaded != Boolean.TRUE) {
            showListener.onShowFailed(loaded == null ? "not loaded" : Placeholder.NO_FILL + ": no ad for " + unitId);
            return;
        }
        loaded = null;
        new Placeholder("Mintegral 开屏 " + unitId, Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                showListener.onShowSuccessed();
            }

            @Override
            protected void onClick() {
                showListener.onAdClicked();
            }

            @Override
            protected void onEnd() {
                close();
            }

            @Override
            protected void onClose(boolean ended) {
                showListener.onDismiss(ended ? 2 : 1);
            }
        }.into(container);
    }

    public void loadAndShow(ViewGroup container) {
        Placeholder.post(() -> {
            load();
            show(container);
        });
    }
}
