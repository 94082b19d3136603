package ad.manager;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.platform.AdPlatform;
import adsdk.mediation.core.model.AdSdkConfig;
import app.ads.AdManager;
import app.ads.config.AdConfig;
import app.ads.config.BannerConfig;
import app.ads.config.DrawFeedConfig;
import app.ads.config.FeedConfig;
import app.ads.config.InteractionConfig;
import app.ads.config.NativeConfig;
import app.ads.config.RewardVideoConfig;
import app.ads.config.SplashConfig;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;

/**
 * Behind AdManager: applies the app config (SDK init of each platform) and turns a position config
 * into an AdContext whose sources run as a waterfall or a bidding round.
 */
public class AdManagerHolder {

    /** Handed to an adapter's waterfall load: the adapter calls it when its source fails. */
    public interface NextSourceCallback {
        void onNextSource();

        default void loadNext() { onNextSource(); }

        default void onNext() { onNextSource(); }

        default void next() { onNextSource(); }

        default void onFailed() { onNextSource(); }

        default void onSuccess(AdAdapter adapter) { }

        default void onLoaded(AdAdapter adapter) { onSuccess(adapter); }
    }

    private static final AdManagerHolder INSTANCE = new AdManagerHolder();

    public static AdManagerHolder getInstance() { return INSTANCE; }

    // ---- init half ----
    public static void decryptAndInit(String localCache, AdConfig config, Context context, AdManager.InitCallback callback) { }

    public static void initAdSdks(Context context, AdConfig config, AdManager.InitCallback callback, boolean isNotGoHttp) { }

    public static void setPersonalization(Context context, boolean directDownload) { }

    public static void setDataCollection(Context context, boolean multiProcess) { }

    public static boolean isDownloadDirect(Context context) { return false; }

    public static void init2(Context context, AdSdkConfig sdkConfig, AdConfig config) { }

    public static void initGdt(Context context, AdSdkConfig sdkConfig, String bundleId) { }

    public static void initKuaishou(Context context, AdSdkConfig sdkConfig, int sdkId, AdConfig config) { }

    public static void initBaidu(Context context, AdSdkConfig sdkConfig) { }

    public static void initSigmob(Context context, AdSdkConfig sdkConfig) { }

    public static void initMintegral(Context context, AdSdkConfig sdkConfig) { }

    public static void initHR(Context context, AdSdkConfig sdkConfig, AdConfig config) { }

    public static void initRichMob(Context context, AdSdkConfig sdkConfig, AdConfig config) { }

    public static void initTopOn(Context context, AdSdkConfig sdkConfig, AdConfig config) { }

    // ---- load half ----
    public static void loadSplash(String data, SplashConfig config, String cacheKey, Activity activity, Object container, int timeout, boolean directLoad, AdManager.SplashCallback callback) { }

    public static void loadBanner(String data, String cacheKey, BannerConfig config, Activity activity, AdManager.BannerCallback callback) { }

    public static void loadInteraction(String data, String cacheKey, InteractionConfig config, Activity activity, AdManager.InteractionCallback callback) { }

    public static void loadFeed(String data, String cacheKey, FeedConfig config, Activity activity, AdManager.FeedCallback callback) { }

    public static void loadDrawFeed(String data, String cacheKey, DrawFeedConfig config, Activity activity, AdManager.DrawFeedCallback callback) { }

    public static void loadNative(String data, String cacheKey, NativeConfig config, Activity activity, AdManager.NativeCallback callback) { }

    public static void loadRewardVideo(String data, String cacheKey, RewardVideoConfig config, Activity activity, AdManager.RewardVideoCallback callback) { }

    // ---- hooks the adapters call ----
    /** A bidding source has answered (loaded or failed): when all have, the best price is shown. */
    public static void loadBiddingList(AdContext ctx) { }

    /** Loads the waterfall's sources from index on, after the bidding round found no winner. */
    public static void loadInsuredAt(AdContext ctx, int index) { }

    public static void onLoadFailed(AdContext ctx) { loadBiddingList(ctx); }

    public static void onLoaded(AdContext ctx) { loadBiddingList(ctx); }

    public static void addLoadedAdapter(AdRequest request, AdAdapter adapter) { }

    public static void onExposure(AdContext ctx) { }

    public static void onShow(AdContext ctx) { }

    public static void onClick(AdContext ctx) { }

    public static void onClose(AdContext ctx) { }

    public static void onReward(AdContext ctx) { }

    public static void onVideoComplete(AdContext ctx) { }

    public static void onSourceLoaded(AdContext ctx) { }

    public static void onSourceFailed(AdContext ctx) { }

    public static void onSourceClosed(AdContext ctx) { onClose(ctx); }

    public static void expose(AdContext ctx, AdPlatform platform) { }

    public static void received(AdContext ctx) { }

    public static void clicked(AdContext ctx) { }
}
