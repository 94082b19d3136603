package app.ads.manager.model;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.RewardVideoAdapter;
import app.ads.AdManager;
import app.ads.common.FeedAd;
import app.ads.common.NativeAdLoader;
import app.ads.common.NativeAdResult;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * What adapters report to through AdContext (getListener, getSplashListener, getRewardListener,
 * getAdExtra, ...): it forwards each event to the AdManager callback of the load under that
 * callback's own name. The adapters name one event in several ways (onClick/onClicked,
 * onClose/onClosed/onDismiss, onError/onFail, ...); each synonym is a one-line delegate. An event
 * the callback has no method for is dropped.
 */
public class AdListener implements AdAdapter.AdExtra {
    private final Object callback;

    public AdListener(Object callback) {
        this.callback = callback;
    }

    public void onFail(String msg) {
        if (callback instanceof AdManager.SplashCallback c) c.onFail(msg);
        else if (callback instanceof AdManager.BannerCallback c) c.onFail(msg);
        else if (callback instanceof AdManager.InteractionCallback c) c.onFail(msg);
        else if (callback instanceof AdManager.FeedCallback c) c.onFail(msg);
        else if (callback instanceof AdManager.InterstitialCallback c) c.onFail(msg);
        else if (callback instanceof AdManager.DrawFeedCallback c) c.onFail(msg);
        else if (callback instanceof AdManager.NativeCallback c) c.onFail(msg);
        else if (callback instanceof AdManager.RewardVideoCallback c) c.onFail(msg);
    }

    /** ecpm is the String the reward callback takes with the exposure; the others ignore it. */
    public void onExposure(String ecpm, AdAdapter adapter) {
        if (callback instanceof AdManager.SplashCallback c) c.onExposure(adapter);
        else if (callback instanceof AdManager.BannerCallback c) c.onExposure(adapter);
        else if (callback instanceof AdManager.InteractionCallback c) c.onExposure(adapter);
        else if (callback instanceof AdManager.FeedCallback c) c.onExposure(adapter);
        else if (callback instanceof AdManager.InterstitialCallback c) c.onExposure(adapter);
        else if (callback instanceof AdManager.RewardVideoCallback c) c.onExposure(ecpm, adapter);
    }

    public void onExposure(AdAdapter adapter) {
        onExposure(adapter == null ? "" : String.valueOf(adapter.getEcpm()), adapter);
    }

    public void onExposure() {
        onExposure((AdAdapter) null);
    }

    public void onClicked() {
        if (callback instanceof AdManager.SplashCallback c) c.onClicked();
        else if (callback instanceof AdManager.BannerCallback c) c.onClicked();
        else if (callback instanceof AdManager.InteractionCallback c) c.onClicked();
        else if (callback instanceof AdManager.FeedCallback c) c.onClicked();
        else if (callback instanceof AdManager.InterstitialCallback c) c.onClicked();
        else if (callback instanceof AdManager.DrawFeedCallback c) c.onClicked();
        else if (callback instanceof AdManager.RewardVideoCallback c) c.onClick();
    }

    public void onClick() {
        onClicked();
    }

    public void onDismiss() {
        if (callback instanceof AdManager.SplashCallback c) c.onDismiss();
        else if (callback instanceof AdManager.BannerCallback c) c.onDismiss();
        else if (callback instanceof AdManager.InteractionCallback c) c.onDismiss();
        else if (callback instanceof AdManager.FeedCallback c) c.onDismiss();
        else if (callback instanceof AdManager.RewardVideoCallback c) c.onClose();
    }

    public void onClose() {
        onDismiss();
    }

    public void onClosed() {
        onDismiss();
    }

    public void onError(String msg) {
        onFail(msg);
    }

    public void onTick(long millisUntilFinished) {
        if (callback instanceof AdManager.SplashCallback c) c.onTick(millisUntilFinished);
    }

