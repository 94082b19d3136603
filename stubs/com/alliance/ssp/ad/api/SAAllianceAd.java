// Stand-in for the SA-Alliance SSP ad SDK's ad object (com.alliance.ssp.ad.api), one per load. Which
// position ids load follows adstandin.AdStandIn. An interstitial or reward video shows over the
// Activity; a splash counts down AdStandIn.SPLASH_MS in its container or is skipped; a reward video's
// video completes AdStandIn.VIDEO_MS after it shows, which verifies the reward, unless it was closed
// before.
package com.alliance.ssp.ad.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;

import adstandin.AdStandIn;

public class SAAllianceAd {
    private final Activity activity;
    private SAAllianceAdParams params;
    private Object listener;

    SAAllianceAd(Activity activity) {
        this.activity = activity;
    }

    /** Runs loaded, or failed with the error, once the network answers. */
    private void load(SAAllianceAdParams params, Object listener, Runnable loaded, java.util.function.Consumer<SAAdError> failed) {
        int error = AdStandIn.error(params.posId);
        AdStandIn.later(() -> {
            if (error != 0) {
                failed.accept(new SAAdError(error, AdStandIn.message(error)));
                return;
            }
            this.params = params;
            this.listener = listener;
            loaded.run();
        });
    }

    private String label(String kind) {
        return "SA-Alliance " + kind + " " + params.posId + (params.videoMuted ? " 静音" : "");
    }

    public void loadSAInterstitialAd(SAAllianceAdParams params, SAInterstitialAdLoadListener l) {
        load(params, l, l::onSAInterstitialAdLoaded, l::onSAInterstitialAdFailed);
    }

    public void showInterstitial(Activity activity) {
        if (!(listener instanceof SAInterstitialAdLoadListener)) return;
        SAInterstitialAdLoadListener l = (SAInterstitialAdLoadListener) listener;
        listener = null;
        AdStandIn.screen(activity).addView(AdStandIn.panel(activity, label("插屏"), "关闭", 0,
                l::onSAInterstitialAdImpression, l::onSAInterstitialAdClicked, l::onSAInterstitialAdDismissed));
    }

    public void loadSASplashAd(SAAllianceAdParams params, SASplashAdLoadListener l) {
        load(params, l, l::onSASplashAdLoaded, l::onSASplashAdFailed);
    }

    public void showSplash(ViewGroup container) {
        if (!(listener instanceof SASplashAdLoadListener)) return;
        SASplashAdLoadListener l = (SASplashAdLoadListener) listener;
        listener = null;
        container.addView(AdStandIn.panel(activity, label("开屏"), "跳过", AdStandIn.SPLASH_MS,
                l::onSASplashAdImpression, l::onSASplashAdClicked, l::onSASplashAdDismissed));
    }

    public void loadSARewardVideoAd(SAAllianceAdParams params, SARewardVideoAdLoadListener l) {
        load(params, l, l::onSARewardVideoAdLoaded, l::onSARewardVideoAdFailed);
    }

    public void showRewardVideo(Activity activity) {
        if (!(listener instanceof SARewardVideoAdLoadListener)) return;
        SARewardVideoAdLoadListener l = (SARewardVideoAdLoadListener) listener;
        listener = null;
        View panel = AdStandIn.panel(activity, label("激励视频"), "关闭", 0,
                l::onSARewardVideoAdImpression, l::onSARewardVideoAdClicked, l::onSARewardVideoAdDismissed);
        AdStandIn.screen(activity).addView(panel);
        AdStandIn.later(() -> {
            if (panel.getParent() != null) l.onSARewardVideoAdRewardVerify();
        }, AdStandIn.VIDEO_MS);
    }
}
