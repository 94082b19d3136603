package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Kuaishou ad SDK's entry: init with an app id (ad loads fail until then; content
 * pages load either way), the loader, and pause/resume of the content page that is playing.
 */
public class KsAdSDK {
    static String appId;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static boolean init(Context context, SdkConfig config) {
        if (!TextUtils.isEmpty(config.appId)) {
            appId = config.appId;
        }
        return appId != null;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static void pauseCurrentPlayer() {
        if (KsContentPage.current != null) {
            KsContentPage.current.pause();
        }
    }

    public static void resumeCurrentPlayer() {
        if (KsContentPage.current != null) {
            KsContentPage.current.resume();
        }
    }
}
