/*
 * Stand-in for Tencent GDT's SplashAD. fetchAdOnly loads by the rule in standin.AdStandIn (onADLoaded, or onNoAD for an
 * empty or unknown code id); showAd puts the placeholder into the container (onADPresent,
 * onADExposure), ticks each second for 5 s and then dismisses; a click on it is onADClicked, its X
 * skips (onADDismissed).
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.AdStandIn;

public class SplashAD {
    private final String posId;
    private final SplashADListener listener;
    private int ecpm = -1;
    private boolean loaded;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int timeout) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        ecpm = AdStandIn.price(posId);
        AdStandIn.post(() -> {
            loaded = AdStandIn.serves(posId);
            if (loaded) listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            else listener.onNoAD(AdError.noAd(posId));
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) return;
        loaded = false;
        AdStandIn.show(container, "GDT splash " + posId, new AdStandIn.Show() {
            public void shown() { listener.onADPresent(); listener.onADExposure(); }
            public void clicked() { listener.onADClicked(); }
            public void tick(long msLeft) { listener.onADTick(msLeft); }
            public void closed() { listener.onADDismissed(); }
        }, AdStandIn.SPLASH_MS, true);
    }

    public int getECPM() { return ecpm; }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    /** Bid results go to the ad service, which is not rebuilt. */
    public void sendWinNotification(Map<String, Object> params) {
    }

    public void sendLossNotification(Map<String, Object> params) {
    }
}
