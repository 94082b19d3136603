/*
 * Adds no fields; each new Builder wraps a fresh FeedConfig to fill.
 */
package app.ads.config;

/** A feed load. */
public class FeedConfig extends AdLoadConfig {
    public static class Builder extends AdLoadConfig.Builder<FeedConfig> {
        public Builder() {
            super(new FeedConfig());
        }
    }
}
