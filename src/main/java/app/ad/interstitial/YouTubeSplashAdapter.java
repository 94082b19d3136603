/*
 * Requests a splash ad from the SA-Alliance SDK for the given position id. The SDK's loaded,
 * failed, clicked, dismissed and impression callbacks are forwarded to the matching
 * PlatformAdapter hooks. The SAAllianceAd created in request is kept in splashAd, and show uses it
 * to draw into the context's container, so show needs a prior request.
 */
package app.ad.interstitial;

import android.app.Activity;

import com.alliance.ssp.ad.api.SAAdError;
import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** SA-Alliance ("YouT") splash: loaded, then shown in the context's container. */
public class YouTubeSplashAdapter extends PlatformAdapter {
    private SAAllianceAd splashAd;

    public YouTubeSplashAdapter() {
        super("YouTSplash");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        SAAllianceAdParams params = new SAAllianceAdParams();
        params.setPosId(codeId);
        // Video creatives start muted, as in YouTubeInteractionAdapter.
        params.setVideoMuted(true);
        splashAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
        splashAd.loadSASplashAd(params, new SASplashAdLoadListener() {
            @Override
            public void onSASplashAdLoaded() {
                // A load reports a price of 0 to the base class, since the callback supplies none.
                loaded(0);
            }

            @Override
            public void onSASplashAdFailed(SAAdError adError) {
                // Uses the same error format as the reward video adapter:
                // "errorCode:<code>,errMsg:<message>".
                failed("errorCode:" + adError.getCode() + ",errMsg:" + adError.getMessage());
            }

            @Override
            public void onSASplashAdClicked() {
                click();
            }

            @Override
            public void onSASplashAdDismissed() {
                dismissed();
            }

            @Override
            public void onSASplashAdImpression() {
                exposure();
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        // Relies on request having set splashAd first.
        splashAd.showSplash(ctx.getContainer());
    }
}