    public void getSDKID(Integer sdkId, String desc) {
        if (callback instanceof AdManager.InteractionCallback c) c.getSDKID(sdkId, desc);
        else if (callback instanceof AdManager.RewardVideoCallback c) c.getSDKID(sdkId, desc);
    }

    public void onVideoReady() {
        if (callback instanceof AdManager.InteractionCallback c) c.onVideoReady();
        else if (callback instanceof AdManager.FeedCallback c) c.onVideoReady();
        else if (callback instanceof AdManager.DrawFeedCallback c) c.onVideoStart();
    }

    public void videoStart() {
        onVideoReady();
    }

    public void onVideoComplete() {
        if (callback instanceof AdManager.InteractionCallback c) c.onVideoComplete();
        else if (callback instanceof AdManager.FeedCallback c) c.onVideoComplete();
        else if (callback instanceof AdManager.DrawFeedCallback c) c.onVideoCompleted();
    }

    public void onRewardVerify() {
        if (callback instanceof AdManager.RewardVideoCallback c) c.onRewardVerify();
    }

    public void onRewardVerify(boolean verified) {
        if (verified) onRewardVerify();
    }

    public void canReward() {
        onRewardVerify();
    }

    public void onSkippedVideo() {
        if (callback instanceof AdManager.RewardVideoCallback c) c.onSkippedVideo();
    }

    /** A draw feed ad is rendered: the app gets its view. */
    public void onRenderSuccess() {
        if (callback instanceof AdManager.DrawFeedCallback c) c.onRenderSuccess();
    }

    public void getView(android.view.View view) {
        if (callback instanceof AdManager.DrawFeedCallback c) c.getView(view);
    }

    public void onRewardVideoCached(RewardVideoAdapter ad) {
        if (callback instanceof AdManager.RewardVideoCallback c) c.onRewardVideoCached(ad);
    }

    /** The reward video is loaded; these callers do not pass the ad. */
    public void cached() {
        onRewardVideoCached(null);
    }

    public void onADReceive() {
        cached();
    }

    /** The adapter's ad is loaded: a feed ad goes to onLoad, a reward video to onRewardVideoCached. */
    public void onLoad(AdAdapter adapter) {
        if (callback instanceof AdManager.FeedCallback c) {
            if (adapter instanceof FeedAd feedAd) c.onLoad(feedAd);
        } else if (callback instanceof AdManager.InterstitialCallback c) {
            c.onLoad();
        } else if (adapter instanceof RewardVideoAdapter ad) {
            onRewardVideoCached(ad);
        }
    }

    /** A native load: the app binds the ads itself. */
    public void onLoad(NativeAdResult result, List<NativeUnifiedADData> ads, NativeAdLoader loader) {
        if (callback instanceof AdManager.NativeCallback c) c.onLoad(result, ads, loader);
    }

    public void onSuccess(AdAdapter adapter) {
        onLoad(adapter);
    }

    // Load results and prices that the AdManager callbacks take no part in.
    public void onLoadResult(int sourceType) {
    }

    public void setPrice(int price) {
    }

    public void setCpm(int cpm) {
    }

    /** The Octopus adapters hand a loaded ad to the bidding round themselves; the app hears of it when it shows. */
    @Override
    public void onAdLoaded(AdAdapter adapter) {
    }

    @Override
    public void onAdImpression(Object info, AdAdapter adapter) {
        onExposure(adapter);
    }

    @Override
    public void onAdClicked(AdAdapter adapter) {
        onClicked();
    }

    @Override
    public void onAdClosed(AdAdapter adapter) {
        onDismiss();
    }

    @Override
    public void onVideoPlayStart(AdAdapter adapter) {
        onVideoReady();
    }

    @Override
    public void onVideoPlayComplete(AdAdapter adapter) {
        onVideoComplete();
    }

    @Override
    public void rewardVerify(Object options, AdAdapter adapter) {
        onRewardVerify();
    }
}
