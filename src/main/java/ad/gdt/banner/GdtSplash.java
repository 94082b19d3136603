package ad.gdt.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import app.ads.AdManager;
import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import ad.manager.AdManagerHolder.NextSourceCallback;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdReportEvent;
import app.ads.manager.model.AdRequest;
import app.reward.request.RewardRequest;
import app.ads.manager.util.AdSdkUtil;
import app.ads.manager.util.AdWinReporter;
import app.ads.manager.util.DownloadConfig;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter around one SplashAD with two paths: load only fetches and leaves showing to showWith,
 * while loadWithCallback shows the ad as soon as it loads. status is 0 at first, 1 once loaded, 2
 * once a show is asked for and -1 on any failure.
 */
public class GdtSplash extends AdAdapter {
    public AdRequest request;
    public AdContext session;
    public SplashAD splashAd;
    public Date requestTime;
    public long tickMillis;
    // Once-only markers: [1] exposure handled, [2] click reported, [4] failure handled
    public boolean[] flags = new boolean[6];
    public String errorMessage;
    public boolean loadHandled = false;
    public boolean clicked = false;
    public boolean dismissed = false;
    public Map<String, Object> extras = null;
    public int status = 0;
    /**
     * -1 means no price yet; reportEvent sends a null ecpm while it is -1.
     */
    public int ecpm = -1;
    public String unitId;

    /**
     * The type argument is not used.
     */
    public GdtSplash(int type) {
    }

    @Override
    public void showWith(Activity activity) {
        // status becomes 2 before the null check, so it reads 2 even when no ad was fetched. The
        // container comes from session, which only load sets.
        Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_biddingShow");
        this.status = 2;
        if (this.splashAd == null) {
            return;
        }
        this.splashAd.showAd(this.session.getContainer());
    }

