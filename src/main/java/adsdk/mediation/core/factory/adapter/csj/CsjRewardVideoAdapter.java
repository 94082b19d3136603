/*
 * Loads one CSJ reward video with a slot whose orientation follows the context. Once the SDK hands
 * the ad over, it wires the ad's events and reports loaded at once, with no render step. Show, bar
 * click, close and a verified reward become PlatformAdapter reports; a skip goes straight to the
 * app's listener, and video completion is only logged. show hands this adapter to the app's
 * listener and then plays the stored ad on the given activity.
 */
package adsdk.mediation.core.factory.adapter.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import ad.core.base.adapter.RewardVideoAdapter;
import ad.core.base.util.NumberUtils;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;
import app.ads.AdManager;

/** CSJ (Pangle) reward video: cached to the app (onRewardVideoCached), then played full screen. */
public class CsjRewardVideoAdapter extends PlatformAdapter implements RewardVideoAdapter {
    private TTRewardVideoAd ad;

    public CsjRewardVideoAdapter() {
        super("CsjRewardVideo");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // VIDEO_HORIZONTAL maps to orientation 2; any other orientation, including null, maps to
        // 1.
        AdSlot slot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1)
                .setOrientation(ctx.getOrientation() == AdManager.VideoOrientation.VIDEO_HORIZONTAL ? 2 : 1).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                failed(code + ":" + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                ad = rewardVideoAd;
                // The interaction listener is attached before loaded is reported, so the callbacks
                // are in place before anything reacts to the load.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        exposure();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        click();
                    }

                    @Override
                    public void onAdClose() {
                        dismissed();
                    }

                    @Override
                    public void onVideoComplete() {
                        log("onVideoComplete");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // An unverified reward sends nothing.
                        if (rewardVerify) {
                            rewarded();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        // Skips reach the app's listener directly; dismissal is reported only from
                        // onAdClose.
                        ctx.getListener().onSkippedVideo();
                    }
                });
                // The price is the "price" entry of the media extra info, converted with 0 as the
                // default.
                loaded(NumberUtils.toInteger(ad.getMediaExtraInfo().get("price"), 0));
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        // The app hears of this adapter before playback starts.
        ctx.getListener().onLoad(this);
        ad.showRewardVideoAd(activity);
    }
}
