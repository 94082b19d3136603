/*
 * Has only the inherited AdLoadConfig fields; each Builder starts with its own new NativeConfig.
 */
package app.ads.config;

/** A native load. */
public class NativeConfig extends AdLoadConfig {
    public static class Builder extends AdLoadConfig.Builder<NativeConfig> {
        public Builder() {
            super(new NativeConfig());
        }
    }
}
