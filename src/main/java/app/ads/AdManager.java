/*
 * Prepares ad SDKs and loads each ad type for the host app through static calls. init checks the
 * config and saves app id, channel and switches through AdSdkUtil. It then either fetches fresh
 * base URLs, once their timestamp has expired, or goes straight to initWithLocalCache, which hands
 * cached or remote setup to AdManagerHolder and may start the X5 web core. Each loadX method runs
 * nearly the same pipeline: a null-config check, a per-type requesting flag that the main handler
 * clears after the configured interval, an activity-alive check, then saved position data if fresh
 * or a fetchPosition call whose decrypted result is handed to AdManagerHolder and saved. On
 * network failure the load falls back to stale data unless the status is in
 * StatusCodes.retryCodes, which clears the saved data instead. The static config, the requesting
 * flags and mainHandler are the state these calls share.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.smtt.sdk.QbSdk;

import ad.core.base.adapter.AdAdapter;
import app.ads.manager.model.AdConstants;
import app.ads.common.FeedAd;
import ad.core.base.adapter.LogConfig;
import app.ads.common.NativeAdLoader;
import app.ads.common.NativeAdResult;
import ad.core.base.adapter.RewardVideoAdapter;
import app.ads.config.AdConfig;
import app.ads.config.BannerConfig;
import app.ads.config.DrawFeedConfig;
import app.ads.config.FeedConfig;
import app.ads.config.InteractionConfig;
import app.ads.config.NativeConfig;
import app.ads.config.RewardVideoConfig;
import app.ads.config.SplashConfig;
import app.ads.util.ErrorReporter;
import ad.core.base.util.NumberUtils;
import app.ads.util.ProcessUtils;
import ad.manager.AdManagerHolder;
import ad.manager.AppIdResolver;
import app.ads.manager.model.AdReportEvent;
import ad.manager.data.StatusCodes;
import app.ads.manager.util.AdSdkUtil;
import ad.manager.util.CacheKeys;
import ad.manager.util.CryptoUtil;
import ad.manager.util.DeviceUtils;
import ad.manager.util.PermissionChecker;
import app.reward.request.ApiClient;
import app.reward.request.HttpCallback;
import app.reward.request.RewardRequest;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class AdManager {

    /**
     * Result channel for init; init calls onFail itself for a null config or a failed base URL
     * request, and also passes the callback on to AppIdResolver.resolve and the AdManagerHolder
     * init methods.
     */
    public interface InitCallback {
        void onSuccess();

        void onFail(String result);

        void onDpSuccess();
    }

    /**
     * Receives splash results; loadSplash calls onFail itself for a null config, a finishing page,
     * a non-success response or a network failure with no saved data, and passes the callback to
     * AdManagerHolder.loadSplash for everything else.
     */
    public interface SplashCallback {
        void onExposure(AdAdapter adapter);

        void onFail(String result);

        void onClicked();

        void onDismiss();

        void onTick(long millisUntilFinished);
    }

    /**
     * Used by loadBanner; only onFail is called in this class, and the other methods are left to
     * AdManagerHolder.loadBanner, which receives the callback.
     */
    public interface BannerCallback {
        void onExposure(AdAdapter adapter);

        void onFail(String result);

        void onClicked();

        void onDismiss();
    }

    /**
     * Used by loadInteraction; besides display events it carries video ready and complete signals
     * and a getSDKID call with an id and description, none of which this class calls itself.
     */
    public interface InteractionCallback {
        void onExposure(AdAdapter adapter);

        void onFail(String result);

        void onClicked();

        void onDismiss();


        void onVideoReady();

        void onVideoComplete();

        void getSDKID(Integer sdkId, String desc);
    }

    /**
     * Used by loadFeed; onLoad hands the caller a FeedAd, while this class itself only ever calls
     * onFail.
     */
    public interface FeedCallback {
        void onLoad(FeedAd feedAd);

        void onExposure(AdAdapter adapter);

        void onFail(String result);

        void onClicked();

        void onVideoReady();

        void onVideoComplete();

        void onDismiss();
    }

    public interface InterstitialCallback {
        void onLoad();

        void onExposure(AdAdapter adapter);

        void onClicked();

        void onFail(String result);
    }

    /**
     * Used by loadDrawFeed; getView hands over the view to place and the render and video methods
     * follow it, while this class itself only calls onFail.
     */
    public interface DrawFeedCallback {
        void onRenderSuccess();

        void onRenderFail();

        void getView(View view);

        void onVideoStart();

        void onVideoResume();

        void onVideoPause();

        void onVideoCompleted();

        void onClicked();

        void onFail(String result);
    }

    /**
     * Used by loadNative; onLoad receives the result object, the NativeUnifiedADData list and the
     * loader that produced them, and this class itself only calls onFail.
     */
    public interface NativeCallback {
        void onLoad(NativeAdResult nativeAdResult, List<NativeUnifiedADData> ads, NativeAdLoader nativeAdLoader);

        void onFail(String result);
    }

    /**
     * Used by loadRewardVideo; onRewardVideoCached hands over the loaded adapter and onExposure
     * adds an ecpm string, while this class itself only calls onFail, for a finishing page, a null
     * config, a bad userId or a failed request.
     */
    public interface RewardVideoCallback {
        void onRewardVerify();

        void onClose();

        void onSkippedVideo();

        void onRewardVideoCached(RewardVideoAdapter rewardVideoAd);

        void onFail(String result);

        void onExposure(String ecpm, AdAdapter adapter);

        void onClick();

        void getSDKID(Integer sdkId, String desc);
    }

    public interface VideoAdCallback {
        void onExposure(AdAdapter adapter);

        void onClicked();

        void onVideoLoaded(int videoDuration);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    public enum VideoOrientation {
        VIDEO_HORIZONTAL("横版"),
        VIDEO_VERTICAL("竖版");

        VideoOrientation(String desc) {
        }
    }

    /**
     * Shared pool created when the class loads, with a core size of 36; the executor starts
     * threads as tasks arrive rather than all at once, and other classes reach it through this
     * public field.
     */
    public static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(36);
    //线程池
    public static android.os.Handler mainHandler = new Handler(Looper.getMainLooper());//主线程handle

    /**
     * Last config passed to init; assigned only after the null check passes, so it stays null
     * until an init call receives a non-null config.
     */
    public static AdConfig config = null;

    /**
     * One throttle flag per ad type. A load raises its flag and posts a reset to false after the
     * config interval; while the flag is true and the interval is above zero a second load of that
     * type is refused. The flags are plain fields with no locking.
     */
    public static boolean splashRequesting = false;
    public static boolean interactionRequesting = false;
    public static boolean bannerRequesting = false;
    public static boolean feedRequesting = false;
    public static boolean rewardRequesting = false;
    public static boolean drawFeedRequesting = false;
    public static boolean nativeRequesting = false;

    /**
     * 请求广告接口
     *
     * @param activity
     * @param httpCallback
     * @param codeId
     * @param channelNum
     * @param channelVersion
     */
    public static void fetchPosition(Activity activity, final HttpCallback httpCallback, final String codeId, String channelNum, String channelVersion) {
        // The device IMEI is sent with every position request as the last query value.
        String imei = DeviceUtils.getImei(activity);
        // Values are joined into the query exactly as given, with no encoding. Example: codeId
        // 123, channelNum a and channelVersion 2 give
        // /sets/v15/position?positionId=123&os=1&channelNum=a&channelVersion=2&imei= followed by
        // the IMEI.
        String url = "/sets/v15/position?positionId=" + codeId + "&os=1" + "&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + imei;
        ApiClient.get(activity, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {
                // Only a response code of 1 stores the current time under codeId, so a refused
                // response leaves any earlier request time untouched.
                int code = NumberUtils.toInteger(map.get("code"));
                if (1 == code) {
                    AdSdkUtil.saveRequestTime(activity, new Date().getTime(), codeId);
                }
                // The caller's callback gets the map whatever the code, which is why each load
                // method checks the code again itself.
                httpCallback.onResponse(map);
            }

            @Override
            public void onFailure(int code, String message) {
                // Transport failures are forwarded unchanged with their status and message.
                httpCallback.onFailure(code, message);
            }
        }, url);
    }

    /**
     * 初始化x5内核
     *
     * @param context
     */
    public static void initX5(Context context) {
        // Without the required permissions the method returns quietly and the X5 core is not
        // initialised.
        if (!PermissionChecker.check(context, PermissionChecker.REQUIRED_PERMISSION)) {
            return;
        }
        // Both callbacks are empty, so the outcome of the X5 setup is neither observed nor
        // reported by this class.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(context, cb);
    }

    /**
     * Each setter stores the flag and returns the value it was given; the load methods use them
     * both to raise a flag and inside the delayed reset.
     */
    public static boolean setBannerRequesting(boolean bannerRequesting) {
        AdManager.bannerRequesting = bannerRequesting;
        return bannerRequesting;
    }

    public static boolean setDrawFeedRequesting(boolean drawFeedRequesting) {
        AdManager.drawFeedRequesting = drawFeedRequesting;
        return drawFeedRequesting;
    }

    public static boolean setFeedRequesting(boolean feedRequesting) {
        AdManager.feedRequesting = feedRequesting;
        return feedRequesting;
    }

    public static boolean setInteractionRequesting(boolean interactionRequesting) {
        AdManager.interactionRequesting = interactionRequesting;
        return interactionRequesting;
    }

    public static boolean setSplashRequesting(boolean splashRequesting) {
        AdManager.splashRequesting = splashRequesting;
        return splashRequesting;
    }

    public static boolean setNativeRequesting(boolean nativeRequesting) {
        AdManager.nativeRequesting = nativeRequesting;
        return nativeRequesting;
    }

    public static boolean setRewardRequesting(boolean rewardRequesting) {
        AdManager.rewardRequesting = rewardRequesting;
        return rewardRequesting;
    }

    /**
     * Delegates straight to initWithLocalCache; init calls it once the base URLs have been
     * refreshed and stored.
     */
    public static void initSdk(Context context, AdConfig config, InitCallback initCallback, String appId) {
        initWithLocalCache(context, config, initCallback, appId);
    }

    /**
     * Same as sendReport; the fetch callbacks use this name when the server refuses a position
     * request.
     */
    public static void reportEvent(Context context, String codeId, String desc, String cacheKey, String userId) {
        sendReport(context, codeId, desc, cacheKey, userId);
    }

    /**
     * Returns true when the saved time for codeId plus the configured expiry in minutes is now or
     * already past. cacheExpire times 60 is computed as an int before the 1000L multiplier turns
     * the product into long milliseconds.
     */
    public static boolean isCacheExpired(Context context, String codeId) {
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_isGoHttp___id=" + codeId);
        //获取缓存过期时间
        int cacheExpire = AdSdkUtil.getCacheExpire(context);
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_isGoHttp___cacheExpire=" + cacheExpire + "分钟");
        //计算缓存过期时间点
        long cacheEndTime = AdSdkUtil.getCacheTime(context, codeId) + cacheExpire * 60 * 1000L;
        //计算缓存过期时间与当前时间的差值
        long cacheMinus = cacheEndTime - new Date().getTime();
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_isGoHttp___还剩=" + cacheMinus + "毫秒");
        // Example: an expiry of 30 minutes gives 1,800,000 ms; with a saved time of 1,000,000 and
        // now at 2,500,000 the difference is 300,000, so false and the cache stays in use. A
        // difference of exactly 0 already counts as expired.
        return cacheMinus <= 0;
    }

    /**
     * Applies the locally cached setup when it exists and the timestamp stored under appId is
     * still fresh, then always runs AdManagerHolder.initAdSdks, telling it whether the cache was
     * applied. X5 starts last, and only in the main process with the config switch on.
     */
    public static void initWithLocalCache(Context context, AdConfig config, InitCallback initCallback, String appId) {
        //读取本地缓存数据
        String localCache = AdSdkUtil.getLocalCache(context.getApplicationContext());
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_init___本地缓存=" + localCache);
        // Stays false when the cache is empty or its time has expired, and that value is passed on
        // to initAdSdks.
        boolean isNotGoHttp = false;
        if (!TextUtils.isEmpty(localCache) && !isCacheExpired(context, appId)) {
            //采用本地缓存
            isNotGoHttp = true;
        }
        if (isNotGoHttp) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_init___使用本地缓存");
            // The cached string is handed over exactly as read, and this call comes before
            // initAdSdks so the cached setup is applied first.
            AdManagerHolder.decryptAndInit(localCache, config, context, initCallback);
        }
        // Runs in both cases; the boolean tells it whether the cached path was taken.
        AdManagerHolder.initAdSdks(context, config, initCallback, isNotGoHttp);
        String processName = ProcessUtils.currentProcessName(context);
        // A secondary process of an Android app carries a name that differs from the package name,
        // so this comparison limits X5 setup to the main process.
        if (context.getPackageName().equals(processName) && config.isX5Enabled()) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_init___currentProcessName=" + processName);
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_init___currentProcessName_initTBS");
            initX5(context);
        }
    }

    /**
     * Builds one report event and hands it to RewardRequest.uploadActions. sdkId is fixed at 0 and
     * sdkType at "7", the separator is a comma, the third position id and remark are empty, and
     * desc becomes the error message.
     */
    public static void sendReport(Context context, String codeId, String desc, String cacheKey, String userId) {
        AdReportEvent event = new AdReportEvent();
        event.setContext(context);
        event.setPositionId(codeId);
        event.setSdkId(0);
        event.setSdkType("7");
        event.setErrorMsg(desc);
        event.setCacheKey(cacheKey);
        event.setSeparator(",");
        event.setUserId(userId);
        event.setThirdPositionId("");
        event.setRemark("");
        RewardRequest.uploadActions(event);
    }

    /**
     * Sequence: check the config, store it, resolve the raw app id into id and risk level, save
     * channel and switches, then choose the remote or cached setup path. Every early return
     * happens before any network request starts.
     */
    public static void init(Context context, AdConfig config, InitCallback initCallback) {
        if (config == null) {
            // A null config fails through the callback only and nothing is stored, so the static
            // config keeps its previous value.
            initCallback.onFail("config不能为null");
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_init___config不能为null");
            return;
        }
        // Settings are prepared before anything else is saved; the second argument is passed as
        // null here.
        AdSdkUtil.initSettings(context, null);
        //保存广告配置
        AdManager.config = config;
        //保存appId
        String rawAppId = config.getAppId();
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_init___setAppId=" + rawAppId);
        // resolve also receives the callback; when it returns null, init stops without storing
        // anything further and reports nothing itself.
        String[] appIdParts = AppIdResolver.resolve(rawAppId, initCallback);
        if (appIdParts == null) {
            return;
        }
        // Part 0 is the app id that is saved and later used as the timestamp key in
        // initWithLocalCache; part 1 holds a risk level.
        final String appId = appIdParts[0];
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_init___appId=" + appId);

        // Parsed with 0 as the fallback value passed in, then saved next to the app id.
        int appRiskLevel = NumberUtils.parseIntOrDefault(appIdParts[1], 0);
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_init___appRiskLevel=" + appRiskLevel);
        AdSdkUtil.setAppRiskLevel(context, appRiskLevel);
        AdSdkUtil.setAppId(context, appId);

        //保存渠道号
        AdSdkUtil.setChannel(context, config.getChannel());
        //保存打印日志开关
        AdSdkUtil.setLogEnabled(context, config.isLogEnabled());
        //保存测试模式开关
        AdSdkUtil.setTestMode(context, config.isTestMode());
        // isDirectDownload feeds setPersonalization and isSupportMultiProcess feeds
        // setDataCollection; the logs print each value as 1 or 0.
        AdManagerHolder.setPersonalization(context, config.isDirectDownload());
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_init___setDirectDownload=" + (config.isDirectDownload() ? "1" : "0"));
        AdManagerHolder.setDataCollection(context, config.isSupportMultiProcess());
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_init___setSupportMultiProcess=" + (config.isSupportMultiProcess() ? "1" : "0"));

        //判断是否要访问接口
        boolean isGoHttp = isCacheExpired(context, AdConstants.BASE_URL_KEY);
        if (isGoHttp) {
            // On success the response data is decrypted, parsed as JSON into a Map, and its two
            // URLs and risk level are stored before SDK setup continues.
            ApiClient.getBaseUrl(context, new HttpCallback() {
                @Override
                public void onResponse(Map<String, Object> map) {
                    String data = NumberUtils.asString(map.get("data"));
                    Log.d(LogConfig.TAG_HTTP, "___" + android.os.Process.myPid() + "___TbManager_init_Network.getBaseUrl_onResponse___map.data=" + data);
                    String baseUrlDecoded = CryptoUtil.decrypt(data);
                    Log.d(LogConfig.TAG_HTTP, "___" + android.os.Process.myPid() + "___TbManager_init_Network.getBaseUrl_onResponse___decryptData=" + baseUrlDecoded);
                    Map result = JsonParser.fromJson(baseUrlDecoded, Map.class);
                    String adRequestUrl = NumberUtils.asString(result.get("adRequestUrl"));
                    String dataUploadUrl = NumberUtils.asString(result.get("dataUploadUrl"));
                    AdSdkUtil.setAdRequestUrl(context, adRequestUrl);
                    AdSdkUtil.setDataUploadUrl(context, dataUploadUrl);
                    // Saving the time here means a later init within the expiry window takes the
                    // else branch and skips this request.
                    AdSdkUtil.saveRequestTime(context, new Date().getTime(), AdConstants.BASE_URL_KEY);
                    // Server risk level, stored apart from the app risk level taken from the app
                    // id; 0 is the fallback passed in.
                    int risk = NumberUtils.parseIntOrDefault(result.get("riskLevel"), 0);
                    AdSdkUtil.setRiskLevel(context, risk);
                    // Continues with the resolved appId captured above, not the raw value from the
                    // config.
                    initSdk(context, config, initCallback, appId);
                }

                @Override
                public void onFailure(int code, String message) {
                    Log.d(LogConfig.TAG_HTTP, "___" + android.os.Process.myPid() + "___TbManager_init_Network.getBaseUrl_onFailure___" + code + "," + message);
                    // No cached fallback on this path: a failed base URL request ends init with
                    // onFail even when local setup data exists.
                    initCallback.onFail("初始化失败：getBaseUrl请求失败");
                }
            }, 0);
        } else {
            // Base URLs are still fresh, so the request is skipped and setup goes straight to the
            // cached or remote SDK path.
            initWithLocalCache(context, config, initCallback, appId);
        }
    }

    /**
     * Loads a banner for the config's codeId through the shared pipeline;
     * AdManagerHolder.loadBanner receives the position data, the cacheKey, the config, the
     * activity and the callback.
     */
    public static void loadBanner(final BannerConfig config, final Activity activity, final BannerCallback bannerCallback) {
        if (config == null) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadBanner___config不能为空");
            bannerCallback.onFail("config不能为空");
            return;
        }
        // A refusal needs both a raised flag and a positive interval, so an interval of 0 never
        // throttles. The refused call gets no callback; limit mode 1 only logs and any other mode
        // shows a toast.
        if (bannerRequesting && config.getInterval() > 0) {
            int limitMode = AdSdkUtil.getLimitMode(activity);
            if (limitMode == 1) {
                Log.d(LogConfig.TAG, "请求频率过快");
            } else {
                Toast.makeText(activity, "请求频率过快", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadBanner___codeId=" + config.getCodeId());

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // The delay is in milliseconds. Example: with an interval of 3000, a second banner load 1
        // s after the first is refused and one 4 s later goes through.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重置此开关
                AdManager.setBannerRequesting(false);
            }
        }, config.getInterval());

        AdManager.setBannerRequesting(true);

        // The flag is already raised and its reset posted by this point, so a load ended here
        // still blocks the next banner load for the interval.
        if (activity.isDestroyed() || activity.isFinishing()) {
            bannerCallback.onFail("请求失败，当前页面已经退出");
            AdManager.sendReport(activity, config.getCodeId(), "请求失败，当前页面已经退出", "", "");
            return;
        }

        //生成cacheKey
        final String cacheKey = CacheKeys.build(activity, config.getCodeId());

        //请求缓存
        String cacheData = AdSdkUtil.getCachedData(activity.getApplicationContext(), config.getCodeId());
        boolean isNotGoHttp = false;
        // Saved data is used directly only when non-empty and not expired; otherwise the server is
        // asked, and stale data is kept for the failure fallback.
        if (!TextUtils.isEmpty(cacheData) && !isCacheExpired(activity, config.getCodeId())) {
            //采用缓存数据请求
            isNotGoHttp = true;
        }
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadBanner___isNotGoHttp=" + (isNotGoHttp ? "1" : "0"));
        if (isNotGoHttp) {
            AdManagerHolder.loadBanner(cacheData, cacheKey, config, activity, bannerCallback);
            return;
        }


        AdManager.fetchPosition(activity, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {
                // On success the decrypted data is passed on first and then saved under codeId;
                // fetchPosition has already stored the new time, so data and time are renewed
                // together.
                if (1 == NumberUtils.toInteger(map.get("code"))) {
                    String data = CryptoUtil.decrypt(NumberUtils.asString(map.get("data")));
                    AdManagerHolder.loadBanner(data, cacheKey, config, activity, bannerCallback);
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), data, config.getCodeId());
                } else {
                    // Server refusal: the message goes to ErrorReporter, to the callback and into
                    // a report with this cacheKey, while saved data is left as it was.
                    String message = NumberUtils.asString(map.get("msg"));
                    ErrorReporter.report(message);
                    bannerCallback.onFail(message);
                    AdManager.reportEvent(activity, config.getCodeId(), message, cacheKey, "");
                }
            }

            @Override
            public void onFailure(int status, String message) {
                // Statuses in retryCodes clear the saved data and fail at once, even when stale
                // data exists.
                if (StatusCodes.retryCodes.contains(status)) {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    bannerCallback.onFail(AdConstants.ERROR_PREFIX + message);
                    return;
                }
                //若缓存中存在广告数据，则使用此数据拉取广告
                if (!TextUtils.isEmpty(cacheData)) {
                    // The stale data is used here even though its time has expired.
                    AdManagerHolder.loadBanner(cacheData, cacheKey, config, activity, bannerCallback);
                } else {
                    // Saving an empty string makes the next load see no cache and go to the
                    // server.
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    bannerCallback.onFail(AdConstants.ERROR_PREFIX + message);
                }
            }
        }, config.getCodeId(), config.getChannelNum(), config.getChannelVersion());

    }

    /**
     * Same pipeline as loadBanner, with drawFeedRequesting as the throttle flag and
     * AdManagerHolder.loadDrawFeed as the consumer of the position data.
     */
    public static void loadDrawFeed(final DrawFeedConfig config, final Activity activity, final DrawFeedCallback feedCallback) {
        if (config == null) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadDrawFeed___config不能为空");
            feedCallback.onFail("config不能为空");
            return;
        }
        // Same rule as the banner: an interval of 0 disables throttling and a refused call
        // receives no callback.
        if (drawFeedRequesting && config.getInterval() > 0) {
            int limitMode = AdSdkUtil.getLimitMode(activity);
            if (limitMode == 1) {
                Log.d(LogConfig.TAG, "请求频率过快");
            } else {
                Toast.makeText(activity, "请求频率过快", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadDrawFeed___codeId=" + config.getCodeId());

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重置此开关
                AdManager.setDrawFeedRequesting(false);
            }
        }, config.getInterval());

        AdManager.setDrawFeedRequesting(true);

        // Checked after the flag is raised, so a finishing page still starts the throttle window.
        if (activity.isDestroyed() || activity.isFinishing()) {
            feedCallback.onFail("请求失败，当前页面已经退出");
            AdManager.sendReport(activity, config.getCodeId(), "请求失败，当前页面已经退出", "", "");
            return;
        }
        //生成cacheKey
        final String cacheKey = CacheKeys.build(activity, config.getCodeId());

        //请求缓存
        String cacheData = AdSdkUtil.getCachedData(activity.getApplicationContext(), config.getCodeId());
        boolean isNotGoHttp = false;
        // Fresh, non-empty data skips the network entirely; stale data is kept for the fallback
        // below.
        if (!TextUtils.isEmpty(cacheData) && !isCacheExpired(activity, config.getCodeId())) {
            //采用缓存数据请求
            isNotGoHttp = true;
        }
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadDrawFeed___isNotGoHttp=" + (isNotGoHttp ? "1" : "0"));
        if (isNotGoHttp) {
            AdManagerHolder.loadDrawFeed(cacheData, cacheKey, config, activity, feedCallback);
            return;
        }

        AdManager.fetchPosition(activity, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {
                if (1 == NumberUtils.toInteger(map.get("code"))) {
                    String data = CryptoUtil.decrypt(NumberUtils.asString(map.get("data")));
                    // Decrypted data goes to the holder before it is saved under codeId.
                    AdManagerHolder.loadDrawFeed(data, cacheKey, config, activity, feedCallback);
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), data, config.getCodeId());
                } else {
                    String message = NumberUtils.asString(map.get("msg"));
                    ErrorReporter.report(message);
                    feedCallback.onFail(message);
                    AdManager.reportEvent(activity, config.getCodeId(), message, cacheKey, "");
                }
            }

            @Override
            public void onFailure(int status, String message) {
                // retryCodes statuses clear saved data and fail without trying the stale copy.
                if (StatusCodes.retryCodes.contains(status)) {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    feedCallback.onFail(AdConstants.ERROR_PREFIX + message);
                    return;
                }
                //若缓存中存在广告数据，则使用此数据拉取广告
                if (!TextUtils.isEmpty(cacheData)) {
                    // Expired data still serves as the fallback here.
                    AdManagerHolder.loadDrawFeed(cacheData, cacheKey, config, activity, feedCallback);
                } else {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    feedCallback.onFail(AdConstants.ERROR_PREFIX + message);
                }
            }
        }, config.getCodeId(), config.getChannelNum(), config.getChannelVersion());

    }

    /**
     * Same pipeline with feedRequesting and AdManagerHolder.loadFeed; the caller receives the
     * loaded FeedAd through onLoad.
     */
    public static void loadFeed(final FeedConfig config, final Activity activity, final FeedCallback feedCallback) {
        if (config == null) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadFeed___config不能为空");
            feedCallback.onFail("config不能为空");
            return;
        }
        // An interval of 0 disables throttling, and a refused call gets a log or toast but no
        // callback.
        if (feedRequesting && config.getInterval() > 0) {
            int limitMode = AdSdkUtil.getLimitMode(activity);
            if (limitMode == 1) {
                Log.d(LogConfig.TAG, "请求频率过快");
            } else {
                Toast.makeText(activity, "请求频率过快", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadFeed___codeId=" + config.getCodeId());

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重置此开关
                AdManager.setFeedRequesting(false);
            }
        }, config.getInterval());

        AdManager.setFeedRequesting(true);

        // Reached after the flag is raised and its reset posted.
        if (activity.isDestroyed() || activity.isFinishing()) {
            feedCallback.onFail("请求失败，当前页面已经退出");
            AdManager.sendReport(activity, config.getCodeId(), "请求失败，当前页面已经退出", "", "");
            return;
        }
        //生成cacheKey
        final String cacheKey = CacheKeys.build(activity, config.getCodeId());

        //请求缓存
        String cacheData = AdSdkUtil.getCachedData(activity.getApplicationContext(), config.getCodeId());
        boolean isNotGoHttp = false;
        // Fresh, non-empty data bypasses fetchPosition.
        if (!TextUtils.isEmpty(cacheData) && !isCacheExpired(activity, config.getCodeId())) {
            //采用缓存数据请求
            isNotGoHttp = true;
        }
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadFeed___isNotGoHttp=" + (isNotGoHttp ? "1" : "0"));
        if (isNotGoHttp) {
            AdManagerHolder.loadFeed(cacheData, cacheKey, config, activity, feedCallback);
            return;
        }
        AdManager.fetchPosition(activity, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {
                if (1 == NumberUtils.toInteger(map.get("code"))) {
                    String data = CryptoUtil.decrypt(NumberUtils.asString(map.get("data")));
                    // Passed on first, then saved under codeId alongside the time fetchPosition
                    // stored.
                    AdManagerHolder.loadFeed(data, cacheKey, config, activity, feedCallback);
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), data, config.getCodeId());
                } else {
                    String message = NumberUtils.asString(map.get("msg"));
                    ErrorReporter.report(message);
                    feedCallback.onFail(message);
                    AdManager.reportEvent(activity, config.getCodeId(), message, cacheKey, "");
                }
            }

            @Override
            public void onFailure(int status, String message) {
                // retryCodes statuses clear saved data and skip the fallback.
                if (StatusCodes.retryCodes.contains(status)) {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    feedCallback.onFail(AdConstants.ERROR_PREFIX + message);
                    return;
                }
                //若缓存中存在广告数据，则使用此数据拉取广告
                if (!TextUtils.isEmpty(cacheData)) {
                    // Stale data is tried before giving up.
                    AdManagerHolder.loadFeed(cacheData, cacheKey, config, activity, feedCallback);
                } else {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    feedCallback.onFail(AdConstants.ERROR_PREFIX + message);
                }
            }
        }, config.getCodeId(), config.getChannelNum(), config.getChannelVersion());
    }

    /**
     * Same pipeline with interactionRequesting and AdManagerHolder.loadInteraction as the
     * consumer.
     */
    public static void loadInteraction(final InteractionConfig config, final Activity activity, final InteractionCallback interactionCallback) {
        if (config == null) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadInteraction___config不能为空");
            interactionCallback.onFail("config不能为空");
            return;
        }
        // Same throttle rule: only a raised flag with a positive interval refuses, without a
        // callback.
        if (interactionRequesting && config.getInterval() > 0) {
            int limitMode = AdSdkUtil.getLimitMode(activity);
            if (limitMode == 1) {
                Log.d(LogConfig.TAG, "请求频率过快");
            } else {
                Toast.makeText(activity, "请求频率过快", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadInteraction___codeId=" + config.getCodeId());

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重置此开关
                AdManager.setInteractionRequesting(false);
            }
        }, config.getInterval());

        AdManager.setInteractionRequesting(true);

        // The throttle window is already running when this check fails.
        if (activity.isDestroyed() || activity.isFinishing()) {
            interactionCallback.onFail("请求失败，当前页面已经退出");
            AdManager.sendReport(activity, config.getCodeId(), "请求失败，当前页面已经退出", "", "");
            return;
        }
        //生成cacheKey
        final String cacheKey = CacheKeys.build(activity, config.getCodeId());

        //请求缓存
        String cacheData = AdSdkUtil.getCachedData(activity.getApplicationContext(), config.getCodeId());
        boolean isNotGoHttp = false;
        // Fresh, non-empty data skips the network.
        if (!TextUtils.isEmpty(cacheData) && !isCacheExpired(activity, config.getCodeId())) {
            //采用缓存数据请求
            isNotGoHttp = true;
        }
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadInteraction___isNotGoHttp=" + (isNotGoHttp ? "1" : "0"));
        if (isNotGoHttp) {
            AdManagerHolder.loadInteraction(cacheData, cacheKey, config, activity, interactionCallback);
            return;
        }


        AdManager.fetchPosition(activity, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {
                if (1 == NumberUtils.toInteger(map.get("code"))) {
                    String data = CryptoUtil.decrypt(NumberUtils.asString(map.get("data")));
                    // The holder receives the decrypted data before it is saved.
                    AdManagerHolder.loadInteraction(data, cacheKey, config, activity, interactionCallback);
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), data, config.getCodeId());
                } else {
                    String message = NumberUtils.asString(map.get("msg"));
                    ErrorReporter.report(message);
                    interactionCallback.onFail(message);
                    AdManager.reportEvent(activity, config.getCodeId(), message, cacheKey, "");
                }
            }

            @Override
            public void onFailure(int status, String message) {
                // retryCodes statuses clear saved data and fail at once.
                if (StatusCodes.retryCodes.contains(status)) {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    interactionCallback.onFail(AdConstants.ERROR_PREFIX + message);
                    return;
                }
                //若缓存中存在广告数据，则使用此数据拉取广告
                if (!TextUtils.isEmpty(cacheData)) {
                    // Expired data is still used as the fallback.
                    AdManagerHolder.loadInteraction(cacheData, cacheKey, config, activity, interactionCallback);
                } else {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    interactionCallback.onFail(AdConstants.ERROR_PREFIX + message);
                }
            }
        }, config.getCodeId(), config.getChannelNum(), config.getChannelVersion());
    }

    /**
     * Same pipeline with nativeRequesting and AdManagerHolder.loadNative; results reach the caller
     * through NativeCallback.onLoad.
     */
    public static void loadNative(final NativeConfig config, final Activity activity, final NativeCallback nativeCallback) {
        if (config == null) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadNative___config不能为空");
            nativeCallback.onFail("config不能为空");
            return;
        }
        // Interval 0 disables throttling; refused calls get no callback.
        if (nativeRequesting && config.getInterval() > 0) {
            int limitMode = AdSdkUtil.getLimitMode(activity);
            if (limitMode == 1) {
                Log.d(LogConfig.TAG, "请求频率过快");
            } else {
                Toast.makeText(activity, "请求频率过快", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadNative___codeId=" + config.getCodeId());

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重置此开关
                AdManager.setNativeRequesting(false);
            }
        }, config.getInterval());

        AdManager.setNativeRequesting(true);

        // Runs after the flag is raised, like the other types.
        if (activity.isDestroyed() || activity.isFinishing()) {
            nativeCallback.onFail("请求失败，当前页面已经退出");
            AdManager.sendReport(activity, config.getCodeId(), "请求失败，当前页面已经退出", "", "");
            return;
        }
        //生成cacheKey
        final String cacheKey = CacheKeys.build(activity, config.getCodeId());

        //请求缓存
        String cacheData = AdSdkUtil.getCachedData(activity.getApplicationContext(), config.getCodeId());
        boolean isNotGoHttp = false;
        // Fresh, non-empty data skips fetchPosition.
        if (!TextUtils.isEmpty(cacheData) && !isCacheExpired(activity, config.getCodeId())) {
            //采用缓存数据请求
            isNotGoHttp = true;
        }
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadNative___isNotGoHttp=" + (isNotGoHttp ? "1" : "0"));
        if (isNotGoHttp) {
            AdManagerHolder.loadNative(cacheData, cacheKey, config, activity, nativeCallback);
            return;
        }

        AdManager.fetchPosition(activity, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {
                if (1 == NumberUtils.toInteger(map.get("code"))) {
                    String data = CryptoUtil.decrypt(NumberUtils.asString(map.get("data")));
                    // Decrypted data is handed over, then saved.
                    AdManagerHolder.loadNative(data, cacheKey, config, activity, nativeCallback);
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), data, config.getCodeId());
                } else {
                    String message = NumberUtils.asString(map.get("msg"));
                    ErrorReporter.report(message);
                    nativeCallback.onFail(message);
                    AdManager.reportEvent(activity, config.getCodeId(), message, cacheKey, "");
                }
            }

            @Override
            public void onFailure(int status, String message) {
                // retryCodes statuses clear saved data with no fallback.
                if (StatusCodes.retryCodes.contains(status)) {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    nativeCallback.onFail(AdConstants.ERROR_PREFIX + message);
                    return;
                }
                //若缓存中存在广告数据，则使用此数据拉取广告
                if (!TextUtils.isEmpty(cacheData)) {
                    // Stale data is the fallback for other failures.
                    AdManagerHolder.loadNative(cacheData, cacheKey, config, activity, nativeCallback);
                } else {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    nativeCallback.onFail(AdConstants.ERROR_PREFIX + message);
                }
            }
        }, config.getCodeId(), config.getChannelNum(), config.getChannelVersion());
    }

    /**
     * Same pipeline as the other types with two differences: the activity check comes before the
     * config check, and a userId of 1 to 32 characters is required before any cache or network
     * work. The userId also goes into reports where available.
     */
    public static void loadRewardVideo(final RewardVideoConfig config, final Activity activity, final RewardVideoCallback rewardVideoCallback) {
        // Because this check runs first, config may still be null, so the report arguments fall
        // back to empty strings.
        if (activity.isDestroyed() || activity.isFinishing()) {
            rewardVideoCallback.onFail("请求失败，当前页面已经退出");
            AdManager.sendReport(activity, config == null ? "" : config.getCodeId(), "请求失败，当前页面已经退出", "",
                    config == null ? "" : config.getUserId());
            return;
        }
        if (config == null) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadRewardVideo___config不能为空");
            rewardVideoCallback.onFail("config不能为空");
            return;
        }
        // Same throttle rule as the other types: interval 0 disables it and refused calls get no
        // callback.
        if (rewardRequesting && config.getInterval() > 0) {
            int limitMode = AdSdkUtil.getLimitMode(activity);
            if (limitMode == 1) {
                Log.d(LogConfig.TAG, "请求频率过快");
            } else {
                Toast.makeText(activity, "请求频率过快", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadRewardVideo___codeId=" + config.getCodeId());

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重置此开关
                AdManager.setRewardRequesting(false);
            }
        }, config.getInterval());

        AdManager.setRewardRequesting(true);

        // An empty userId fails with callback, toast and report, and that report carries an empty
        // userId field.
        if (TextUtils.isEmpty(config.getUserId())) {
            rewardVideoCallback.onFail("userID不能为空");
            Toast.makeText(activity, "userID不能为空", Toast.LENGTH_SHORT).show();
            AdManager.sendReport(activity, config.getCodeId(), "userID不能为空", "", "");
            return;
        }
        // 32 characters pass and 33 fail; this report includes the rejected id.
        if (config.getUserId().length() > 32) {
            rewardVideoCallback.onFail("userID长度不能大于32位");
            Toast.makeText(activity, "userID长度不能大于32位", Toast.LENGTH_SHORT).show();
            AdManager.sendReport(activity, config.getCodeId(), "userID长度不能大于32位", "", config.getUserId());
            return;
        }
        //生成cacheKey
        final String cacheKey = CacheKeys.build(activity, config.getCodeId());

        //请求缓存
        String cacheData = AdSdkUtil.getCachedData(activity.getApplicationContext(), config.getCodeId());
        boolean isNotGoHttp = false;
        // Fresh, non-empty data skips the network.
        if (!TextUtils.isEmpty(cacheData) && !isCacheExpired(activity, config.getCodeId())) {
            //采用缓存数据请求
            isNotGoHttp = true;
        }
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadRewardVideo___isNotGoHttp=" + (isNotGoHttp ? "1" : "0"));
        if (isNotGoHttp) {
            AdManagerHolder.loadRewardVideo(cacheData, cacheKey, config, activity, rewardVideoCallback);
            return;
        }

        AdManager.fetchPosition(activity, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {
                if (1 == NumberUtils.toInteger(map.get("code"))) {
                    String data = CryptoUtil.decrypt(NumberUtils.asString(map.get("data")));
                    // Decrypted data is passed on, then saved under codeId.
                    AdManagerHolder.loadRewardVideo(data, cacheKey, config, activity, rewardVideoCallback);
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), data, config.getCodeId());
                } else {
                    String message = NumberUtils.asString(map.get("msg"));
                    ErrorReporter.report(message);
                    rewardVideoCallback.onFail(message);
                    // Unlike the other types, the refusal report carries the userId.
                    AdManager.reportEvent(activity, config.getCodeId(), message, cacheKey, config.getUserId());
                }
            }

            @Override
            public void onFailure(int status, String message) {
                // retryCodes statuses clear saved data and fail without fallback.
                if (StatusCodes.retryCodes.contains(status)) {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    rewardVideoCallback.onFail(AdConstants.ERROR_PREFIX + message);
                    return;
                }
                //若缓存中存在广告数据，则使用此数据拉取广告
                if (!TextUtils.isEmpty(cacheData)) {
                    // Expired data still serves as the fallback.
                    AdManagerHolder.loadRewardVideo(cacheData, cacheKey, config, activity, rewardVideoCallback);
                } else {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    rewardVideoCallback.onFail(AdConstants.ERROR_PREFIX + message);
                }
            }
        }, config.getCodeId(), config.getChannelNum(), config.getChannelVersion());

    }

    /**
     * Same pipeline with splashRequesting; AdManagerHolder.loadSplash takes the config before the
     * cacheKey, plus three further arguments that are always null, 0 and false in this method.
     */
    public static void loadSplash(final SplashConfig config, final Activity activity, final SplashCallback splashCallback) {
        if (config == null) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadSplash___config不能为空");
            splashCallback.onFail("config不能为空");
            return;
        }
        // Interval 0 disables throttling; a refused call gets a log or toast but no callback.
        if (splashRequesting && config.getInterval() > 0) {
            int limitMode = AdSdkUtil.getLimitMode(activity);
            if (limitMode == 1) {
                Log.d(LogConfig.TAG, "请求频率过快");
            } else {
                Toast.makeText(activity, "请求频率过快", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadSplash___codeId=" + config.getCodeId());

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重置此开关
                AdManager.setSplashRequesting(false);
            }
        }, config.getInterval());

        AdManager.setSplashRequesting(true);

        // The throttle window is already running if this check fails.
        if (activity.isDestroyed() || activity.isFinishing()) {
            splashCallback.onFail("请求失败，当前页面已经退出");
            AdManager.sendReport(activity, config.getCodeId(), "请求失败，当前页面已经退出", "", "");
            return;
        }
        //生成cacheKey
        final String cacheKey = CacheKeys.build(activity, config.getCodeId());

        //请求缓存
        String cacheData = AdSdkUtil.getCachedData(activity.getApplicationContext(), config.getCodeId());
        boolean isNotGoHttp = false;
        // Fresh, non-empty data skips fetchPosition.
        if (!TextUtils.isEmpty(cacheData) && !isCacheExpired(activity, config.getCodeId())) {
            //采用缓存数据请求
            isNotGoHttp = true;
        }
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___TbManager_loadSplash___isNotGoHttp=" + (isNotGoHttp ? "1" : "0"));
        if (isNotGoHttp) {
            // Each of the three loadSplash calls here passes the same fixed trailing arguments.
            AdManagerHolder.loadSplash(cacheData, config, cacheKey, activity, null, 0, false, splashCallback);
            return;
        }

        AdManager.fetchPosition(activity, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {
                if (1 == NumberUtils.toInteger(map.get("code"))) {
                    String data = CryptoUtil.decrypt(NumberUtils.asString(map.get("data")));
                    // Decrypted data is handed over before it is saved.
                    AdManagerHolder.loadSplash(data, config, cacheKey, activity, null, 0, false, splashCallback);
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), data, config.getCodeId());
                } else {
                    String message = NumberUtils.asString(map.get("msg"));
                    ErrorReporter.report(message);
                    splashCallback.onFail(message);
                    AdManager.reportEvent(activity, config.getCodeId(), message, cacheKey, "");
                }
            }

            @Override
            public void onFailure(int status, String message) {
                // retryCodes statuses clear saved data and fail at once.
                if (StatusCodes.retryCodes.contains(status)) {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    splashCallback.onFail(AdConstants.ERROR_PREFIX + message);
                    return;
                }
                //若缓存中存在广告数据，则使用此数据拉取广告
                if (!TextUtils.isEmpty(cacheData)) {
                    // Expired data is tried before failing.
                    AdManagerHolder.loadSplash(cacheData, config, cacheKey, activity, null, 0, false, splashCallback);
                } else {
                    AdSdkUtil.saveCachedData(activity.getApplicationContext(), "", config.getCodeId());
                    // The cleared entry forces the next splash load to ask the server.
                    splashCallback.onFail(AdConstants.ERROR_PREFIX + message);
                }
            }
        }, config.getCodeId(), config.getChannelNum(), config.getChannelVersion());

    }
}
