package adsdk.mediation.core.factory.adapter.inmobi;

import android.app.Activity;

import ad.core.base.adapter.RewardVideoAd2;

/**
 * InMobi reward video: its full-screen ad (see InMobiInteractionAdapter), cached to the app
 * (onRewardVideoCached); the unlocked reward is the verified reward, a close before it a skip.
 */
public class InMobiRewardVideoAdapter extends InMobiInteractionAdapter implements RewardVideoAd2 {
    public boolean completed;

    public InMobiRewardVideoAdapter() {
        super("InMobiRewardVideo");
    }

    @Override
    protected void videoEnded() {
        completed = true;
        rewarded();
    }

    @Override
    protected void dismissed() {
        if (!completed) ctx.getListener().onSkippedVideo();
        super.dismissed();
    }

    @Override
    protected void show(Activity activity) {
        ctx.getListener().onLoad(this);
        super.show(activity);
    }
}
