/*
 * Wraps a Baidu RewardVideoAd. request builds it with a listener that turns load, failure, show,
 * click, reward, skip and close into PlatformAdapter reports and listener calls, then loads it.
 * show first hands this adapter to the app's listener and then plays the video. Play completion is
 * only logged; the reward comes from onRewardVerify.
 */
package adsdk.mediation.core.factory.adapter.baidu;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;

import ad.core.base.adapter.RewardVideoAdapter;
import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** Baidu reward video: cached to the app (onRewardVideoCached), then played full screen. */
public class BaiduRewardVideoAdapter extends PlatformAdapter implements RewardVideoAdapter {
    private RewardVideoAd ad;

    public BaiduRewardVideoAdapter() {
        super("BaiduRewardVideo");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        ad = new RewardVideoAd(activity, codeId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                loaded(NumberUtils.toInteger(ad.getECPMLevel(), 0));
            }

            @Override
            public void onAdFailed(String message) {
                failed(message);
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
            public void playCompletion() {
                log("playCompletion");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                // A false verification gives no reward and no other report.
                if (rewardVerify) {
                    rewarded();
                }
            }

            @Override
            public void onAdSkip(float playScale) {
                // A skip goes straight to the app's listener, not through PlatformAdapter;
                // dismissal is reported only from onAdClose.
                ctx.getListener().onSkippedVideo();
            }

            @Override
            public void onAdClose(float playScale) {
                dismissed();
            }
        });
        ad.load();
    }

    @Override
    protected void show(Activity activity) {
        // The app hears of this adapter before the video starts playing.
        ctx.getListener().onLoad(this);
        ad.show();
    }
}
