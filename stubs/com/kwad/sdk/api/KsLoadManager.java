package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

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

    private static <T> List<T> ads(KsScene scene, Supplier<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < scene.getAdNum(); i++) {
            ads.add(make.get());
        }
        return ads;
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        load(scene, listener, l -> l.onSplashScreenAdLoad(new KsSplashScreenAd("KS splash " + scene.getPosId(), Placeholder.price(String.valueOf(scene.getPosId())))));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        load(scene, listener, l -> l.onInterstitialAdLoad(ads(scene, () -> new KsInterstitialAd("KS interstitial " + scene.getPosId(), Placeholder.price(String.valueOf(scene.getPosId()))))));
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        load(scene, listener, l -> l.onFeedAdLoad(ads(scene, () -> new KsFeedAd("KS feed " + scene.getPosId(), Placeholder.price(String.valueOf(scene.getPosId()))))));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        load(scene, listener, l -> l.onRewardVideoAdLoad(ads(scene, () -> new KsRewardVideoAd("KS reward video " + scene.getPosId(), Placeholder.price(String.valueOf(scene.getPosId()))))));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        load(scene, listener, l -> l.onDrawAdLoad(ads(scene, () -> new KsDrawAd("KS draw video " + scene.getPosId(), Placeholder.price(String.valueOf(scene.getPosId()))))));
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage(scene.getPosId());
    }

    public KsHorizontalFeedPage loadHorizontalPlayFeedPage(KsScene scene) {
        return new KsHorizontalFeedPage(scene.getPosId());
    }
}
