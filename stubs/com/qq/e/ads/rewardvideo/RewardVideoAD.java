/*
 * Stand-in for Tencent GDT's RewardVideoAD. loadAD loads by the fill rule of adstandin.Placeholder
 * (onADLoad, or onError); showAD covers the activity with the placeholder
 * (onADExpose); when its video runs to its end: onVideoComplete, then onReward (the reward is
 * verified); a click is onADClick, its close mark onADClose, before the end too (no reward then).
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

import adstandin.Placeholder;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private int ecpm = -1;
    private boolean loaded;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        ecpm = Placeholder.price(posId);
        Placeholder.post(() -> {
            loaded = Placeholder.fills(posId);
            if (!loaded) { listener.onError(AdError.noAd(posId)); return; }
            listener.onADLoad();
        });
    }

    public void showAD(Activity activity) {
        if (!loaded) return;
        loaded = false;
        new Placeholder("GDT reward video " + posId, Placeholder.PLAY_MS) {
            protected void onShow() { listener.onADExpose(); }
            protected void onClick() { listener.onADClick(); }
            protected void onEnd() {
                listener.onVideoComplete();
                listener.onReward(Collections.singletonMap("transId", posId + "_" + System.nanoTime()));
            }
            protected void onClose(boolean ended) { listener.onADClose(); }
        }.cover(activity);
    }

    public int getECPM() { return ecpm; }
}
