/*
 * Wraps the SDK's WindNewInterstitialAd in PlatformAdapter. request builds the ad from the code id
 * and the context's user id, maps each SDK callback onto the base class's loaded, failed,
 * exposure, click and dismissed, and then starts loadAd. show displays the ad over the given
 * activity, but only once request has created the ad object.
 */
package ad.sigmob.rewardvideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** Sigmob interstitial (WindNewInterstitialAd), shown over the activity; the loads are PlatformAdapter's. */
public class SigMobInteractionAdapter extends PlatformAdapter {
    public WindNewInterstitialAd interstitialAd;

    public SigMobInteractionAdapter() {
        super("SigMobInteraction");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        ctx.getListener().getSDKID(req.getPlatformCode(), ctx.getAppId());
        interstitialAd = new WindNewInterstitialAd(new WindAdRequest(codeId, ctx.getUserId(), null));
        interstitialAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                // The SDK's eCPM goes to loaded as an integer, with 0 handed to toInteger as the
                // fallback.
                loaded(NumberUtils.toInteger(interstitialAd.getEcpm(), 0));
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError error, String placementId) {
                // The failure text is the code and message joined by a colon; for example, code
                // 5001 with message "no fill" gives "5001:no fill".
                failed(error.getErrorCode() + ":" + error.getMessage());
            }

            @Override
            public void onInterstitialAdShow(String placementId) {
                exposure();
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                click();
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {
                // Play end goes straight to the context listener's onVideoComplete instead of
                // through a base class method.
                ctx.getListener().onVideoComplete();
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                dismissed();
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    protected void show(Activity activity) {
        // Calling show before request does nothing.
        if (interstitialAd != null) interstitialAd.show(activity, null);
    }
}
