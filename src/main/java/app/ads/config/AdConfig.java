/*
 * Holds app-wide settings that are read through its getters: the app id, the channel, and flags
 * for logging, test mode, direct download, multi-process support and X5. Only the nested Builder
 * writes the fields. Its setters return the builder for chaining, and build returns the instance
 * it has filled.
 */
package app.ads.config;

/** The app's settings for AdManager.init, made with AdConfig.Builder. */
public class AdConfig {
    /**
     * Fields the builder never sets stay null for the strings and false for the flags.
     */
    private String appId;
    private String channel;
    private boolean logEnabled;
    private boolean testMode;
    private boolean directDownload;
    private boolean supportMultiProcess;
    private boolean x5Enabled;

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isDirectDownload() {
        return directDownload;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public boolean isX5Enabled() {
        return x5Enabled;
    }

    public static class Builder {
        /**
         * The builder creates one AdConfig, and build hands out that same object. Setters called
         * after build therefore still change it, and a second build returns the same instance.
         */
        private final AdConfig config = new AdConfig();

        /** The appId the ad server gave the app, optionally followed by "_" and its risk level. */
        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            config.logEnabled = logEnabled;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            config.testMode = testMode;
            return this;
        }

        public Builder setDirectDownload(boolean directDownload) {
            config.directDownload = directDownload;
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder setX5Enabled(boolean x5Enabled) {
            config.x5Enabled = x5Enabled;
            return this;
        }

        public AdConfig build() {
            return config;
        }
    }
}
