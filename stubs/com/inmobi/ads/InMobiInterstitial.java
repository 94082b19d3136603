/*
 * Stand-in for InMobi's ad SDK: InMobiInterstitial, a full-screen ad, rewarded or not, on a numeric
 * placement id. load loads by the fill rule of adstandin.Placeholder (onAdLoadSucceeded with its
 * bid in units, or onAdLoadFailed for placement 0 or an unknown one); show covers the activity
 * given at creation with the placeholder (onAdDisplayed); when its video runs to its end,
 * onRewardsUnlocked; a click is onAdClicked, its close mark onAdDismissed.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Collections;

import adstandin.Placeholder;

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
        Placeholder.post(() -> {
            if (!Placeholder.fills(id)) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("NO_FILL: no ad for placement '" + id + "'"));
                return;
            }
            info = new AdMetaInfo(Placeholder.price(id) / 100.0);
            listener.onAdLoadSucceeded(this, info);
        });
    }

    public void show() {
        if (info == null) return;
        final AdMetaInfo shown = info;
        info = null;
        new Placeholder("InMobi " + id, Placeholder.PLAY_MS) {
            protected void onShow() { listener.onAdDisplayed(InMobiInterstitial.this, shown); }
            protected void onClick() { listener.onAdClicked(InMobiInterstitial.this, Collections.emptyMap()); }
            protected void onEnd() { listener.onRewardsUnlocked(InMobiInterstitial.this, Collections.singletonMap("reward", 1)); }
            protected void onClose(boolean ended) { listener.onAdDismissed(InMobiInterstitial.this); }
        }.cover((Activity) context);
    }
}
