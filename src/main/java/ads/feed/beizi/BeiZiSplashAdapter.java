/*
 * Wraps the SDK's SplashAd in PlatformAdapter. request builds it with the activity, code id, a
 * listener mapped onto loaded, failed, exposure, click and dismissed, and a 5000L argument, then
 * starts loadAd. show draws it into the context's container.
 */
package ads.feed.beizi;

import android.app.Activity;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** BeiZi splash: loaded (within 5 s, as BeiziFeedAd), then shown in the context's container. */
public class BeiZiSplashAdapter extends PlatformAdapter {
    private SplashAd splashAd;

    public BeiZiSplashAdapter() {
        super("BeiZiSplash");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        splashAd = new SplashAd(activity, codeId, new AdListener() {
            @Override
            public void onAdLoaded() {
                // This listener gets no price, so every successful load reports 0.
                loaded(0);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // For example, error code 3 is passed on as "3:onAdFailed".
                failed(errorCode + ":onAdFailed");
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
        }, 5000L);
        splashAd.loadAd();
    }

    @Override
    protected void show(Activity activity) {
        splashAd.show(ctx.getContainer());
    }
}