    @Override
    public void load(AdContext context, AdRequest adRequest) {
        context.prepare();
        final String id = context.getId();
        final String scene = context.getScene();
        final Activity activity = context.getActivity();
        PositionFactory.logConfig(context, adRequest, this);
        this.unitId = adRequest.getId();
        this.request = adRequest;
        this.session = context;
        // Every early exit sets status -1 and calls loadBiddingList so the round goes on without
        // this source. This first exit sends no report.
        if (adRequest.getPositionId().isEmpty()) {
            Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_该类型代码位ID没有申请，请联系管理员");
            this.status = -1;
            AdManagerHolder.loadBiddingList(context);
            return;
        }
        // requestTime is set only after the position check. Every reportEvent below subtracts it,
        // and the callbacks read it back through getRequestTime, so a later load on the same
        // instance moves their start time.
        this.requestTime = new Date();
        if (!AdSdkUtil.getInitializedIds(activity).contains(adRequest.getId())) {
            Log.d(LogConfig.tag, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            this.status = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(this.requestTime, activity, scene, adRequest.getAdType(), "7", "请求失败，未初始化", id, context.getTag(), adRequest.getPositionId());
            return;
        }
        // -1 means the request is allowed. Any other value is the number of seconds to wait, and
        // it goes into the message.
        int checkDailyLimit = PositionFactory.checkDailyLimit(activity, adRequest, this.requestTime);
        if (-1 != checkDailyLimit) {
            Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_超过请求次数，请" + checkDailyLimit + "秒后再试");
            this.status = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(this.requestTime, activity, scene, adRequest.getAdType(), "7", "超过请求次数，请" + checkDailyLimit + "秒后再试", id, context.getTag(), adRequest.getPositionId());
            return;
        }
        // extras is new on each load. checkDailyLimitIntoMap fills it, and applySaveLimit reads it
        // back on the first exposure.
        this.extras = new HashMap<>();
        int checkDailyLimitIntoMap = PositionFactory.checkDailyLimitIntoMap(activity, adRequest, this.requestTime, this.extras);
        if (-1 != checkDailyLimitIntoMap) {
            Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_超过展现次数，请" + checkDailyLimitIntoMap + "秒后再试");
            this.status = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(this.requestTime, activity, scene, adRequest.getAdType(), "7", "超过展现次数，请" + checkDailyLimitIntoMap + "秒后再试", id, context.getTag(), adRequest.getPositionId());
            return;
        }
        this.clicked = false;
        this.dismissed = false;
        final List<Boolean> results = context.getResults();
        this.loadHandled = false;
        Log.d(LogConfig.tag, "___" + Process.myPid() + "___GdtSplash_TbAppTest_loadId=" + adRequest.getPositionId());
        // The "9" report goes out only when this config value is 1. A missing or non-numeric value
        // defaults to 1.
        if (1 == NumberUtils.toIntOrDefault(JsonParser.parse(AdSdkUtil.getConfigJson(activity.getApplicationContext()), Map.class).get(""), 1).intValue()) {
            reportEvent(this.requestTime, activity, scene, adRequest.getAdType(), "9", "", id, context.getTag(), adRequest.getPositionId());
        }
        SplashADListener splashADListener = new SplashADListener() {
            @Override
            public void onADClicked() {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADClicked");
                // The listener hears of the click only when the request is enabled and randomHit
                // passes. The "5" report is sent regardless, but only once per instance through
                // flags[2].
                if (adRequest.isEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                    context.getListener().onClicked();
                }
                // flags are never cleared by load, so each once-only action happens once for the
                // life of the instance, not once per load.
                if (!GdtSplash.this.flags[2]) {
                    GdtSplash.this.flags[2] = true;
                    reportTracked(GdtSplash.this, GdtSplash.getRequestTime(GdtSplash.this), activity, scene, adRequest.getAdType(), "5", "", id, context.getTag(), adRequest.getPositionId());
                }
                GdtSplash.setClicked(GdtSplash.this, true);
            }

            @Override
            public void onADDismissed() {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADDismissed");
                // results gets true on dismiss, on every exposure and on every failure in this
                // path.
                results.add(true);
                context.getListener().onDismiss();
                AdSdkUtil.setBusy(activity, false);
                GdtSplash.setDismissed(GdtSplash.this, true);
                PositionFactory.handleBackFlow(context.getExtraMap(), activity);
            }

            @Override
            public void onADPresent() {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADPresent");
            }

            @Override
            public void onADExposure() {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADExposure");
                // This is added on every exposure callback, before the once-only check.
                results.add(true);
                if (!GdtSplash.this.flags[1]) {
                    GdtSplash.this.flags[1] = true;
                    if (adRequest.isEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                        // exposureEcpm is written before onExposure so the listener already sees
                        // the scaled price.
                        GdtSplash.this.exposureEcpm = PositionFactory.scaleByEcpm(GdtSplash.readEcpm(GdtSplash.this), context);
                        context.getListener().onExposure(GdtSplash.this);
                    }
                    reportTracked(GdtSplash.this, GdtSplash.getRequestTime(GdtSplash.this), activity, scene, adRequest.getAdType(), "3", "", id, context.getTag(), adRequest.getPositionId());
                    AdSdkUtil.setBusy(activity, false);
                    PositionFactory.applySaveLimit(GdtSplash.getExtras(GdtSplash.this), activity, adRequest);
                    // maxAttempt is 1 to 6: Math.random() is in [0, 1), so times 6 plus 1 is in
                    // [1, 7) and the int cast truncates.
                    GdtSplash.rescheduleExposureCheck(GdtSplash.this, adRequest, activity, 1000L, 1, (int) ((Math.random() * 6.0d) + 1.0d));
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // expireTimestamp is compared with elapsedRealtime, so it is on the boot-based
                // clock. For example, 125000 ms ahead gives 125 s, logged as 2 minutes 5 seconds.
                long secondsLeft = (expireTimestamp - SystemClock.elapsedRealtime()) / 1000;
                long minutes = secondsLeft / 60;
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADLoaded=加载成功,内容将在:" + minutes + "分" + (secondsLeft - (minutes * 60)) + "秒后过期，请在此之前展示(show)");
                try {
                    // The confirm listener is set only when direct download is off. Any exception
                    // is logged and the load still counts as a success.
                    if (!AdManagerHolder.isDownloadDirect(activity.getApplicationContext())) {
                        GdtSplash.this.splashAd.setDownloadConfirmListener(DownloadConfig.DOWNLOAD_CONFIRM_LISTENER);
                    }
                } catch (Exception e) {
                    Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADLoaded_Exception=" + e.getMessage());
                    e.printStackTrace();
                }
                // status and ecpm are written before loadBiddingList runs, so the round sees this
                // source as loaded with its resolved price.
                GdtSplash.setStatus(GdtSplash.this, 1);
                GdtSplash.setEcpm(GdtSplash.this, PositionFactory.resolvePrice(GdtSplash.this.splashAd.getECPM(), context, adRequest));
                PositionFactory.logGetEcpm("GdtSplash", GdtSplash.readEcpm(GdtSplash.this), adRequest, context);
                AdManagerHolder.loadBiddingList(context);
                reportTracked(GdtSplash.this, GdtSplash.getRequestTime(GdtSplash.this), activity, scene, adRequest.getAdType(), "2", "", id, context.getTag(), adRequest.getPositionId());
            }

            @Override
            public void onADTick(long millisLeft) {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADTick=" + millisLeft);
                GdtSplash.this.tickMillis = millisLeft;
                context.getListener().onTick(millisLeft);
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onNoAD=" + adError.getErrorCode() + ":" + adError.getErrorMsg());
                results.add(true);
                AdSdkUtil.setBusy(activity, false);
                // errorMessage keeps only the first failure, but status and the "7" report follow
                // every failure.
                if (!GdtSplash.this.flags[4]) {
                    GdtSplash.this.flags[4] = true;
                    GdtSplash.this.errorMessage = adError.getErrorCode() + ":" + adError.getErrorMsg();
                }
                GdtSplash.setStatus(GdtSplash.this, -1);
                AdManagerHolder.loadBiddingList(context);
                GdtSplash.reportTracked(GdtSplash.this, GdtSplash.getRequestTime(GdtSplash.this), activity, scene, adRequest.getAdType(), "7", adError.getErrorCode() + ":" + adError.getErrorMsg(), id, context.getTag(), adRequest.getPositionId());
            }
        };
        // The timeout is 0 for a direct load, otherwise the context timeout when positive, else
        // 5000.
        int timeout = context.isDirectLoad() ? 0 : context.getTimeout() > 0 ? context.getTimeout() : 5000;
        this.splashAd = new SplashAD(activity, adRequest.getPositionId(), splashADListener, timeout);
        // Only fetch here; the ad is shown later through showWith
        this.splashAd.fetchAdOnly();
    }

    @Override
    public int getEcpm() {
        return this.ecpm;
    }

    @Override
    public AdPlatform getAdType() {
        return AdPlatform.of(this.request.getAdType());
    }

    @Override
    public int getState() {
        return this.status;
    }

    /**
     * This path never changes status or requestTime and does not set request or session. Instead
     * it appends 1 to biddingResults on every outcome, and it measures cost time from its own
     * local date.
     */
    @Override
    public void loadWithCallback(AdContext context, NextSourceCallback nextSourceCallback, List<Integer> biddingResults) {
        context.prepare();
        final String id = context.getId();
        final String scene = context.getScene();
        final Activity activity = context.getActivity();
        final AdRequest request = context.getRequest();
        this.unitId = request.getId();
        // With an empty position ID there is no report, and without a callback the listener gets
        // no onFail either.
        if (request.getPositionId().isEmpty()) {
            Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_该类型代码位ID没有申请，请联系管理员");
            biddingResults.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
                return;
            }
            return;
        }
        final Date date = new Date();
        if (!AdSdkUtil.getInitializedIds(activity).contains(request.getId())) {
            Log.d(LogConfig.tag, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            biddingResults.add(1);
            // With a callback the next source is tried. Without one, the caller's listener gets
            // onFail instead.
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            } else {
                context.getListener().onFail("请求失败，未初始化");
            }
            reportEvent(date, activity, scene, request.getAdType(), "7", "请求失败，未初始化", id, context.getTag(), request.getPositionId());
            return;
        }
        int checkDailyLimit = PositionFactory.checkDailyLimit(activity, request, date);
        if (-1 != checkDailyLimit) {
            Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_超过请求次数，请" + checkDailyLimit + "秒后再试");
            biddingResults.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            } else {
                context.getListener().onFail("超过请求次数，请" + checkDailyLimit + "秒后再试");
            }
            reportEvent(date, activity, scene, request.getAdType(), "7", "超过请求次数，请" + checkDailyLimit + "秒后再试", id, context.getTag(), request.getPositionId());
            return;
        }
        this.extras = new HashMap<>();
        int checkDailyLimitIntoMap = PositionFactory.checkDailyLimitIntoMap(activity, request, date, this.extras);
        if (-1 != checkDailyLimitIntoMap) {
            Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_超过展现次数，请" + checkDailyLimitIntoMap + "秒后再试");
            biddingResults.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            } else {
                context.getListener().onFail("超过展现次数，请" + checkDailyLimitIntoMap + "秒后再试");
            }
            reportEvent(date, activity, scene, request.getAdType(), "7", "超过展现次数，请" + checkDailyLimitIntoMap + "秒后再试", id, context.getTag(), request.getPositionId());
            return;
        }
        this.clicked = false;
        this.dismissed = false;
        final List<Boolean> results = context.getResults();
        this.loadHandled = false;
        // The "9" report is sent here unconditionally, unlike in load.
        reportEvent(date, activity, scene, request.getAdType(), "9", "", id, context.getTag(), request.getPositionId());
        SplashADListener splashADListener = new SplashADListener() {
            @Override
            public void onADClicked() {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADClicked");
                biddingResults.add(1);
                if (request.isEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                    context.getListener().onClicked();
                }
                if (!GdtSplash.this.flags[2]) {
                    GdtSplash.this.flags[2] = true;
                    GdtSplash.reportTracked(GdtSplash.this, date, activity, scene, request.getAdType(), "5", "", id, context.getTag(), request.getPositionId());
                }
                GdtSplash.setClicked(GdtSplash.this, true);
            }

            @Override
            public void onADDismissed() {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADDismissed");
                biddingResults.add(1);
                context.getListener().onDismiss();
                results.add(true);
                AdSdkUtil.setBusy(activity, false);
                GdtSplash.setDismissed(GdtSplash.this, true);
                PositionFactory.handleBackFlow(context.getExtraMap(), activity);
            }

            @Override
            public void onADPresent() {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADPresent");
                biddingResults.add(1);
            }

            @Override
            public void onADExposure() {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADExposure");
                biddingResults.add(1);
                results.add(true);
                if (!GdtSplash.this.flags[1]) {
                    GdtSplash.this.flags[1] = true;
                    if (request.isEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                        GdtSplash.this.exposureEcpm = PositionFactory.scaleByEcpm(GdtSplash.readEcpm(GdtSplash.this), context);
                        context.getListener().onExposure(GdtSplash.this);
                    }
                    GdtSplash.reportTracked(GdtSplash.this, date, activity, scene, request.getAdType(), "3", "", id, context.getTag(), request.getPositionId());
                    AdSdkUtil.setBusy(activity, false);
                    PositionFactory.applySaveLimit(GdtSplash.getExtras(GdtSplash.this), activity, request);
                    GdtSplash.rescheduleExposureCheck(GdtSplash.this, request, activity, 1000L, 1, (int) ((Math.random() * 6.0d) + 1.0d));
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                biddingResults.add(1);
                long secondsLeft = (expireTimestamp - SystemClock.elapsedRealtime()) / 1000;
                long minutes = secondsLeft / 60;
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADLoaded=加载成功,内容将在:" + minutes + "分" + (secondsLeft - (minutes * 60)) + "秒后过期，请在此之前展示(show)");
                try {
                    if (!AdManagerHolder.isDownloadDirect(activity.getApplicationContext())) {
                        GdtSplash.this.splashAd.setDownloadConfirmListener(DownloadConfig.DOWNLOAD_CONFIRM_LISTENER);
                    }
                } catch (Exception e) {
                    Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADLoaded_Exception=" + e.getMessage());
                    e.printStackTrace();
                }
                // The ad is shown into the context container as soon as it loads; showWith is
                // not needed on this path.
                GdtSplash.this.splashAd.showAd(context.getContainer());
            }

            @Override
            public void onADTick(long millisLeft) {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onADTick=" + millisLeft);
                biddingResults.add(1);
                GdtSplash.this.tickMillis = millisLeft;
                context.getListener().onTick(millisLeft);
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d(LogConfig.tag, "___" + Process.myPid() + "___loadSplash_GdtSplash_onNoAD=" + adError.getErrorCode() + ":" + adError.getErrorMsg());
                biddingResults.add(1);
                AdSdkUtil.setBusy(activity, false);
                // onFail reaches the listener only when there is no next source, and only once per
                // instance.
                if (nextSourceCallback == null && !GdtSplash.this.flags[4]) {
                    GdtSplash.this.flags[4] = true;
                    // A fixed substring is removed from the SDK message shown to the listener. The
                    // "7" report below keeps the full message.
                    context.getListener().onFail(adError.getErrorCode() + ":" + adError.getErrorMsg().replace("优量汇", ""));
                    results.add(true);
                }
                // Fall through to the next source only once and only within 6 seconds of the request
                if (nextSourceCallback != null) {
                    Date now = new Date();
                    // loadHandled is the "already moved on" marker. A failure later than
                    // 6000 ms after the request does not advance to the next source.
                    if (!GdtSplash.this.loadHandled && now.getTime() - date.getTime() <= 6000) {
                        GdtSplash.this.loadHandled = true;
                        nextSourceCallback.onNextSource();
                    }
                }
                GdtSplash.reportTracked(GdtSplash.this, date, activity, scene, request.getAdType(), "7", adError.getErrorCode() + ":" + adError.getErrorMsg(), id, context.getTag(), request.getPositionId());
            }
        };
        int timeout = context.isDirectLoad() ? 0 : context.getTimeout() > 0 ? context.getTimeout() : 5000;
        this.splashAd = new SplashAD(activity, request.getPositionId(), splashADListener, timeout);
        this.splashAd.fetchAdOnly();
    }

