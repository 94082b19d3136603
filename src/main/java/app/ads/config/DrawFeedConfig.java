/*
 * Adds nothing to AdLoadConfig; its Builder fills a fresh DrawFeedConfig.
 */
package app.ads.config;

/** A draw-feed load. */
public class DrawFeedConfig extends AdLoadConfig {
    public static class Builder extends AdLoadConfig.Builder<DrawFeedConfig> {
        public Builder() {
            super(new DrawFeedConfig());
        }
    }
}
