package app.ads.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ad.manager.util.CryptoUtil;

/**
 * The SDK's stored state, on SharedPreferences: settings, the ad server's addresses, request
 * stamps, cached configs, limit records and flags. A second name for the same value is a
 * one-line delegate.
 */
public class AdSdkUtil {
    private static String prefsName = "ad_sdk_settings";
    /** A limit record "dailyLimit_intervalMs_firstTime_remaining" with no window yet. */
    private static final String NO_LIMIT_RECORD = "-1_0_0_-1";

    /** Chooses the preferences file; null keeps the default one. */
    public static void initSettings(Context context, String name) {
        if (name != null) prefsName = name;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    private static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    private static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    // settings

    public static void setAppId(Context context, String appId) {
        put(context, "appId", appId);
    }

    public static String getAppId(Context context) {
        return get(context, "appId", "");
    }

    public static void setChannel(Context context, String channel) {
        put(context, "channel", channel);
    }

    public static void setAppRiskLevel(Context context, int level) {
        putInt(context, "appRiskLevel", level);
    }

    public static void setRiskLevel(Context context, int level) {
        putInt(context, "riskLevel", level);
    }

    public static void setLogEnabled(Context context, boolean enabled) {
        sp(context).edit().putBoolean("logEnabled", enabled).apply();
    }

    public static void setTestMode(Context context, boolean testMode) {
        sp(context).edit().putBoolean("testMode", testMode).apply();
    }

    public static void setAdRequestUrl(Context context, String url) {
        put(context, "adRequestUrl", url);
    }

    public static String getAdRequestUrl(Context context) {
        return get(context, "adRequestUrl", "");
    }

    public static void setDataUploadUrl(Context context, String url) {
        put(context, "dataUploadUrl", url);
    }

    public static String getDataUploadUrl(Context context) {
        return get(context, "dataUploadUrl", "");
    }

    /** The key of the reward callbacks' payload encryption. */
    public static String getSecretKey(Context context) {
        return CryptoUtil.KEY;
    }

    // request stamps and caches

    public static void saveRequestTime(Context context, long time, String key) {
        sp(context).edit().putLong("time_" + key, time).apply();
    }

    /** The time saved for key by saveRequestTime, 0 when there is none. */
    public static long getCacheTime(Context context, String key) {
        return sp(context).getLong("time_" + key, 0L);
    }

    /** Minutes a stamped request stays fresh (from the app config; 0 until then). */
    public static void setCacheExpire(Context context, int minutes) {
        putInt(context, "cacheExpire", minutes);
    }

    public static int getCacheExpire(Context context) {
        return getInt(context, "cacheExpire", 0);
    }

    /** The app config as the ad server sent it (encrypted). */
    public static void setLocalCache(Context context, String data) {
        put(context, "localCache", data);
    }

    public static String getLocalCache(Context context) {
        return get(context, "localCache", "");
    }

    public static void saveCachedData(Context context, String data, String codeId) {
        put(context, "position_" + codeId, data);
    }

    public static void savePositionCache(Context context, String data, String codeId) {
        saveCachedData(context, data, codeId);
    }

    public static void saveCache(Context context, String data, String codeId) {
        saveCachedData(context, data, codeId);
    }

    public static String getCachedData(Context context, String codeId) {
        return get(context, "position_" + codeId, "");
    }

    public static String getPositionCache(Context context, String codeId) {
        return getCachedData(context, codeId);
    }

    public static String getCachedContent(Context context, String codeId) {
        return getCachedData(context, codeId);
    }

    // the app config's parts that the adapters and the factory read

    /** The app config's JSON object of switches that the adapters read. */
    public static void setConfigJson(Context context, String json) {
        put(context, "configJson", json);
    }

    public static String getConfigJson(Context context) {
        return get(context, "configJson", "{}");
    }

    public static String getConfig(Context context) {
        return getConfigJson(context);
    }

    public static String getAppTestConfig(Context context) {
        return getConfigJson(context);
    }

    public static String getTestConfig(Context context) {
        return getConfigJson(context);
    }

    public static String getTestModel(Context context) {
        return getConfigJson(context);
    }

    public static String getAppConfig(Context context) {
        return getConfigJson(context);
    }

    /** JSON holding "appThirdMap", the third-party app entries. */
    public static void setThirdConfig(Context context, String json) {
        put(context, "thirdConfig", json);
    }

    public static String getThirdConfig(Context context) {
        return get(context, "thirdConfig", "{}");
    }

    /** 1: limit refusals are only logged; otherwise they are shown as a toast. */
    public static void setLimitMode(Context context, int mode) {
        putInt(context, "limitMode", mode);
    }

    public static int getLimitMode(Context context) {
        return getInt(context, "limitMode", 0);
    }

    public static int getTipMode(Context context) {
        return getLimitMode(context);
    }

    /** The ids whose platform SDK init succeeded; adapters load only for these. */
    public static void addInitializedPositions(Context context, Collection<String> ids) {
        Set<String> all = getInitializedIds(context);
        all.addAll(ids);
        sp(context).edit().putStringSet("initialized", all).apply();
    }

    public static Set<String> getInitializedIds(Context context) {
        return new LinkedHashSet<>(sp(context).getStringSet("initialized", new HashSet<>()));
    }

    public static List<String> getInitializedPositions(Context context) {
        return new ArrayList<>(getInitializedIds(context));
    }

    public static List<String> getInitedPositions(Context context) {
        return getInitializedPositions(context);
    }

    public static List<String> getInitializedSlots(Context context) {
        return getInitializedPositions(context);
    }

    public static List<String> getInitializedSources(Context context) {
        return getInitializedPositions(context);
    }

    public static List<String> getInitializedAppIds(Context context) {
        return getInitializedPositions(context);
    }

    /** 1 when the platform SDK must be initialised again for id before loading. */
    public static void setReInit(Context context, String id, int flag) {
        putInt(context, "reInit_" + id, flag);
    }

    public static int getReInit(Context context, String id) {
        return getInt(context, "reInit_" + id, 0);
    }

    public static int getInitStatus(Context context, String id) {
        return getReInit(context, id);
    }

    // limit records and counters

    public static String readSplashLimit(Context context, String codeId) {
        return get(context, "splashLimit_" + codeId, NO_LIMIT_RECORD);
    }

    public static void writeSplashLimit(Context context, String codeId, String record) {
        put(context, "splashLimit_" + codeId, record);
    }

    public static String readInteractionLimit(Context context, String codeId) {
        return get(context, "interactionLimit_" + codeId, NO_LIMIT_RECORD);
    }

    public static void writeInteractionLimit(Context context, String codeId, String record) {
        put(context, "interactionLimit_" + codeId, record);
    }

    /** Stores "time_count", the rewards left at that time; "" before the first. */
    public static void saveRewardRecord(Context context, long time, int count) {
        put(context, "rewardRecord", time + "_" + count);
    }

    public static String getRewardRecord(Context context) {
        return get(context, "rewardRecord", "");
    }

    public static int getBackFlowCount(Context context, String id) {
        return getInt(context, "backFlow_" + id, 0);
    }

    public static void setBackFlowCount(Context context, int count, String id) {
        putInt(context, "backFlow_" + id, count);
    }

    /** Set while a platform's ad is loading or showing. */
    public static void setSdkFlag(Context context, boolean flag) {
        sp(context).edit().putBoolean("sdkFlag", flag).apply();
    }

    public static void setLoading(Context context, boolean flag) {
        setSdkFlag(context, flag);
    }

    public static void setBusy(Context context, boolean flag) {
        setSdkFlag(context, flag);
    }
}
