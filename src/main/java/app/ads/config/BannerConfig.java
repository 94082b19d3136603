package app.ads.config;

/** A banner load: its container and width. */
public class BannerConfig extends AdLoadConfig {
    public static class Builder extends AdLoadConfig.Builder<BannerConfig> {
        public Builder() {
            super(new BannerConfig());
        }
    }
}
