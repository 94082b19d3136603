/*
 * Builds an InMobiInterstitial for the code id parsed as a long, maps its load, failure, display,
 * click, reward-unlock and dismissal events to PlatformAdapter reports, and loads it; show
 * displays the ad if it was built. The reward unlock goes through the overridable videoEnded hook,
 * which here tells the app's listener the video completed, so subclasses can change that one step.
 * The public constructor fixes the adapter name, and the protected one lets subclasses pass their
 * own.
 */
package adsdk.mediation.core.factory.adapter.inmobi;

import android.app.Activity;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/**
 * InMobi interstitial (InMobiInterstitial on the numeric code id), shown over the activity; the
 * loads are PlatformAdapter's. InMobi's splash and reward video are the same full-screen ad.
 */
public class InMobiInteractionAdapter extends PlatformAdapter {
    /**
     * Public and assigned in request; show checks it for null.
     */
    public InMobiInterstitial interstitialAd;

    public InMobiInteractionAdapter() {
        this("InMobiInteraction");
    }

    protected InMobiInteractionAdapter(String name) {
        super(name);
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // Calls the listener's getSDKID with the request's platform code and the context's app id
        // before the ad is created.
        ctx.getListener().getSDKID(req.getPlatformCode(), ctx.getAppId());
        // The code id is parsed as a long, with 0L passed as the default.
        interstitialAd = new InMobiInterstitial(activity, NumberUtils.parseLong(codeId, 0L), new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
                // the bid is in units: 1.234 gives 123 cents
                loaded((int) (info.getBid() * 100));
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                failed(status.getMessage());
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
                exposure();
            }

            @Override
            public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
                click();
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
                // Unlocking rewards is the only event routed through videoEnded rather than
                // reported directly.
                videoEnded();
            }

            @Override
            public void onAdDismissed(InMobiInterstitial ad) {
                dismissed();
            }
        });
        interstitialAd.load();
    }

    /** The ad's video ran to its end. */
    protected void videoEnded() {
        ctx.getListener().onVideoComplete();
    }

    @Override
    protected void show(Activity activity) {
        // Before request has run, the field is null and show does nothing.
        if (interstitialAd != null) interstitialAd.show();
    }
}
