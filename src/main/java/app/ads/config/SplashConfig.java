package app.ads.config;

/** A splash load: the container the splash ad goes into. */
public class SplashConfig extends AdLoadConfig {
    public static class Builder extends AdLoadConfig.Builder<SplashConfig> {
        public Builder() {
            super(new SplashConfig());
        }
    }
}
