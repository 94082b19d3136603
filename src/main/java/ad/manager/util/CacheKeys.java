package ad.manager.util;

import android.app.Activity;

import java.util.UUID;

import app.ads.manager.util.Md5Util;

public class CacheKeys {
    /**
     * A new key for one load of codeId from this page (sent as the report's orderNo): MD5 of the
     * device, page, id, time and a random part.
     */
    public static String build(Activity activity, String codeId) {
        return Md5Util.md5(DeviceUtils.getImei(activity) + activity.getClass().getName() + codeId
                + System.currentTimeMillis() + UUID.randomUUID());
    }

    public static String getCacheKey(Activity activity, String codeId) {
        return build(activity, codeId);
    }

    public static String buildKey(Activity activity, String codeId) {
        return build(activity, codeId);
    }

    public static String getKey(Activity activity, String codeId) {
        return build(activity, codeId);
    }
}
