package app.ads.config;

/** A reward-video load: the user, the orientation and the extra text passed on with the reward. */
public class RewardVideoConfig extends AdLoadConfig {
    public static class RewardRequestBuilder extends AdLoadConfig.Builder<RewardVideoConfig> {
        public RewardRequestBuilder() {
            super(new RewardVideoConfig());
        }
    }
}
