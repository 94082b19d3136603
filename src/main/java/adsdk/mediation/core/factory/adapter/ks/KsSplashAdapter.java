/*
 * Loads a Kuaishou splash ad and, on show, puts its view into the context's container. The
 * listener that turns clicks, show start, show end and skips into adapter events is given only
 * when the view is built. The loaded ad is kept in splashAd between the load callback and show, so
 * show needs a finished load. Show end and skip both lead to dismissed, so the caller sees one
 * close either way.
 */
package adsdk.mediation.core.factory.adapter.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** Kuaishou splash: a KsSplashScreenAd whose view goes into the context's container. */
public class KsSplashAdapter extends PlatformAdapter {
    private KsSplashScreenAd splashAd;

    public KsSplashAdapter() {
        super("KsSplash");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // The Kuaishou SDK takes a numeric position id; a code id that is not a number reaches it as 0.
        KsScene scene = new KsScene.Builder(NumberUtils.parseLong(codeId, 0L)).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String message) {
                failed(code + ":" + message);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                // Kept for show, which builds the view from it later.
                splashAd = ad;
                loaded(ad.getECPM());
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        // Unlike the other Kuaishou adapters, the interaction listener is attached here at show
        // time, not when the load returns.
        ctx.getContainer().addView(splashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                click();
            }

            @Override
            public void onAdShowStart() {
                exposure();
            }

            @Override
            public void onAdShowEnd() {
                dismissed();
            }

            @Override
            public void onSkippedAd() {
                dismissed();
            }
        }));
    }
}
