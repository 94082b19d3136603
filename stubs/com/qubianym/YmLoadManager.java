/*
 * Stand-in for the Ym ad SDK's load manager. Each load answers on the main thread by the stand-ins' fill
 * rule (adstandin.Placeholder.fills): a non-empty all-digit position id loads one ad, any other id
 * fails with Placeholder.NO_FILL. The SDK takes no listener for a shown ad, so its ads report
 * nothing after show.
 */
package com.qubianym;

import android.app.Activity;

import java.util.Collections;

import adstandin.Placeholder;

public class YmLoadManager {
    public interface InterstitialAdListener {
        void onInterstitialAdSuccess(java.util.List<YmInterstitialAd> ads);
        void onError(int code, String msg);
    }

    public interface RewardAdListener {
        void onRewardAdSuccess(java.util.List<YmRewardAd> ads);
        void onError(int code, String msg);
    }

    public interface SplashAdListener {
        void onSplashAdLoad(YmSplashAd ad);
        void onSplashAdLoadFail(int code, String msg);
    }

    private interface Answer {
        void loaded(String posId);
        void failed(int code, String msg);
    }

    private static void load(YmScene scene, Answer answer) {
        Placeholder.post(() -> {
            if (Placeholder.fills(scene.posId)) answer.loaded(scene.posId);
            else answer.failed(Placeholder.NO_FILL, "no ad for position " + scene.posId);
        });
    }

    /** The SDK's own interstitial template; here it loads as loadInterstitialAd does. */
    public void loadYmInterstitialAd(Activity activity, YmScene scene, InterstitialAdListener listener) {
        loadInterstitialAd(activity, scene, listener);
    }

    public void loadInterstitialAd(Activity activity, YmScene scene, InterstitialAdListener listener) {
        load(scene, new Answer() {
            public void loaded(String posId) { listener.onInterstitialAdSuccess(Collections.singletonList(new YmInterstitialAd(posId))); }
            public void failed(int code, String msg) { listener.onError(code, msg); }
        });
    }

    public void loadRewardAd(YmScene scene, RewardAdListener listener) {
        load(scene, new Answer() {
            public void loaded(String posId) { listener.onRewardAdSuccess(Collections.singletonList(new YmRewardAd(posId))); }
            public void failed(int code, String msg) { listener.onError(code, msg); }
        });
    }

    public void loadSplashAd(Activity activity, YmScene scene, SplashAdListener listener) {
        load(scene, new Answer() {
            public void loaded(String posId) { listener.onSplashAdLoad(new YmSplashAd(posId)); }
            public void failed(int code, String msg) { listener.onSplashAdLoadFail(code, msg); }
        });
    }
}
