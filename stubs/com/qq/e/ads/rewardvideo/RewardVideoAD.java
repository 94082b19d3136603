/*
 * Stand-in for Tencent GDT's RewardVideoAD. loadAD loads by the rule in standin.AdStandIn (onADLoad and onVideoCached,
 * or onError); showAD covers the activity with the placeholder (onADExpose); its video ends after
 * 3 s (onVideoComplete, then onReward: the reward is verified); a click is onADClick, its X is
 * onADClose, before the end too (no reward then).
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

import standin.AdStandIn;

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
        ecpm = AdStandIn.price(posId);
        AdStandIn.post(() -> {
            loaded = AdStandIn.serves(posId);
            if (!loaded) { listener.onError(AdError.noAd(posId)); return; }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        if (!loaded) return;
        loaded = false;
        AdStandIn.show(AdStandIn.content(activity), "GDT reward video " + posId, new AdStandIn.Show() {
            public void shown() { listener.onADExpose(); }
            public void clicked() { listener.onADClick(); }
            public void done() {
                listener.onVideoComplete();
                listener.onReward(Collections.singletonMap("transId", posId + "_" + System.nanoTime()));
            }
            public void closed() { listener.onADClose(); }
        }, AdStandIn.VIDEO_MS, false);
    }

    public int getECPM() { return ecpm; }
}
