/*
 * Stand-in for Tencent GDT's UnifiedInterstitialAD. loadAD loads by the rule in standin.AdStandIn (onADReceive and
 * onVideoCached, or onNoAD); show covers the activity with the placeholder (onADExposure), whose
 * video ends after 3 s (the media listener's onVideoComplete); a click is onADClicked, its X is
 * onADClosed.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import standin.AdStandIn;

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
        ecpm = AdStandIn.price(posId);
        AdStandIn.post(() -> {
            loaded = AdStandIn.serves(posId);
            if (!loaded) { listener.onNoAD(AdError.noAd(posId)); return; }
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdStandIn.show(AdStandIn.content(activity), "GDT interstitial " + posId, new AdStandIn.Show() {
            public void shown() { listener.onADExposure(); }
            public void clicked() { listener.onADClicked(); }
            public void done() { if (media != null) media.onVideoComplete(); }
            public void closed() { listener.onADClosed(); }
        }, AdStandIn.VIDEO_MS, false);
    }

    public int getECPM() { return ecpm; }
}
