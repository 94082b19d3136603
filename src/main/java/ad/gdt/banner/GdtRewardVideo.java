package ad.gdt.banner;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import ad.core.base.adapter.RewardVideoAdapter;
import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/**
 * GDT reward video (RewardVideoAD): cached to the app (onRewardVideoCached), then played full
 * screen; closed before its end it is a skipped video. The type argument is not used.
 */
public class GdtRewardVideo extends PlatformAdapter implements RewardVideoAdapter {
    public RewardVideoAD rewardVideoAd;
    public boolean completed;

    public GdtRewardVideo(int type) {
        super("GdtRewardVideo");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        ctx.getListener().getSDKID(req.getPlatformCode(), ctx.getAppId());
        rewardVideoAd = new RewardVideoAD(activity, codeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                loaded(rewardVideoAd.getECPM());
            }

            @Override
            public void onADExpose() {
                exposure();
            }

            @Override
            public void onReward(Map<String, Object> info) {
                rewarded();
            }

            @Override
            public void onADClick() {
                click();
            }

            @Override
            public void onVideoComplete() {
                completed = true;
            }

            @Override
            public void onADClose() {
                if (!completed) ctx.getListener().onSkippedVideo();
                dismissed();
            }

            @Override
            public void onError(AdError error) {
                failed(error.getErrorCode() + ":" + error.getErrorMsg());
            }
        });
        rewardVideoAd.loadAD();
    }

    /** A waterfall load: the app hears the video is cached, and it plays at once when the load shows directly. */
    @Override
    protected void ready() {
        ctx.getListener().onLoad(this);
        if (ctx.isShowDirectly()) show(ctx.getActivity());
    }

    @Override
    protected void show(Activity activity) {
        if (rewardVideoAd != null) rewardVideoAd.showAD(activity);
    }
}
