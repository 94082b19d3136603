/*
 * Loads a Kuaishou reward video and maps its callbacks onto the adapter's events: play start
 * counts as exposure, reward verification as rewarded, page dismissal as dismissed and a skip to
 * the end as a skipped video. The ad kept by the load callback is shared with show, which needs a
 * finished load first.
 */
package adsdk.mediation.core.factory.adapter.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.List;

import ad.core.base.adapter.RewardVideoAdapter;
import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** Kuaishou reward video: cached to the app (onRewardVideoCached), then played full screen; its play start is the exposure. */
public class KsRewardVideoAdapter extends PlatformAdapter implements RewardVideoAdapter {
    private KsRewardVideoAd ad;

    public KsRewardVideoAdapter() {
        super("KsRewardVideo");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // Same numeric scene id as the other Kuaishou adapters; a code id that will not parse
        // gives 0.
        KsScene scene = new KsScene.Builder(NumberUtils.parseLong(codeId, 0L)).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                failed(code + ":" + message);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                // Only the first ad is kept; a null result ends the callback before the listener
                // is attached or loaded is called.
                ad = first(ads);
                if (ad == null) {
                    return;
                }
                ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        click();
                    }

                    @Override
                    public void onPageDismiss() {
                        dismissed();
                    }

                    @Override
                    public void onVideoPlayStart() {
                        exposure();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        // Play end is only logged; the reward comes from onRewardVerify, not from
                        // finishing the video.
                        log("onVideoPlayEnd");
                    }

                    @Override
                    public void onRewardVerify() {
                        rewarded();
                    }

                    @Override
                    public void onVideoSkipToEnd(long playDuration) {
                        // playDuration is not used, so a skip at any point is reported the same
                        // way.
                        ctx.getListener().onSkippedVideo();
                    }
                });
                loaded(ad.getECPM());
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        // The app's listener gets onLoad with this adapter just before playback is requested.
        ctx.getListener().onLoad(this);
        ad.showRewardVideoAd(activity);
    }
}