    @Override
    public void notifyBidResult(int bidPrice, int minBidPrice, AdPlatform loseWinPlatform) {
        // splashAd must already exist, so a load has to have run before the bid result arrives.
        PositionFactory.logBidEcpm("GdtSplash", bidPrice, minBidPrice, loseWinPlatform, this.session);
        // A win is reported when the winner is either GDT platform type: bidPrice as the expected
        // cost and minBidPrice as the highest loss. Any other winner gets a loss notice with
        // bidPrice as the win price.
        if (AdPlatform.TYPE_GDT == loseWinPlatform || AdPlatform.TYPE_GDT2 == loseWinPlatform) {
            Map<String, Object> winParams = new HashMap<>();
            winParams.put("expectCostPrice", Integer.valueOf(bidPrice));
            winParams.put("highestLossPrice", Integer.valueOf(minBidPrice));
            this.splashAd.sendWinNotification(winParams);
            return;
        }
        Map<String, Object> lossParams = new HashMap<>();
        lossParams.put("winPrice", Integer.valueOf(bidPrice));
        lossParams.put("lossReason", 1);
        lossParams.put("adnId", 2);
        this.splashAd.sendLossNotification(lossParams);
    }

    /**
     * Static accessors used by the listeners. Each setter returns the value it wrote.
     */
    public static int setEcpm(GdtSplash gdtSplash, int ecpm) {
        gdtSplash.ecpm = ecpm;
        return ecpm;
    }

