package adsdk.mediation.core.factory.adapter.qb;

import android.app.Activity;

import com.qb.ads.QbAdListener;
import com.qb.ads.QbRewardVideoAd;

import ad.core.base.adapter.RewardVideoAdapter;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;
import app.ads.manager.model.AdConstants;
import app.reward.request.RewardRequest;

/**
 * QB reward video (QbRewardVideoAd): cached to the app (onRewardVideoCached), then played full
 * screen. Its reward is granted by the ad server: the verified reward also goes to the third-party
 * reward callback (RewardRequest.sendReward, /thirdCallbacks/v1/qbReward) with the position, the
 * code id, the user and an order number of this load.
 */
public class QbRewardVideoAdapter extends PlatformAdapter implements RewardVideoAdapter {
    public QbRewardVideoAd rewardVideoAd;
    public boolean completed;

    public QbRewardVideoAdapter() {
        super("QbRewardVideo");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        ctx.getListener().getSDKID(req.getPlatformCode(), ctx.getAppId());
        rewardVideoAd = new QbRewardVideoAd(activity, codeId, new QbAdListener() {
            @Override
            public void onAdLoaded() {
                loaded(rewardVideoAd.getEcpm());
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
                completed = true;
            }

            @Override
            public void onReward() {
                rewarded();
                RewardRequest.sendReward(AdConstants.TYPE_THIRD_PARTY, ctx.getActivity(), ctx.getPositionId(), req.getCodeId(),
                        ctx.getUserId(), req.getCodeId() + "_" + requestTime.getTime(), ctx.getExtra());
            }

            @Override
            public void onAdClose() {
                if (!completed) ctx.getListener().onSkippedVideo();
                dismissed();
            }
        });
        rewardVideoAd.load();
    }

    /** A waterfall load: the app hears the video is cached, and it plays at once when the load shows directly. */
    @Override
    protected void ready() {
        ctx.getListener().onLoad(this);
        if (ctx.isShowDirectly()) show(ctx.getActivity());
    }

    @Override
    protected void show(Activity activity) {
        if (rewardVideoAd != null) rewardVideoAd.show(activity);
    }
}
