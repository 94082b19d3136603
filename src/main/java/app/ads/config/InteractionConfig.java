package app.ads.config;

/** An interaction (interstitial) load: its size and extra text. */
public class InteractionConfig extends AdLoadConfig {
    public static class FullScreenRequestBuilder extends AdLoadConfig.Builder<InteractionConfig> {
        public FullScreenRequestBuilder() {
            super(new InteractionConfig());
        }
    }
}
