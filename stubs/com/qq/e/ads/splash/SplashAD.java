/*
 * Stand-in for Tencent GDT's SplashAD. fetchAdOnly loads by the fill rule of adstandin.Placeholder
 * (onADLoaded, or onNoAD for an empty or unknown code id); showAd puts the placeholder into the
 * container (onADPresent and onADExposure once on screen), ticks each second (onADTick) and
 * dismisses it after its time; a click on it is onADClicked, its close mark skips (onADDismissed).
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import adstandin.Placeholder;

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
        ecpm = Placeholder.price(posId);
        Placeholder.post(() -> {
            loaded = Placeholder.fills(posId);
            if (loaded) listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            else listener.onNoAD(AdError.noAd(posId));
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) return;
        loaded = false;
        Handler handler = new Handler(Looper.getMainLooper());
        new Placeholder("GDT splash " + posId, Placeholder.PLAY_MS) {
            final long end = SystemClock.uptimeMillis() + Placeholder.PLAY_MS;
            final Runnable tick = () -> tick();

            void tick() {
                long left = end - SystemClock.uptimeMillis();
                if (left <= 0) return;
                listener.onADTick(left);
                handler.postDelayed(tick, Math.min(1000, left));
            }

            protected void onShow() { listener.onADPresent(); listener.onADExposure(); tick(); }
            protected void onClick() { listener.onADClicked(); }
            protected void onEnd() { close(); }
            protected void onClose(boolean ended) { handler.removeCallbacks(tick); listener.onADDismissed(); }
        }.into(container);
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
