package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;

/** Stand-in for the Baidu ad SDK's init config: init with an app sid; ad loads fail until then. */
public class BDAdConfig {
    static String appsid;
    private String id;

    public void init() {
        if (!TextUtils.isEmpty(id)) {
            appsid = id;
        }
    }

    /** Null when the ad place fills (init done, a known id per adstandin.Placeholder.fills), else why not. */
    static String refusal(String adPlaceId) {
        if (appsid == null) {
            return "sdk not initialised";
        }
        return adstandin.Placeholder.fills(adPlaceId) ? null : "no ad for ad place " + adPlaceId;
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppsid(String appsid) {
            config.id = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return config;
        }
    }
}
