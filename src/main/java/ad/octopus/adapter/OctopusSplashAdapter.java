/*
 * Connects the Octopus splash SDK to the PlatformAdapter flow: request creates and loads a
 * SplashAd whose listener forwards each SDK event to the matching base-class hook, and show later
 * places that ad in the context's container.
 */
package ad.octopus.adapter;

import android.app.Activity;

import com.octopus.ad.SplashAd;
import com.octopus.ad.SplashAdListener;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** Octopus splash: loaded, then shown in the context's container. */
public class OctopusSplashAdapter extends PlatformAdapter {
    private SplashAd splashAd;

    public OctopusSplashAdapter() {
        super("OctopusSplash");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // splashAd is assigned only here, so show needs request to have run first.
        splashAd = new SplashAd(activity, codeId, new SplashAdListener() {
            @Override
            public void onAdLoaded() {
                loaded(0);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The SDK's numeric code is kept in the failure text, e.g. code 3 gives
                // "onAdFailedToLoad:3".
                failed("onAdFailedToLoad:" + errorCode);
            }

            @Override
            public void onAdShown() {
                exposure();
            }

            @Override
            public void onAdClicked() {
                click();
            }

            @Override
            public void onAdClosed() {
                dismissed();
            }
        });
        splashAd.loadAd();
    }

    @Override
    protected void show(Activity activity) {
        splashAd.showAd(ctx.getContainer());
    }
}
