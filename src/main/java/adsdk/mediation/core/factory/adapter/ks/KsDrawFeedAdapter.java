/*
 * Loads a Kuaishou draw ad for the code id parsed as a long and keeps the first ad of the list. It
 * wires clicks and shows to click and exposure, and video start and end to the app's listener,
 * then reports loaded at once with the ad's eCPM. show tells the app's listener that rendering
 * succeeded and then passes it the ad's draw view, built for the given activity.
 */
package adsdk.mediation.core.factory.adapter.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** Kuaishou draw feed: a video ad whose view goes to the app (DrawFeedCallback.getView). */
public class KsDrawFeedAdapter extends PlatformAdapter {
    /**
     * Set by onDrawAdLoad; show reads it to build the view.
     */
    private KsDrawAd ad;

    public KsDrawFeedAdapter() {
        super("KsDrawFeed");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // The scene takes the code id as a long, with 0L as the parse default.
        KsScene scene = new KsScene.Builder(NumberUtils.parseLong(codeId, 0L)).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String message) {
                failed(code + ":" + message);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> ads) {
                ad = first(ads);
                if (ad == null) {
                    return;
                }
                ad.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        click();
                    }

                    @Override
                    public void onAdShow() {
                        exposure();
                    }

                    @Override
                    public void onVideoPlayStart() {
                        ctx.getListener().onVideoReady();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        ctx.getListener().onVideoComplete();
                    }
                });
                // getECPM is passed as the price unchanged, with no string conversion.
                loaded(ad.getECPM());
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        // onRenderSuccess is sent before getView, so the app hears of success before it receives
        // the view.
        ctx.getListener().onRenderSuccess();
        ctx.getListener().getView(ad.getDrawView(activity));
    }
}
