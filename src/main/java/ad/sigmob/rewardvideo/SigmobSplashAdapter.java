/*
 * Wraps the SDK's WindSplashAD in PlatformAdapter. request builds the splash from the code id and
 * the context's user id, maps the SDK callbacks onto loaded, failed, exposure, click and
 * dismissed, and starts loadAd. show draws the splash into the context's container.
 */
package ad.sigmob.rewardvideo;

import android.app.Activity;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** Sigmob splash (WindSplashAD), shown into the load's container; the loads are PlatformAdapter's. */
public class SigmobSplashAdapter extends PlatformAdapter {
    public WindSplashAD splashAd;

    public SigmobSplashAdapter() {
        super("SigmobSplash");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        splashAd = new WindSplashAD(new WindAdRequest(codeId, ctx.getUserId(), null), new WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                // The eCPM is passed as an integer, with 0 given to toInteger as the fallback.
                loaded(NumberUtils.toInteger(splashAd.getEcpm(), 0));
            }

            @Override
            public void onSplashAdLoadFail(WindAdError error, String placementId) {
                // Failure text is "code:message", the same form as the interstitial adapter.
                failed(error.getErrorCode() + ":" + error.getMessage());
            }

            @Override
            public void onSplashAdShow(String placementId) {
                exposure();
            }

            @Override
            public void onSplashAdClick(String placementId) {
                click();
            }

            @Override
            public void onSplashAdClose(String placementId) {
                dismissed();
            }
        });
        splashAd.loadAd();
    }

    @Override
    protected void show(Activity activity) {
        // Does nothing until request has created the splash.
        if (splashAd != null) splashAd.show(ctx.getContainer());
    }
}
