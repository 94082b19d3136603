package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstandin.Placeholder;

/**
 * Stand-in for the CSJ (Pangle) ad SDK's loader. Each load calls back on the main looper: an ad
 * object when the SDK was initialised and the slot's code id is known (adstandin.Placeholder.fills),
 * else onError.
 */
public class TTAdNative {
    /**
     * Lacks the SDK listener's onTimeout, and loadSplashAd ignores its timeout argument, so a
     * splash load here never times out.
     */
    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Null when the slot fills, else why not. */
    private static String refusal(AdSlot slot) {
        if (!TTAdSdk.isInitSuccess()) {
            return "sdk not initialised";
        }
        return Placeholder.fills(slot.getCodeId()) ? null : "no ad for code id " + slot.getCodeId();
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        Placeholder.post(() -> {
            String refusal = refusal(slot);
            if (refusal != null) {
                listener.onError(Placeholder.NO_FILL, refusal);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, slot.getCodeId()));
            }
        });
    }

    /** Banner and feed ads. */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false, "CSJ ");
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true, "CSJ draw video ");
    }

    /** Interstitial ads, shown with TTNativeExpressAd.showInteractionExpressAd. */
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false, "CSJ interstitial ");
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, boolean video, String label) {
        Placeholder.post(() -> {
            String refusal = refusal(slot);
            if (refusal != null) {
                listener.onError(Placeholder.NO_FILL, refusal);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTNativeExpressAd(context, label + slot.getCodeId(), video, Placeholder.price(slot.getCodeId())));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        Placeholder.post(() -> {
            String refusal = refusal(slot);
            if (refusal != null) {
                listener.onError(Placeholder.NO_FILL, refusal);
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd("CSJ reward video " + slot.getCodeId(), Placeholder.price(slot.getCodeId())));
            }
        });
    }
}
