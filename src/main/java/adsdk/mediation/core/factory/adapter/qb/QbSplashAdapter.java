/*
 * Loads a QB splash ad and shows it into the context's container rather than an activity. The
 * listener passed at construction forwards price, failure, show, click and close to the adapter,
 * and splashAd holds the ad between request and show.
 */
package adsdk.mediation.core.factory.adapter.qb;

import android.app.Activity;

import com.qb.ads.QbAdListener;
import com.qb.ads.QbSplashAd;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** QB splash (QbSplashAd), shown into the load's container; the loads are PlatformAdapter's. */
public class QbSplashAdapter extends PlatformAdapter {
    public QbSplashAd splashAd;

    public QbSplashAdapter() {
        super("QbSplash");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        splashAd = new QbSplashAd(activity, codeId, new QbAdListener() {
            @Override
            public void onAdLoaded() {
                // The field already holds the ad here: load is called only after the assignment.
                loaded(splashAd.getEcpm());
            }

            @Override
            public void onAdFailed(int code, String message) {
                failed(code + ":" + message);
            }

            @Override
            public void onAdShow() {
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
        splashAd.load();
    }

    @Override
    protected void show(Activity activity) {
        // The activity argument is not used; without a built ad, show does nothing.
        if (splashAd != null) splashAd.show(ctx.getContainer());
    }
}
