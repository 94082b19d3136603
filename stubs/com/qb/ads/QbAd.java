/*
 * Stand-in for QB's ad SDK: QbAd, what its splash, interstitial and reward video ads share. load
 * loads by the fill rule of adstandin.Placeholder (onAdLoaded, or onAdFailed with NO_FILL for an
 * empty or unknown code id); show puts the placeholder on screen (onAdShow); a click on it is
 * onAdClick, its close mark onAdClose. A splash closes itself after its time; a video's end is
 * onVideoComplete, and for a reward video onReward.
 */
package com.qb.ads;

import android.app.Activity;
import android.view.ViewGroup;

import adstandin.Placeholder;

public abstract class QbAd {
    protected final String codeId;
    protected final QbAdListener listener;
    private boolean ready;

    QbAd(String codeId, QbAdListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(() -> {
            ready = Placeholder.fills(codeId);
            if (ready) listener.onAdLoaded();
            else listener.onAdFailed(Placeholder.NO_FILL, "no ad for code id '" + codeId + "'");
        });
    }

    /** eCPM in cents, -1 for an unknown code id. */
    public int getEcpm() { return Placeholder.price(codeId); }

    /** Shows into container, or over activity when container is null. */
    void show(Activity activity, ViewGroup container, String label) {
        if (!ready) return;
        ready = false;
        Placeholder ad = new Placeholder(label + " " + codeId, Placeholder.PLAY_MS) {
            protected void onShow() { listener.onAdShow(); }
            protected void onClick() { listener.onAdClick(); }
            protected void onEnd() {
                if (container != null) { close(); return; }
                listener.onVideoComplete();
                if (QbAd.this instanceof QbRewardVideoAd) listener.onReward();
            }
            protected void onClose(boolean ended) { listener.onAdClose(); }
        };
        if (container != null) ad.into(container);
        else ad.cover(activity);
    }
}