    public static String setErrorMessage(GdtSplash gdtSplash, String message) {
        gdtSplash.errorMessage = message;
        return message;
    }

    public static void rescheduleExposureCheck(GdtSplash gdtSplash, AdRequest adRequest, Activity activity, long delay, int attempt, int maxAttempt) {
        gdtSplash.scheduleExposureCheck(adRequest, activity, delay, attempt, maxAttempt);
    }

    public static void reportTracked(GdtSplash gdtSplash, Date date, Activity activity, String scene, int adType, String code, String message, String appId, String contextTag, String posId) {
        gdtSplash.reportEvent(date, activity, scene, adType, code, message, appId, contextTag, posId);
    }

    public static boolean isClicked(GdtSplash gdtSplash) {
        return gdtSplash.clicked;
    }

    public static boolean setClicked(GdtSplash gdtSplash, boolean clicked) {
        gdtSplash.clicked = clicked;
        return clicked;
    }

    public static int setStatus(GdtSplash gdtSplash, int status) {
        gdtSplash.status = status;
        return status;
    }

    public static boolean isDismissed(GdtSplash gdtSplash) {
        return gdtSplash.dismissed;
    }

    public static boolean setDismissed(GdtSplash gdtSplash, boolean dismissed) {
        gdtSplash.dismissed = dismissed;
        return dismissed;
    }

