package app.ads.config;

import android.view.ViewGroup;

import app.ads.AdManager;

/**
 * What one AdManager.loadXxx call asks for: the position's code id and the values its ad kind
 * uses (container, size, user, extra text, orientation). Each config class has its Builder; the
 * set* and the fluent names (codeId(..), container(..), ...) do the same.
 */
public abstract class AdLoadConfig {
    private String codeId;
    private long interval;
    private String channelNum = "";
    private String channelVersion = "";
    private ViewGroup container;
    private int width;
    private int height;
    private String userId;
    private String extra = "";
    private AdManager.VideoOrientation orientation = AdManager.VideoOrientation.VIDEO_VERTICAL;

    /** The SDK position id. */
    public String getCodeId() {
        return codeId;
    }

    /** Throttle window in ms: a second load of the same ad type within it is dropped; 0 or less never throttles. */
    public long getInterval() {
        return interval;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /** Width in dp; 0 means the screen width. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtra() {
        return extra;
    }

    public AdManager.VideoOrientation getOrientation() {
        return orientation;
    }

    public static class Builder<C extends AdLoadConfig> {
        private final C config;

        protected Builder(C config) {
            this.config = config;
        }

        public Builder<C> setCodeId(String codeId) {
            ((AdLoadConfig) config).codeId = codeId;
            return this;
        }

        public Builder<C> setInterval(long interval) {
            ((AdLoadConfig) config).interval = interval;
            return this;
        }

        public Builder<C> setContainer(ViewGroup container) {
            ((AdLoadConfig) config).container = container;
            return this;
        }

        public Builder<C> setWidth(int width) {
            ((AdLoadConfig) config).width = width;
            return this;
        }

        public Builder<C> setHeight(int height) {
            ((AdLoadConfig) config).height = height;
            return this;
        }

        public Builder<C> setUserId(String userId) {
            ((AdLoadConfig) config).userId = userId;
            return this;
        }

        public Builder<C> setExtra(String extra) {
            ((AdLoadConfig) config).extra = extra;
            return this;
        }

        public Builder<C> setOrientation(AdManager.VideoOrientation orientation) {
            ((AdLoadConfig) config).orientation = orientation;
            return this;
        }

        public Builder<C> codeId(String codeId) {
            return setCodeId(codeId);
        }

        public Builder<C> container(ViewGroup container) {
            return setContainer(container);
        }

        public Builder<C> userId(String userId) {
            return setUserId(userId);
        }

        public Builder<C> orientation(AdManager.VideoOrientation orientation) {
            return setOrientation(orientation);
        }

        public C build() {
            return config;
        }
    }
}
