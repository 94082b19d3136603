/*
 * Keeps the app config and the per-load state behind the public load calls. The init half decrypts
 * and stores the config, then starts each listed platform SDK and records per app id whether it
 * started. The load half parses a position config into an AdContext, files a Round for it in
 * ROUNDS, and starts bidding, valuation or the waterfall. Adapters and a timer call
 * loadBiddingList until the started sources have answered; then the best loaded source is told the
 * result and shown, or loadInsuredAt walks the waterfall one source at a time. The other hooks
 * forward ad events to the context's listener.
 */
package ad.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import cn.haorui.sdk.core.HRAdSdk;

import com.anythink.core.api.ATSDK;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.mbridge.msdk.MBridgeSDK;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.wj.richmob.RichMobSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.util.CryptoUtil;
import ad.manager.util.DeviceUtils;
import adsdk.common.json.JsonParser;
import adsdk.mediation.api.type.AdType;
import adsdk.mediation.core.factory.PositionFactory;
import adsdk.mediation.core.model.AdSdkConfig;
import app.ads.AdManager;
import app.ads.config.AdConfig;
import app.ads.config.AdLoadConfig;
import app.ads.config.BannerConfig;
import app.ads.config.DrawFeedConfig;
import app.ads.config.FeedConfig;
import app.ads.config.InteractionConfig;
import app.ads.config.NativeConfig;
import app.ads.config.RewardVideoConfig;
import app.ads.config.SplashConfig;
import app.ads.manager.model.AdConstants;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;
import app.ads.manager.util.AdSdkUtil;
import app.reward.request.ApiClient;
import app.reward.request.HttpCallback;

/**
 * Behind AdManager: applies the app config (one SDK init per platform listed in it) and turns a
 * position config into an AdContext whose sources run as a bidding round, then as a waterfall.
 * Position config: {channelStatus, ecpm, hitRate, mute, rewardType, complexControl, maxConcurrent,
 * defaultPrice, timeout, backflowSet, positionSetList: [{sdkId, appId, positionId, price, limits…,
 * bidding: 0 waterfall (in list order) | 1 bidding (real-time price) | 2 valuation (fixed price)}]}.
 * App config: {cacheExpire, limitMode, appThirdMap: {key: {sdkId, thirdPlatformId, bundleId}}}.
 */
public class AdManagerHolder {
    private static final String TAG = "AdManagerHolder";

    /** Handed to an adapter's waterfall load: the adapter calls it when its source fails. */
    public interface NextSourceCallback {
        /**
         * The one abstract method; the waterfall's callback implements it to load the next source,
         * and loadNext, onNext, next and onFailed all route to it, so an adapter may report
         * failure under any of those names.
         */
        void onNextSource();

        default void loadNext() { onNextSource(); }

        default void onNext() { onNextSource(); }

        default void next() { onNextSource(); }

        default void onFailed() { onNextSource(); }

        /**
         * Does nothing by default, and onLoaded ends here too, so a callback that must show on
         * load overrides this one.
         */
        default void onSuccess(AdAdapter adapter) { }

        default void onLoaded(AdAdapter adapter) { onSuccess(adapter); }
    }

    /** The holder's side of one load: its waterfall, the bidders seen and the source on screen. */
    private static final class Round {
        /**
         * The sources whose bidding mode is neither 1 nor 2, in list order; loadInsuredAt indexes
         * into this list.
         */
        final List<AdRequest> waterfall;
        /**
         * Every bidding or valuation adapter seen so far. As a set it does not grow when the same
         * instance is added again on each answer, and its insertion order decides ties for the
         * best price.
         */
        final Set<AdAdapter> adapters = new LinkedHashSet<>();
        /**
         * The source that is shown (the bidding winner) or loading (a waterfall source);
         * onExposure hands it to the listener.
         */
        AdAdapter current;
        /**
         * Set by the armTimeout timer; once true, sources that are still loading no longer hold up
         * the decision.
         */
        boolean timedOut;

        Round(List<AdRequest> waterfall) {
            this.waterfall = waterfall;
        }
    }

