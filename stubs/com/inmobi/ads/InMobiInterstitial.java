/*
 * Stand-in for InMobi's ad SDK: InMobiInterstitial, a full-screen ad, rewarded or not, on a numeric placement id. load
 * loads by the rule in standin.AdStandIn (onAdLoadSucceeded with its bid, or onAdLoadFailed for
 * placement 0 or an unknown one); show covers the activity given at creation with the placeholder
 * (onAdDisplayed); its video ends after 3 s (onRewardsUnlocked); a click is onAdClicked, its X is
 * onAdDismissed.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Collections;

import standin.AdStandIn;

public class InMobiInterstitial {
    private final Context context;
    private final String id;
    private final InterstitialAdEventListener listener;
    private AdMetaInfo info;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.id = placementId > 0 ? String.valueOf(placementId) : "";
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (!AdStandIn.serves(id)) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.NO_FILL + ": placement '" + id + "'"));
                return;
            }
            info = new AdMetaInfo(AdStandIn.price(id) / 100.0);
            listener.onAdLoadSucceeded(this, info);
        });
    }

    public boolean isReady() { return info != null; }

    public void show() {
        if (info == null) return;
        final AdMetaInfo shown = info;
        info = null;
        AdStandIn.show(AdStandIn.content((Activity) context), "InMobi " + id, new AdStandIn.Show() {
            public void shown() { listener.onAdDisplayed(InMobiInterstitial.this, shown); }
            public void clicked() { listener.onAdClicked(InMobiInterstitial.this, Collections.emptyMap()); }
            public void done() { listener.onRewardsUnlocked(InMobiInterstitial.this, Collections.singletonMap("reward", 1)); }
            public void closed() { listener.onAdDismissed(InMobiInterstitial.this); }
        }, AdStandIn.VIDEO_MS, false);
    }
}
