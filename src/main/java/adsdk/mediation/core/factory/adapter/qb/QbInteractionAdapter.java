/*
 * Loads a QB interstitial and shows it over a given activity. One QbAdListener, created with the
 * ad, carries the load, failure, show, click, video-end and close events, each forwarded to the
 * adapter or, for video end, to the app listener. The ad lives in a public field between request
 * and show.
 */
package adsdk.mediation.core.factory.adapter.qb;

import android.app.Activity;

import com.qb.ads.QbAdListener;
import com.qb.ads.QbInterstitialAd;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** QB interstitial (QbInterstitialAd), shown over the activity; the loads are PlatformAdapter's. */
public class QbInteractionAdapter extends PlatformAdapter {
    public QbInterstitialAd interstitialAd;

    public QbInteractionAdapter() {
        super("QbInteraction");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // The app listener is given the platform code and app id before the ad object exists.
        ctx.getListener().getSDKID(req.getPlatformCode(), ctx.getAppId());
        interstitialAd = new QbInterstitialAd(activity, codeId, new QbAdListener() {
            @Override
            public void onAdLoaded() {
                // The field already holds the ad here, because load is called only after the
                // constructor result is assigned.
                loaded(interstitialAd.getEcpm());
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
            public void onVideoComplete() {
                ctx.getListener().onVideoComplete();
            }

            @Override
            public void onAdClose() {
                dismissed();
            }
        });
        interstitialAd.load();
    }

    @Override
    protected void show(Activity activity) {
        // Does nothing when no request has built the ad.
        if (interstitialAd != null) interstitialAd.show(activity);
    }
}