    /** The rounds of the latest loads (an adapter refers to its context, so the oldest is dropped). */
    private static final Map<AdContext, Round> ROUNDS = Collections.synchronizedMap(new LinkedHashMap<AdContext, Round>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<AdContext, Round> eldest) {
            // Insertion order makes the oldest load's Round the one evicted past 16 entries; later
            // callbacks for that context find no Round and return.
            return size() > 16;
        }
    });
    /**
     * The methods are all static, so this instance carries no state.
     */
    private static final AdManagerHolder INSTANCE = new AdManagerHolder();
    /**
     * volatile so that a value written on one thread is seen by readers on other threads.
     */
    private static volatile boolean directDownload;
    private static volatile boolean supportMultiProcess;

    public static AdManagerHolder getInstance() {
        return INSTANCE;
    }

    // ---- init half ----

    /** Applies an encrypted app config: stores it, then starts every platform SDK it lists. */
    public static void decryptAndInit(String localCache, AdConfig config, Context context, AdManager.InitCallback callback) {
        Map<String, Object> app = null;
        try {
            // Any RuntimeException from decrypting or parsing is caught below and leaves app null,
            // which ends in onFail.
            String json = CryptoUtil.decrypt(localCache);
            app = NumberUtils.asMap(JsonParser.fromJson(json, Map.class), null);
            // The config is written only once it parses as a map, so a payload that fails to parse
            // is never stored.
            if (app != null) {
                AdSdkUtil.setConfigJson(context, json);
                AdSdkUtil.setThirdConfig(context, json);
            }
        } catch (RuntimeException e) {
            Log.d(TAG, "decryptAndInit: " + e);
        }
        if (app == null) {
            callback.onFail("初始化失败：配置解析失败");
            return;
        }
        // cacheExpire and limitMode are written only when their keys are present; otherwise this
        // call does not touch them.
        if (app.containsKey("cacheExpire")) AdSdkUtil.setCacheExpire(context, NumberUtils.parseInt(app.get("cacheExpire"), 0));
        if (app.containsKey("limitMode")) AdSdkUtil.setLimitMode(context, NumberUtils.parseInt(app.get("limitMode"), 0));
        // A missing or non-map appThirdMap becomes an empty map: no SDK starts, but onSuccess is
        // still called.
        Map<String, Object> third = NumberUtils.asMap(app.get("appThirdMap"), new HashMap<String, Object>());
        for (Object value : third.values()) {
            // A non-map item becomes an empty map; its sdkId parses to 0, fromValue returns null
            // and initPlatform starts nothing.
            Map<String, Object> item = NumberUtils.asMap(value, new HashMap<String, Object>());
            AdSdkConfig sdkConfig = new AdSdkConfig();
            // The platform's app id travels in AdSdkConfig's positionId field; a missing
            // thirdPlatformId becomes the empty string.
            sdkConfig.setPositionId(NumberUtils.asString(item.get("thirdPlatformId")));
            initPlatform(context, sdkConfig, AdPlatform.fromValue(NumberUtils.parseInt(item.get("sdkId"), 0)),
                    NumberUtils.asString(item.get("bundleId")), config);
        }
        // Called after every listed platform has been tried, whatever each start returned; per-id
        // outcomes are recorded by started.
        callback.onSuccess();
    }

    /**
     * With a fresh local copy already applied there is nothing to do; otherwise the app config is
     * fetched, stored and applied. A failed fetch falls back to a stale local copy.
     */
    public static void initAdSdks(Context context, AdConfig config, AdManager.InitCallback callback, boolean isNotGoHttp) {
        if (isNotGoHttp) return;
        final String appId = AdSdkUtil.getAppId(context);
        ApiClient.get(context, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {
                // Only code 1 counts as success; a missing or non-numeric code parses to 0 and
                // fails with the server's msg.
                if (1 != NumberUtils.parseInt(map.get("code"), 0)) {
                    callback.onFail(NumberUtils.asString(map.get("msg")));
                    return;
                }
                String data = NumberUtils.asString(map.get("data"));
                // The still-encrypted data and the request time are saved before decrypting, so a
                // later failed fetch has a copy to fall back on.
                AdSdkUtil.setLocalCache(context, data);
                AdSdkUtil.saveRequestTime(context, new Date().getTime(), appId);
                decryptAndInit(data, config, context, callback);
            }

            @Override
            public void onFailure(int status, String message) {
                String cache = AdSdkUtil.getLocalCache(context);
                if (!TextUtils.isEmpty(cache)) {
                    decryptAndInit(cache, config, context, callback);
                } else {
                    // With no stored copy, the network message goes to onFail behind
                    // AdConstants.ERROR_PREFIX.
                    callback.onFail(AdConstants.ERROR_PREFIX + message);
                }
            }
        }, "/sets/v1/app?appId=" + appId + "&os=1&imei=" + DeviceUtils.getImei(context));
    }

    public static void setPersonalization(Context context, boolean isDirectDownload) {
        directDownload = isDirectDownload;
    }

    public static boolean isDownloadDirect(Context context) {
        return directDownload;
    }

    public static void setDataCollection(Context context, boolean isSupportMultiProcess) {
        supportMultiProcess = isSupportMultiProcess;
    }

    /**
     * GDT and GDT2 share one initializer, as do KS and KS2, with KS passing its own sdk id. A null
     * platform (an unknown sdkId) matches no branch and is skipped.
     */
    private static void initPlatform(Context context, AdSdkConfig sdkConfig, AdPlatform platform, String bundleId, AdConfig config) {
        if (platform == AdPlatform.TYPE_CSJ) init2(context, sdkConfig, config);
        else if (platform == AdPlatform.TYPE_GDT || platform == AdPlatform.TYPE_GDT2) initGdt(context, sdkConfig, bundleId);
        else if (platform == AdPlatform.TYPE_KS || platform == AdPlatform.TYPE_KS2) initKuaishou(context, sdkConfig, platform.getSdkId(), config);
        else if (platform == AdPlatform.TYPE_BD) initBaidu(context, sdkConfig);
        else if (platform == AdPlatform.TYPE_SigMob) initSigmob(context, sdkConfig);
        else if (platform == AdPlatform.TYPE_Mintegral) initMintegral(context, sdkConfig);
        else if (platform == AdPlatform.TYPE_HR) initHR(context, sdkConfig, config);
        else if (platform == AdPlatform.TYPE_RichMob) initRichMob(context, sdkConfig, config);
        else if (platform == AdPlatform.TYPE_TopOnSDK) initTopOn(context, sdkConfig, config);
        // the other platforms start with their first load: their app id is usable at once
        else if (platform != null) started(context, sdkConfig, !TextUtils.isEmpty(sdkConfig.getPositionId()));
    }

    /** Records the outcome of one SDK start: the id joins the initialised ids, or is marked for re-init. */
    private static void started(Context context, AdSdkConfig sdkConfig, boolean ok) {
        String id = sdkConfig.getPositionId();
        Log.d(TAG, "init " + id + " -> " + ok);
        // Only a successful start adds the id; the re-init flag is written either way, 0 after
        // success and 1 after failure.
        if (ok) AdSdkUtil.addInitializedPositions(context, Collections.singletonList(id));
        AdSdkUtil.setReInit(context, id, ok ? 0 : 1);
    }

    /** Pangle (CSJ). */
    public static void init2(Context context, AdSdkConfig sdkConfig, AdConfig config) {
        // Success is read from TTAdSdk.isInitSuccess right after init returns.
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(sdkConfig.getPositionId()).build());
        started(context, sdkConfig, TTAdSdk.isInitSuccess());
    }

    public static void initGdt(Context context, AdSdkConfig sdkConfig, String bundleId) {
        // The boolean returned by the SDK's own init is taken as the outcome, as it is for
        // Kuaishou, Sigmob and Mintegral.
        started(context, sdkConfig, GDTAdSdk.init(context, sdkConfig.getPositionId()));
    }

    public static void initKuaishou(Context context, AdSdkConfig sdkConfig, int sdkId, AdConfig config) {
        started(context, sdkConfig, KsAdSDK.init(context, new SdkConfig.Builder().appId(sdkConfig.getPositionId()).build()));
    }

    public static void initBaidu(Context context, AdSdkConfig sdkConfig) {
        new BDAdConfig.Builder().setAppsid(sdkConfig.getPositionId()).build(context).init();
        // Baidu, HR, RichMob and TopOn count as started whenever the app id is non-empty, whatever
        // their SDK init did.
        started(context, sdkConfig, !TextUtils.isEmpty(sdkConfig.getPositionId()));
    }

    public static void initSigmob(Context context, AdSdkConfig sdkConfig) {
        started(context, sdkConfig, WindAds.sharedAds().startWithOptions(context, new WindAdOptions(sdkConfig.getPositionId(), "")));
    }

    public static void initMintegral(Context context, AdSdkConfig sdkConfig) {
        started(context, sdkConfig, MBridgeSDK.init(context, sdkConfig.getPositionId()));
    }

    public static void initHR(Context context, AdSdkConfig sdkConfig, AdConfig config) {
        HRAdSdk.init(context, sdkConfig.getPositionId());
        started(context, sdkConfig, !TextUtils.isEmpty(sdkConfig.getPositionId()));
    }

    public static void initRichMob(Context context, AdSdkConfig sdkConfig, AdConfig config) {
        RichMobSdk.init(context, sdkConfig.getPositionId());
        started(context, sdkConfig, !TextUtils.isEmpty(sdkConfig.getPositionId()));
    }

    public static void initTopOn(Context context, AdSdkConfig sdkConfig, AdConfig config) {
        ATSDK.init(context, sdkConfig.getPositionId(), "");
        started(context, sdkConfig, !TextUtils.isEmpty(sdkConfig.getPositionId()));
    }

    // ---- load half ----

    /** container null: the config's, else the Activity's content frame; timeout 0: the position config's. */
    public static void loadSplash(String data, SplashConfig config, String cacheKey, Activity activity, ViewGroup container,
                                  int timeout, boolean directLoad, AdManager.SplashCallback callback) {
        AdContext ctx = new AdContext();
        // A negative timeout also falls back to the position config's value, since start replaces
        // any value of 0 or below.
        ctx.setTimeout(timeout);
        ctx.setDirectLoad(directLoad);
        start(ctx, AdType.TYPE_splash, data, cacheKey, config, container, activity, callback);
    }

    public static void loadBanner(String data, String cacheKey, BannerConfig config, Activity activity, AdManager.BannerCallback callback) {
        // The non-splash loads pass no container, so start takes the config's container or the
        // activity's content frame.
        start(new AdContext(), AdType.TYPE_banner, data, cacheKey, config, null, activity, callback);
    }

    public static void loadInteraction(String data, String cacheKey, InteractionConfig config, Activity activity, AdManager.InteractionCallback callback) {
        start(new AdContext(), AdType.TYPE_interaction, data, cacheKey, config, null, activity, callback);
    }

    public static void loadFeed(String data, String cacheKey, FeedConfig config, Activity activity, AdManager.FeedCallback callback) {
        start(new AdContext(), AdType.TYPE_Feed, data, cacheKey, config, null, activity, callback);
    }

    public static void loadDrawFeed(String data, String cacheKey, DrawFeedConfig config, Activity activity, AdManager.DrawFeedCallback callback) {
        start(new AdContext(), AdType.TYPE_drawFeed, data, cacheKey, config, null, activity, callback);
    }

    public static void loadNative(String data, String cacheKey, NativeConfig config, Activity activity, AdManager.NativeCallback callback) {
        start(new AdContext(), AdType.TYPE_native, data, cacheKey, config, null, activity, callback);
    }

    public static void loadRewardVideo(String data, String cacheKey, RewardVideoConfig config, Activity activity, AdManager.RewardVideoCallback callback) {
        start(new AdContext(), AdType.TYPE_rewardVideo, data, cacheKey, config, null, activity, callback);
    }

    /** Reads the load config and the position config into ctx, then starts bidding, valuation or the waterfall. */
    private static void start(AdContext ctx, AdType type, String data, String cacheKey, AdLoadConfig config, ViewGroup container,
                              Activity activity, Object callback) {
        // The listener is set first so that the channelStatus failure just below can report
        // through it.
        ctx.setListener(callback);
        Map<String, Object> position = NumberUtils.asMap(JsonParser.fromJson(data, Map.class), null);
        // Unparsable data, or a channelStatus that is missing, false or 0, stops the load before
        // any source starts.
        if (position == null || !NumberUtils.asBoolean(position.get("channelStatus"))) {
            ctx.getListener().onFail("无法请求到源");
            return;
        }
        if (container == null) container = config.getContainer();
        ctx.setContainer(container != null ? container : (ViewGroup) activity.findViewById(android.R.id.content));
        ctx.setActivity(activity);
        ctx.setAdType(type);
        ctx.setAppId(AdSdkUtil.getAppId(activity));
        ctx.setPositionId(config.getCodeId());
        ctx.setCacheKey(cacheKey);
        ctx.setWidth(config.getWidth());
        ctx.setHeight(config.getHeight());
        ctx.setUserId(config.getUserId());
        ctx.setExtra(config.getExtra());
        ctx.setOrientation(config.getOrientation());
        // Defaults used when a key is missing or unparsable: ecpm 100, hitRate 100, mute 0,
        // rewardType 0, maxConcurrent 1, defaultPrice 0 and a 5000 ms timeout.
        ctx.setEcpm(NumberUtils.parseInt(position.get("ecpm"), 100));
        ctx.setHitRate(NumberUtils.parseInt(position.get("hitRate"), 100));
        ctx.setMute(NumberUtils.parseInt(position.get("mute"), 0));
        ctx.setRewardType(NumberUtils.parseInt(position.get("rewardType"), 0));
        ctx.setComplexControl(NumberUtils.asBoolean(position.get("complexControl")));
        ctx.setMaxConcurrent(NumberUtils.parseInt(position.get("maxConcurrent"), 1));
        ctx.setDefaultPrice(NumberUtils.parseInt(position.get("defaultPrice"), 0));
        if (ctx.getTimeout() <= 0) ctx.setTimeout(NumberUtils.parseInt(position.get("timeout"), 5000));
        ctx.setBackFlowParams(NumberUtils.asMap(position.get("backflowSet"), new HashMap<String, Object>()));
        List<AdRequest> bidding = new ArrayList<>(), valuation = new ArrayList<>(), waterfall = new ArrayList<>();
        // Each positionSetList entry is sorted by its bidding mode, and a missing list counts as
        // empty. Any mode other than 1 or 2 goes to the waterfall. Example: modes 1, 0, 2 and 7
        // give one bidding, one valuation and two waterfall requests, with the waterfall keeping
        // list order.
        for (Object item : NumberUtils.castOrDefault(position.get("positionSetList"), new ArrayList<Object>())) {
            Map<String, Object> entry = NumberUtils.asMap(item, new HashMap<String, Object>());
            int mode = NumberUtils.parseInt(entry.get("bidding"), 0);
            (mode == 1 ? bidding : mode == 2 ? valuation : waterfall).add(new AdRequest(entry, type));
        }
        Round round = new Round(waterfall);
        // The Round is registered before any source starts, so adapter callbacks and the timer can
        // find it by its context.
        ROUNDS.put(ctx, round);
        ctx.setBiddingPriorityList(bidding);
        ctx.setCandidateList(valuation);
        ctx.setBiddingEnabled(bidding.isEmpty() ? 0 : 1);
        ctx.setValuationEnabled(valuation.isEmpty() ? 0 : 1);
        // Bidding comes first: unrequested valuation sources are weighed later in loadBiddingList
        // against the best bid. Only when both lists are empty does the waterfall start at once,
        // with no timer.
        if (!bidding.isEmpty()) {
            armTimeout(ctx, round);
            PositionFactory.startBidding(ctx);
        } else if (!valuation.isEmpty()) {
            armTimeout(ctx, round);
            PositionFactory.biddingValuation(ctx);
        } else {
            loadInsuredAt(ctx, 0);
        }
    }

    /** After the timeout the round is decided with the sources that have answered. */
    private static void armTimeout(AdContext ctx, Round round) {
        // Cleared on every arm, because loadBiddingList arms again when it moves on to valuation
        // sources.
        round.timedOut = false;
        // Runs on the main handler after ctx.getTimeout() ms; if the round has been decided by
        // then, loadBiddingList returns on isFinished.
        AdManager.mainHandler.postDelayed(() -> {
            round.timedOut = true;
            loadBiddingList(ctx);
        }, ctx.getTimeout());
    }

    // ---- hooks the adapters call ----

    /**
     * A bidding or valuation source has answered (loaded or failed). Once all that were started have
     * answered (or the timeout passed), valuation sources priced above the best bid are tried; else the
     * best loaded source wins: every loaded source hears the result and the winner shows. With no
     * source loaded, the waterfall runs.
     */
    public static void loadBiddingList(AdContext ctx) {
        // A context whose Round was evicted from ROUNDS is ignored.
        Round round = ROUNDS.get(ctx);
        if (round == null) return;
        AdAdapter best = null;
        int second = 0;
        List<AdAdapter> loaded = new ArrayList<>();
        // The decision is made under the Round's lock, and isFinished is checked inside it, so
        // concurrent answers and the timer decide a round only once.
        synchronized (round) {
            if (ctx.isFinished()) return;
            // The context's lists are copied before adding, and the set keeps each adapter once
            // however often this runs.
            round.adapters.addAll(new ArrayList<>(ctx.getPositionList()));
            round.adapters.addAll(new ArrayList<>(ctx.getValuationPositionList()));
            // Counts the sources started: every bidding request plus the valuation requests
            // already requested. Example: 2 bidding and 3 valuation with 1 requested give 3, so
            // with only 2 adapters seen the round keeps waiting.
            int started = ctx.getBiddingPriorityList().size();
            for (AdRequest request : ctx.getCandidateList()) {
                if (request.isRequested()) started++;
            }
            boolean pending = round.adapters.size() < started;
            // State 0 means still loading and keeps the round waiting; state 1 collects the loaded
            // sources; shown or failed sources count only as answered.
            for (AdAdapter adapter : round.adapters) {
                if (adapter.getState() == 0) pending = true;
                else if (adapter.getState() == 1) loaded.add(adapter);
            }
            if (pending && !round.timedOut) return;
            // The highest eCPM wins; on a tie the adapter seen first keeps the lead, since the
            // comparison is strict.
            for (AdAdapter adapter : loaded) {
                if (best == null || adapter.getEcpm() > best.getEcpm()) best = adapter;
            }
            // With no bid loaded, the floor is the position's defaultPrice, never below 0.
            int floor = best != null ? best.getEcpm() : Math.max(ctx.getDefaultPrice(), 0);
            for (AdRequest request : ctx.getCandidateList()) {
                // Any unrequested valuation source priced above the floor reopens the round: the
                // current best is stored as bidder, the timer is re-armed, valuation runs, and
                // this call ends undecided. Example: with a best bid of 300, a source valued 500
                // triggers valuation and one valued 300 does not.
                if (!request.isRequested() && request.getValuationPrice() > floor) {
                    ctx.setBidder(best);
                    armTimeout(ctx, round);
                    PositionFactory.biddingValuation(ctx);
                    return;
                }
            }
            // Marked finished under the lock, so late answers and the timer return early from now
            // on.
            ctx.setFinished(true);
            // The runner-up price is the highest among the other loaded sources, or 0 when the
            // winner loaded alone. Example: loaded prices 300, 200 and 150 give best 300 and
            // second 200.
            for (AdAdapter adapter : loaded) {
                if (adapter != best) second = Math.max(second, adapter.getEcpm());
            }
        }
        // Nothing loaded and no valuation source left to try, so the waterfall starts from its
        // first source.
        if (best == null) {
            loadInsuredAt(ctx, 0);
            return;
        }
        // Every loaded source, the winner included, hears the winning price, the runner-up as
        // minPrice and the winner's platform before the winner is shown.
        for (AdAdapter adapter : loaded) {
            adapter.notifyBidResult(best.getEcpm(), second, best.getAdType());
        }
        ctx.setBidder(best);
        round.current = best;
        best.showWith(ctx.getActivity());
    }

    /** Loads the waterfall from source index on; each failing source hands on to the next. */
    public static void loadInsuredAt(AdContext ctx, int index) {
        Round round = ROUNDS.get(ctx);
        if (round == null) return;
        Activity activity = ctx.getActivity();
        // Walks on from index and skips any request for which PositionFactory builds no adapter.
        // Example: with three waterfall sources and the first unbuildable, index 0 loads source 1,
        // and if it fails this runs again with index 2.
        for (int i = index; i < round.waterfall.size(); i++) {
            AdRequest request = round.waterfall.get(i);
            AdAdapter adapter = PositionFactory.createPosition(activity, AdPlatform.fromValue(request.getPlatformCode()), request);
            if (adapter == null) continue;
            // The next index is fixed per source, so the callback resumes right after the source
            // that failed.
            final int next = i + 1;
            round.current = adapter;
            // Put on the context because the adapter's waterfall load reads its request from
            // context.getRequest().
            ctx.setRequest(request);
            // a waterfall source shows as soon as it loads
            ctx.setShowDirectly(true);
            adapter.loadWithCallback(ctx, new NextSourceCallback() {
                private boolean moved;

                @Override
                public void onNextSource() {
                    // The moved flag, checked under the callback's own lock, makes a repeated
                    // failure report from one source advance the waterfall only once.
                    synchronized (this) {
                        if (moved) return;
                        moved = true;
                    }
                    loadInsuredAt(ctx, next);
                }

                // RichMob and Ym sources report their load this way and show when told to
                @Override
                public void onSuccess(AdAdapter loaded) {
                    loaded.showWith(activity);
                }
            }, Collections.synchronizedList(new ArrayList<Integer>()));
            // Only one waterfall source loads at a time; the rest wait until onNextSource moves
            // on.
            return;
        }
        // Reached when index is past the last source or no remaining source could be built.
        ctx.getListener().onFail("获取广告失败");
    }

    /**
     * A failed and a loaded bidding source both re-evaluate the round in the same way.
     */
    public static void onLoadFailed(AdContext ctx) {
        loadBiddingList(ctx);
    }

    public static void onLoaded(AdContext ctx) {
        loadBiddingList(ctx);
    }

    /** A loaded source that registered itself: it counts in its round's bidding. */
    public static void addLoadedAdapter(AdRequest request, AdAdapter adapter) {
        // Iterating a synchronized map requires holding the map's own lock; the Round lock, the
        // one loadBiddingList takes, is then taken inside it.
        synchronized (ROUNDS) {
            for (Map.Entry<AdContext, Round> e : ROUNDS.entrySet()) {
                List<AdRequest> requests = new ArrayList<>(e.getKey().getBiddingPriorityList());
                requests.addAll(e.getKey().getCandidateList());
                // Matched by AdRequest equality against both the bidding and the valuation lists,
                // so the adapter joins every held round whose lists contain its request.
                if (requests.contains(request)) {
                    synchronized (e.getValue()) {
                        e.getValue().adapters.add(adapter);
                    }
                }
            }
        }
    }

    public static void onExposure(AdContext ctx) {
        Round r = ROUNDS.get(ctx);
        // Reports the round's current source, or null when the Round has been evicted.
        ctx.getListener().onExposure(r == null ? null : r.current);
    }

    /** The video of a shown ad starts. */
    public static void onShow(AdContext ctx) {
        ctx.getListener().onVideoReady();
    }

    public static void onClick(AdContext ctx) {
        ctx.getListener().onClicked();
    }

    public static void onClose(AdContext ctx) {
        ctx.getListener().onDismiss();
    }

    public static void onReward(AdContext ctx) {
        ctx.getListener().onRewardVerify();
    }

    public static void onVideoComplete(AdContext ctx) {
        ctx.getListener().onVideoComplete();
    }

    /** A waterfall source loaded and shows itself. */
    public static void onSourceLoaded(AdContext ctx) {
        Log.d(TAG, "waterfall source loaded: " + ctx.getPositionId());
    }

    /** A waterfall source failed; it hands on through its NextSourceCallback. */
    public static void onSourceFailed(AdContext ctx) {
        Log.d(TAG, "waterfall source failed: " + ctx.getPositionId());
    }

    public static void onSourceClosed(AdContext ctx) {
        onClose(ctx);
    }

    /** A shown ad of platform has closed: the round is over. */
    public static void expose(AdContext ctx, AdPlatform platform) {
        Log.d(TAG, "closed: " + ctx.getPositionId() + " on " + platform);
        // From here loadBiddingList returns at once for this context, so a late answer or the
        // timer cannot show a second ad.
        ctx.setFinished(true);
    }

    /** After a close: the position's back-flow step (a follow-up load every n closes). */
    public static void received(AdContext ctx) {
        // The context's backflowSet map and activity go to PositionFactory, which decides whether
        // a follow-up load runs.
        PositionFactory.handleBackFlow(ctx.getBackFlowParams(), ctx.getActivity());
    }

    public static void clicked(AdContext ctx) {
        Log.d(TAG, "clicked: " + ctx.getPositionId());
    }
}
