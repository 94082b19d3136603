package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import adstandin.Placeholder;

/**
 * Stand-in for the Kuaishou ad SDK's loader. Ad loads call back on the main looper: the ads when
 * the SDK was initialised and the scene's position id is positive (a code id that is not all digits
 * reaches it as 0), else onError. Content pages need no init.
 */
public class KsLoadManager {
    public interface AdListener {
        void onError(int code, String message);
    }

    public interface SplashScreenAdListener extends AdListener {
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener extends AdListener {
        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FeedAdListener extends AdListener {
        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface RewardVideoAdListener extends AdListener {
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface DrawAdListener extends AdListener {
        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    KsLoadManager() {
    }

    /**
     * Fill is decided locally from init state and position id, with no network request, unlike the
     * real SDK, which asks its servers; each success hands over exactly one ad.
     */
    private static <L extends AdListener> void load(KsScene scene, L listener, Consumer<L> loaded) {
        Placeholder.post(() -> {
            if (KsAdSDK.appId == null) {
                listener.onError(Placeholder.NO_FILL, "sdk not initialised");
            } else if (scene.getPosId() <= 0) {
                listener.onError(Placeholder.NO_FILL, "no ad for position " + scene.getPosId());
            } else {
                loaded.accept(listener);
            }
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        load(scene, listener, l -> l.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId())));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        load(scene, listener, l -> l.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(scene.getPosId()))));
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        load(scene, listener, l -> l.onFeedAdLoad(Collections.singletonList(new KsFeedAd(scene.getPosId()))));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        load(scene, listener, l -> l.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(scene.getPosId()))));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        load(scene, listener, l -> l.onDrawAdLoad(Collections.singletonList(new KsDrawAd(scene.getPosId()))));
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage(scene.getPosId());
    }

    public KsHorizontalFeedPage loadHorizontalPlayFeedPage(KsScene scene) {
        return new KsHorizontalFeedPage(scene.getPosId());
    }
}
