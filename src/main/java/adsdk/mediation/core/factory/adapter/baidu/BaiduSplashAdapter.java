/*
 * Wraps a Baidu SplashAd. request builds it with a listener that maps load, failure, presentation,
 * click and dismissal to the PlatformAdapter reports, then loads it; show draws the loaded splash
 * into the container the context supplies.
 */
package adsdk.mediation.core.factory.adapter.baidu;

import android.app.Activity;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** Baidu splash: loaded, then shown in the context's container. */
public class BaiduSplashAdapter extends PlatformAdapter {
    /**
     * Assigned before load() so that onADLoaded can read its eCPM level.
     */
    private SplashAd splashAd;

    public BaiduSplashAdapter() {
        super("BaiduSplash");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        splashAd = new SplashAd(activity, codeId, new SplashInteractionListener() {
            @Override
            public void onADLoaded() {
                // The eCPM level string is converted to an int, with 0 as the default.
                loaded(NumberUtils.toInteger(splashAd.getECPMLevel(), 0));
            }

            @Override
            public void onAdFailed(String message) {
                failed(message);
            }

            @Override
            public void onAdPresent() {
                exposure();
            }

            @Override
            public void onAdClick() {
                click();
            }

            @Override
            public void onAdDismissed() {
                dismissed();
            }
        });
        splashAd.load();
    }

    @Override
    protected void show(Activity activity) {
        // The container is taken from ctx at show time, not at request time.
        splashAd.show(ctx.getContainer());
    }
}
