/*
 * Loads a Kuaishou interstitial by numeric scene id and turns the SDK's callbacks into the
 * adapter's own events. request starts the load, and the load callback keeps the first ad,
 * attaches the interaction listener and only then reports the ECPM through loaded. show later
 * displays the kept ad, so it expects a finished load to have stored one.
 */
package adsdk.mediation.core.factory.adapter.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** Kuaishou interstitial: shown full screen over the activity; its video end is onVideoComplete. */
public class KsInteractionAdapter extends PlatformAdapter {
    private KsInterstitialAd ad;

    public KsInteractionAdapter() {
        super("KsInteraction");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // The code id string becomes the scene's position id, falling back to 0 when it does not
        // parse.
        KsScene scene = new KsScene.Builder(NumberUtils.parseLong(codeId, 0L)).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String message) {
                failed(code + ":" + message);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
                // Only the first ad of the returned list is used; when first yields null, no
                // listener is attached and loaded is not called.
                ad = first(ads);
                if (ad == null) {
                    return;
                }
                // The listener is attached before loaded, so clicks, exposure and close from a
                // later show are already wired.
                ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        click();
                    }

                    @Override
                    public void onAdShow() {
                        exposure();
                    }

                    @Override
                    public void onAdClosed() {
                        dismissed();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        // Video end goes straight to the app's listener instead of through an
                        // adapter method.
                        ctx.getListener().onVideoComplete();
                    }
                });
                loaded(ad.getECPM());
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        ad.showInterstitialAd(activity);
    }
}
