/*
 * Loads a Kuaishou config feed ad for the code id parsed as a long, keeps the first ad, maps
 * click, show and dislike to click, exposure and dismissed, and reports loaded at once with the
 * ad's eCPM. show hands this adapter to the app's listener. attachTo later builds the feed view
 * for the given activity and places it in the app's container, so it needs a completed load.
 */
package adsdk.mediation.core.factory.adapter.ks;

import android.app.Activity;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;
import app.ads.common.FeedAd;

/** Kuaishou feed: handed to the app (FeedCallback.onLoad), which places it; its dislike is the dismiss. */
public class KsFeedAdapter extends PlatformAdapter implements FeedAd {
    /**
     * Written by onFeedAdLoad and read by attachTo.
     */
    private KsFeedAd ad;

    public KsFeedAdapter() {
        super("KsFeed");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // The code id is parsed as a long, with 0L as the default.
        KsScene scene = new KsScene.Builder(NumberUtils.parseLong(codeId, 0L)).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                failed(code + ":" + message);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> ads) {
                ad = first(ads);
                if (ad == null) {
                    return;
                }
                ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        click();
                    }

                    @Override
                    public void onAdShow() {
                        exposure();
                    }

                    @Override
                    public void onDislikeClicked() {
                        // A dislike is the only way this ad reports a dismissal.
                        dismissed();
                    }
                });
                // The eCPM int goes to loaded without conversion.
                loaded(ad.getECPM());
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        ctx.getListener().onLoad(this);
    }

    @Override
    public void attachTo(Activity activity, ViewGroup container) {
        // The view is built at attach time, for the activity the app passes in.
        FeedAd.place(ad.getFeedView(activity), container);
    }
}
