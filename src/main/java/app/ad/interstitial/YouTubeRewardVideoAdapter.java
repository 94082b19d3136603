/*
 * Requests a reward video from the SA-Alliance SDK using the position id and the context's mute
 * setting. Each SDK callback is turned into a PlatformAdapter hook, and reward verification goes
 * to rewarded. Each request creates a new SAAllianceAd and keeps it in rewardAd, which show then
 * plays, so show depends on request having run first.
 */
package app.ad.interstitial;

import android.app.Activity;

import com.alliance.ssp.ad.api.SAAdError;
import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;

import ad.core.base.adapter.RewardVideoAdapter;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** SA-Alliance ("YouT") reward video: cached to the app (onRewardVideoCached), then played full screen. */
public class YouTubeRewardVideoAdapter extends PlatformAdapter implements RewardVideoAdapter {
    private SAAllianceAd rewardAd;

    public YouTubeRewardVideoAdapter() {
        super("YouTRewardVideo");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        SAAllianceAdParams params = new SAAllianceAdParams();
        params.setPosId(codeId);
        // Only a mute value of 1 starts the video muted; any other value keeps the sound on.
        params.setVideoMuted(ctx.getMute() == 1);
        rewardAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
        rewardAd.loadSARewardVideoAd(params, new SARewardVideoAdLoadListener() {
            @Override
            public void onSARewardVideoAdLoaded() {
                // Passes 0 to loaded, because this SDK callback carries no price.
                loaded(0);
            }

            @Override
            public void onSARewardVideoAdFailed(SAAdError adError) {
                // The failure text joins the SDK code and message; for example, code 5 with
                // message x gives "errorCode:5,errMsg:x".
                failed("errorCode:" + adError.getCode() + ",errMsg:" + adError.getMessage());
            }

            @Override
            public void onSARewardVideoAdClicked() {
                click();
            }

            @Override
            public void onSARewardVideoAdDismissed() {
                dismissed();
            }

            @Override
            public void onSARewardVideoAdImpression() {
                exposure();
            }

            @Override
            public void onSARewardVideoAdRewardVerify() {
                rewarded();
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        // The context listener's onLoad receives this adapter just before playback starts.
        ctx.getListener().onLoad(this);
        rewardAd.showRewardVideo(activity);
    }
}
