/*
 * Loads a Sigmob reward video for the context's user and maps its listener onto the adapter's
 * events. The completed flag is set when play ends and read when the ad closes, so a close before
 * play end reports a skipped video ahead of dismissed. ready hands a waterfall load to the app
 * through onLoad and starts playback at once when the context asks to show directly.
 */
package adsdk.mediation.core.factory.adapter.sigmob;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import ad.core.base.adapter.RewardVideoAdapter;
import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/**
 * Sigmob reward video (WindRewardVideoAd): cached to the app (onRewardVideoCached), then played full
 * screen; closed before its end it is a skipped video.
 */
public class SigmobRewardVideoAdapter extends PlatformAdapter implements RewardVideoAdapter {
    public WindRewardVideoAd rewardVideoAd;
    /**
     * Written by onRewardAdPlayEnd and read by onRewardAdClosed.
     */
    public boolean completed;

    public SigmobRewardVideoAdapter() {
        super("SigmobRewardVideo");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        ctx.getListener().getSDKID(req.getPlatformCode(), ctx.getAppId());
        // The request carries the code id as placement and the context's user id, with no extra
        // options.
        rewardVideoAd = new WindRewardVideoAd(new WindAdRequest(codeId, ctx.getUserId(), null));
        rewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                // The SDK's ECPM is converted to an integer price, with 0 when it does not
                // convert.
                loaded(NumberUtils.toInteger(rewardVideoAd.getEcpm(), 0));
            }

            @Override
            public void onRewardAdLoadError(WindAdError error, String placementId) {
                failed(error.getErrorCode() + ":" + error.getMessage());
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                exposure();
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                completed = true;
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                click();
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                // The skip notice goes out before dismissed, and only when play end never arrived.
                if (!completed) ctx.getListener().onSkippedVideo();
                dismissed();
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo info, String placementId) {
                // The reward counts only when the SDK marks it as granted; other reward callbacks
                // are ignored.
                if (info.isReward()) rewarded();
            }
        });
        rewardVideoAd.loadAd();
    }

    /** A waterfall load: the app hears the video is cached, and it plays at once when the load shows directly. */
    @Override
    protected void ready() {
        ctx.getListener().onLoad(this);
        if (ctx.isShowDirectly()) show(ctx.getActivity());
    }

    @Override
    protected void show(Activity activity) {
        // Shown with no extra options; nothing happens before request has built the ad.
        if (rewardVideoAd != null) rewardVideoAd.show(activity, null);
    }
}
