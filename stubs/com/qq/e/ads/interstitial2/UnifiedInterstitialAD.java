/*
 * Stand-in for Tencent GDT's UnifiedInterstitialAD. loadAD loads by the fill rule of
 * adstandin.Placeholder (onADReceive and onVideoCached, or onNoAD); show covers the activity with
 * the placeholder (onADExposure), whose video then runs to its end (the media listener's
 * onVideoComplete); a click is onADClicked, its close mark onADClosed.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import adstandin.Placeholder;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener media;
    private int ecpm = -1;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener media) {
        this.media = media;
    }

    public void loadAD() {
        ecpm = Placeholder.price(posId);
        Placeholder.post(() -> {
            loaded = Placeholder.fills(posId);
            if (!loaded) { listener.onNoAD(AdError.noAd(posId)); return; }
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        new Placeholder("GDT interstitial " + posId, Placeholder.PLAY_MS) {
            protected void onShow() { listener.onADExposure(); }
            protected void onClick() { listener.onADClicked(); }
            protected void onEnd() { if (media != null) media.onVideoComplete(); }
            protected void onClose(boolean ended) { listener.onADClosed(); }
        }.cover(activity);
    }

    public int getECPM() { return ecpm; }
}