    public static int readEcpm(GdtSplash gdtSplash) {
        return gdtSplash.ecpm;
    }

    public static Map getExtras(GdtSplash gdtSplash) {
        return gdtSplash.extras;
    }

    public static Date getRequestTime(GdtSplash gdtSplash) {
        return gdtSplash.requestTime;
    }

    /**
     * costTime is code + "_" + elapsed ms; for example, code "3" reported 1500 ms after startTime
     * gives "3_1500". startTime must not be null.
     */
    public final void reportEvent(Date startTime, Activity activity, String scene, int adType, String code, String message, String appId, String contextTag, String posId) {
        String str = code + "_" + (new Date().getTime() - startTime.getTime());
        AdReportEvent adReportEvent = new AdReportEvent();
        adReportEvent.setActivity(activity);
        adReportEvent.setScene(scene);
        adReportEvent.setAdType(adType);
        adReportEvent.setCode(code);
        adReportEvent.setMessage(message);
        adReportEvent.setAppId(appId);
        adReportEvent.setCostTime(str);
        adReportEvent.setContextTag(contextTag);
        adReportEvent.setCodeId(posId);
        adReportEvent.setUnitId(this.unitId);
        adReportEvent.setEcpm(-1 == this.ecpm ? null : Integer.valueOf(this.ecpm));
        RewardRequest.uploadActions(adReportEvent);
    }

