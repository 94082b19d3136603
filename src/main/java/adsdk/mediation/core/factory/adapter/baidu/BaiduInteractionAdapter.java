/*
 * Wraps a Baidu ExpressInterstitialAd. request builds it, maps its load, failure, exposure, click
 * and close events to the PlatformAdapter reports, and starts the load. show then displays the
 * same instance, so show needs request to have run first.
 */
package adsdk.mediation.core.factory.adapter.baidu;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** Baidu interstitial: loaded, then shown full screen over the activity. */
public class BaiduInteractionAdapter extends PlatformAdapter {
    private ExpressInterstitialAd ad;

    public BaiduInteractionAdapter() {
        super("BaiduInteraction");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // The field is assigned before the listener is set because onADLoaded reads the price from
        // it.
        ad = new ExpressInterstitialAd(activity, codeId);
        ad.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {
                // The eCPM level string is converted to an int, with 0 as the default.
                loaded(NumberUtils.toInteger(ad.getECPMLevel(), 0));
            }

            @Override
            public void onAdFailed(int code, String message) {
                failed(code + ":" + message);
            }

            @Override
            public void onADExposed() {
                exposure();
            }

            @Override
            public void onAdClick() {
                click();
            }

            @Override
            public void onAdClose() {
                dismissed();
            }
        });
        ad.load();
    }

    @Override
    protected void show(Activity activity) {
        ad.show();
    }
}
