/*
 * Stand-in for QB's ad SDK: QbAd, what its splash, interstitial and reward video ads share. load loads by the rule in
 * standin.AdStandIn (onAdLoaded, or onAdFailed with NO_AD for an empty or unknown code id); show
 * puts the placeholder into the container (onAdShow); a click on it is onAdClick, its X is
 * onAdClose.
 */
package com.qb.ads;

import android.view.ViewGroup;

import standin.AdStandIn;

public abstract class QbAd {
    public static final int NO_AD = 40004;
    protected final String codeId;
    protected final QbAdListener listener;
    private boolean ready;

    QbAd(String codeId, QbAdListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(() -> {
            ready = AdStandIn.serves(codeId);
            if (ready) listener.onAdLoaded();
            else listener.onAdFailed(NO_AD, "no ad for code id '" + codeId + "'");
        });
    }

    /** eCPM in cents, -1 for an unknown code id. */
    public int getEcpm() { return AdStandIn.price(codeId); }

    void show(ViewGroup parent, String label, long runMs, boolean closeAtEnd) {
        if (!ready) return;
        ready = false;
        AdStandIn.show(parent, label + " " + codeId, new AdStandIn.Show() {
            public void shown() { listener.onAdShow(); }
            public void clicked() { listener.onAdClick(); }
            public void tick(long msLeft) { if (closeAtEnd) listener.onAdTick(msLeft); }
            public void done() {
                if (closeAtEnd) return;
                listener.onVideoComplete();
                if (QbAd.this instanceof QbRewardVideoAd) listener.onReward();
            }
            public void closed() { listener.onAdClose(); }
        }, runMs, closeAtEnd);
    }
}
