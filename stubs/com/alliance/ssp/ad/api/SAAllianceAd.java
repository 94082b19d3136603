// Stand-in for the SA-Alliance SSP ad SDK's ad object (com.alliance.ssp.ad.api), one per load, on
// adstandin.Placeholder: a position id loads by its fill rule. An interstitial or reward video covers
// the Activity; a splash stays Placeholder.PLAY_MS in its container or until closed; a reward video's
// video completes Placeholder.PLAY_MS after it shows, which verifies the reward, unless closed before.
package com.alliance.ssp.ad.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;

import java.util.function.Consumer;

import adstandin.Placeholder;

public class SAAllianceAd {
    private SAAllianceAdParams params;
    private Object listener;

    SAAllianceAd(Activity activity) {
    }

    private void load(SAAllianceAdParams params, Object listener, Runnable loaded, Consumer<SAAdError> failed) {
        Placeholder.post(() -> {
            if (!Placeholder.fills(params.posId)) {
                failed.accept(new SAAdError(Placeholder.NO_FILL, "no ad for " + params.posId));
                return;
            }
            this.params = params;
            this.listener = listener;
            loaded.run();
        });
    }

    /** The loaded ad's placeholder, reporting to the given callbacks; end may be null. */
    private Placeholder ad(String kind, long playMs, Runnable shown, Runnable click, Runnable end, Runnable closed) {
        listener = null;
        return new Placeholder("SA-Alliance " + kind + " " + params.posId + (params.videoMuted ? " 静音" : ""), playMs) {
            @Override
            protected void onShow() {
                shown.run();
            }

            @Override
            protected void onClick() {
                click.run();
            }

            @Override
            protected void onEnd() {
                if (end != null) end.run();
                else close();
            }

            @Override
            protected void onClose(boolean ended) {
                closed.run();
            }
        };
    }

    public void loadSAInterstitialAd(SAAllianceAdParams params, SAInterstitialAdLoadListener l) {
        load(params, l, l::onSAInterstitialAdLoaded, l::onSAInterstitialAdFailed);
    }

    public void showInterstitial(Activity activity) {
        if (!(listener instanceof SAInterstitialAdLoadListener)) return;
        SAInterstitialAdLoadListener l = (SAInterstitialAdLoadListener) listener;
        ad("插屏", 0, l::onSAInterstitialAdImpression, l::onSAInterstitialAdClicked, null, l::onSAInterstitialAdDismissed).cover(activity);
    }

    public void loadSASplashAd(SAAllianceAdParams params, SASplashAdLoadListener l) {
        load(params, l, l::onSASplashAdLoaded, l::onSASplashAdFailed);
    }

    public void showSplash(ViewGroup container) {
        if (!(listener instanceof SASplashAdLoadListener)) return;
        SASplashAdLoadListener l = (SASplashAdLoadListener) listener;
        ad("开屏", Placeholder.PLAY_MS, l::onSASplashAdImpression, l::onSASplashAdClicked, null, l::onSASplashAdDismissed).into(container);
    }

    public void loadSARewardVideoAd(SAAllianceAdParams params, SARewardVideoAdLoadListener l) {
        load(params, l, l::onSARewardVideoAdLoaded, l::onSARewardVideoAdFailed);
    }

    public void showRewardVideo(Activity activity) {
        if (!(listener instanceof SARewardVideoAdLoadListener)) return;
        SARewardVideoAdLoadListener l = (SARewardVideoAdLoadListener) listener;
        ad("激励视频", Placeholder.PLAY_MS, l::onSARewardVideoAdImpression, l::onSARewardVideoAdClicked,
                l::onSARewardVideoAdRewardVerify, l::onSARewardVideoAdDismissed).cover(activity);
    }
}
