package com.garleria.base.utils;

import android.content.Context;

import com.garleria.base.R;
import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.base.utils.Utils;

/**
 * The app's ad settings: the SDK app id and a code id per ad position, each from SPUtils under its
 * resource name, else res/values/app_settings.xml.
 */
public class ADUtils {
    public static String getAppId() {
        return get(R.string.ad_app_id);
    }

    public static String getSplashAdId() {
        return get(R.string.splash_ad_id);
    }

    public static String getExpressAdId() {
        return get(R.string.express_ad_id);
    }

    public static String getInsertAdId() {
        return get(R.string.insert_ad_id);
    }

    public static String getJiLiAdId() {
        return get(R.string.jili_ad_id);
    }

    public static String getFullScreenAdId() {
        return get(R.string.full_screen_ad_id);
    }

    private static String get(int id) {
        Context context = Utils.getContext();
        String value = SPUtils.getInstance().getString(context.getResources().getResourceEntryName(id));
        return value.isEmpty() ? context.getString(id) : value;
    }
}
