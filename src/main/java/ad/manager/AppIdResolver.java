package ad.manager;

import android.text.TextUtils;

import app.ads.AdManager;

public class AppIdResolver {
    /**
     * Splits the configured appId, "appId" or "appId_riskLevel", into {appId, riskLevel} ("" when
     * there is none). An empty appId fails init through the callback and gives null.
     */
    public static String[] resolve(String rawAppId, AdManager.InitCallback initCallback) {
        String[] parts = rawAppId == null ? new String[]{""} : rawAppId.trim().split("_", 2);
        if (TextUtils.isEmpty(parts[0])) {
            initCallback.onFail("appId不能为空");
            return null;
        }
        return new String[]{parts[0], parts.length > 1 ? parts[1] : ""};
    }
}
