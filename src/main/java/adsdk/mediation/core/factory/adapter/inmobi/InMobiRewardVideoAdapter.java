package adsdk.mediation.core.factory.adapter.inmobi;

import ad.core.base.adapter.RewardVideoAdapter;

/**
 * InMobi reward video: its full-screen ad (see InMobiInteractionAdapter), cached to the app
 * (onRewardVideoCached); the unlocked reward is the verified reward, a close before it a skip.
 */
public class InMobiRewardVideoAdapter extends InMobiInteractionAdapter implements RewardVideoAdapter {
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

    /** A waterfall load: the app hears the video is cached, and it plays at once when the load shows directly. */
    @Override
    protected void ready() {
        ctx.getListener().onLoad(this);
        if (ctx.isShowDirectly()) show(ctx.getActivity());
    }
}