    /**
     * This stops once the ad is clicked or dismissed, or after maxAttempt rounds. The first delay
     * draws from base = delay and later ones from delay / 2, plus 500 ms. With delay 1000, the
     * first wait is in [500, 1500) ms and later ones in [500, 1000) ms.
     */
    public final void scheduleExposureCheck(final AdRequest request, final Activity activity, final long delay, final int attempt, final int maxAttempt) {
        if (this.clicked || this.dismissed || attempt > maxAttempt) {
            return;
        }
        double base = attempt == 1 ? delay : delay / 2.0d;
        double random = Math.random();
        double scaled = base * random;
        double offset = 500;
        int delayMillis = (int) (scaled + offset);
        // The shared handler is created on first use and is bound to the main looper, so the
        // checks run on the main thread.
        if (AdManager.mainHandler == null) {
            AdManager.mainHandler = new Handler(Looper.getMainLooper());
        }
        AdManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // State is checked again because a click or dismiss can arrive during the delay.
                if (GdtSplash.isClicked(GdtSplash.this) || GdtSplash.isDismissed(GdtSplash.this)) {
                    return;
                }
                // Prices are passed as value / 100; for example, 1234 becomes 12.34.
                AdWinReporter.report(request.getPlatformName(), request.getPrice() / 100.0d, request.getFloorPrice() / 100.0d, request.getWinPrice() / 100.0d, request.getSecondPrice() / 100.0d, activity);
                GdtSplash.rescheduleExposureCheck(GdtSplash.this, request, activity, delay, attempt + 1, maxAttempt);
            }
        }, delayMillis);
    }
}
