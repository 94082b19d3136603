/*
 * Runs the MBridge SDK splash handler for the ad core. Both entry points check for a null or empty
 * app id, an empty position id, an app id missing from AdSdkUtil's initialized set, and two
 * PositionFactory daily limits. They then split the position id into the handler's two keys and
 * set a load timeout of 3. Load outcomes of load reach SplashPreLoadListener, which writes state
 * and price back into this adapter, while those of loadWithCallback surface only through its show
 * listener. reportEvent sends type "7" for blocked requests and type "9" once a request is issued.
 */
package app.ads.mintegral;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashShowListener;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import ad.manager.AdManagerHolder.NextSourceCallback;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.util.AdSdkUtil;
import app.reward.request.RewardRequest;
import app.ads.manager.model.AdReportEvent;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splash adapter. load preloads into the field handler that showWith uses. loadWithCallback builds a local
 * handler and calls loadAndShow into the context container.
 */
public class MintegralSplashAdapter extends AdAdapter {
    /**
     * Written by load's early returns (-1), by SplashPreLoadListener (1 or -1), by load's show
     * listener (2 on display, -1 on show failure) and by showWith (2); the listeners of
     * loadWithCallback never write it.
     */
    public int state = 0;// 0未初始化 1广告加载 2广告渲染 -1失败
    /**
     * Assigned only by load; showWith returns while it is null, so a bidding load alone never
     * enables showWith.
     */
    public AdContext adContext;
    public AdRequest adRequest;
    /**
     * Kept for reportEvent, which sends it as the report's position id.
     */
    public String appId;

    /**
     * -1 means no price, and reportEvent sends it as null.
     */
    public int price = -1;

    /**
     * Set only by load and used as the start of its report durations.
     */
    public Date loadStartTime;

    /**
     * Set by load and read by showWith, which calls show on it into the context's container.
     */
    public MBSplashHandler splashHandler;

    @Override
    public AdPlatform getAdType() {
        return AdPlatform.of(adRequest.getPlatformId());
    }

    @Override
    public void load(AdContext adContext, AdRequest adRequest) {
        adContext.getAdType();
        String adSlot = adContext.getAdSlot();
        String mSlotId = adContext.getSlotId();
        Activity activity = adContext.getActivity();

        PositionFactory.passThrough(adContext, adRequest, this);
        this.appId = adRequest.getAppId();
        this.adRequest = adRequest;
        this.adContext = adContext;
        // TextUtils.isEmpty covers both null and "", and this check runs first, so getPositionId
        // is never called when the app id is missing.
        if (TextUtils.isEmpty(adRequest.getAppId())) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadSplash_MintegralSplash_MintegralInitId为空");
            state = -1;
            AdManagerHolder.loadBiddingList(adContext);
        } else if (adRequest.getPositionId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadSplash_MintegralSplash_该类型代码位ID没有申请，请联系管理员");
            state = -1;
            AdManagerHolder.loadBiddingList(adContext);

        } else {
            // Start time for every report this load sends.
            loadStartTime = new Date();

            if (!AdSdkUtil.getInitializedAppIds(activity).contains(adRequest.getAppId())) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
                state = -1;
                AdManagerHolder.loadBiddingList(adContext);
                reportEvent(loadStartTime, activity, mSlotId, adRequest.getPlatformId(), "7", "请求失败，未初始化", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }

            // -1 means the request may proceed; any other value is a wait in seconds, for example
            // 45, quoted in the log line and the type "7" report.
            int seconds = PositionFactory.checkDailyLimit(activity, adRequest, loadStartTime);
            if (-1 != seconds) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadSplash_MintegralSplash_超过请求次数，请" + seconds + "秒后再试");
                state = -1;
                AdManagerHolder.loadBiddingList(adContext);
                reportEvent(loadStartTime, activity, mSlotId, adRequest.getPlatformId(), "7", "超过请求次数，请" + seconds + "秒后再试", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            seconds = PositionFactory.checkDailyLimitIntoMap(activity, adRequest, loadStartTime, map);
            if (-1 != seconds) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadSplash_MintegralSplash_超过展现次数，请" + seconds + "秒后再试");
                state = -1;
                AdManagerHolder.loadBiddingList(adContext);
                reportEvent(loadStartTime, activity, mSlotId, adRequest.getPlatformId(), "7", "超过展现次数，请" + seconds + "秒后再试", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }
            // Read here only to hand to SplashPreLoadListener.
            List<Integer> cpmCandidates = adContext.getBidList();
            String tbAppId = "";
            String tbAppKey = "";

            // 代码位ID以"_"分隔两段
            if (adRequest.getPositionId().contains("_")) {
                tbAppId = adRequest.getPositionId().split("_")[0];
                tbAppKey = adRequest.getPositionId().split("_")[1];
            }
            // A position id like "123_abc" supplies "123" and "abc"; without an underscore both
            // remain empty strings.
            splashHandler = new MBSplashHandler(activity, tbAppId, tbAppKey);
            splashHandler.setLoadTimeOut(3);
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___MintegralSplash_TbAppTest_loadId=" + adRequest.getPositionId());
            String appConfig = AdSdkUtil.getAppConfig(activity.getApplicationContext());
            Map<String, Object> appConfigMap = JsonParser.parse(appConfig, Map.class);
            Integer reportRequest = NumberUtils.toInteger(appConfigMap.get(""), 1);

            // The type "9" report is conditional here: it is sent when the configured flag
            // resolves to 1, which is also NumberUtils.toInteger's fallback.
            if (reportRequest == 1) {
                reportEvent(loadStartTime, activity, mSlotId, adRequest.getPlatformId(), "9", "", adSlot, adContext.getRequestId(), adRequest.getPositionId());
            }
            // Load results go to SplashPreLoadListener, which sets state and price and tells the round.
            splashHandler.setSplashLoadListener(new SplashPreLoadListener(this, adContext, adRequest, cpmCandidates, activity, mSlotId, adSlot));
            splashHandler.setSplashShowListener(new MBSplashShowListener() {
                // A show failure marks the adapter failed and re-runs the round before the splash
                // listener's onError gets the prefixed message.
                @Override
                public void onShowFailed(String message) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onShowFailed---" + message);
                    state = -1;
                    AdManagerHolder.loadBiddingList(adContext);
                    String msg = "展现失败：" + message;
                    adContext.getSplashListener().onError(msg);
                }

                // Display confirmed: state becomes 2, then an exposure is recorded.
                @Override
                public void onShowSuccessed() {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onShowSuccessed");
                    state = 2;
                    adContext.getSplashListener().onExposure();
                }

                // The dismiss code is ignored; any dismissal counts as a close.
                @Override
                public void onDismiss(int i) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onDismiss");
                    adContext.getSplashListener().onClosed();
                }

                @Override
                public void onAdClicked() {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onAdClicked");
                    adContext.getSplashListener().onClicked();
                }

                @Override
                public void onAdTick(long millisUntilFinished, long millisInFuture) {
                }
            });
            // This only preloads; display happens in showWith, into the request's container.
            splashHandler.preLoad();
        }
    }

    /**
     * Sets state 2, then shows the stored handler into the context's container with no readiness
     * check, unlike the rewarded adapter's isReady test.
     */
    @Override
    public void showWith(Activity activity) {
        state = 2;
        if (splashHandler == null) {
            return;
        }

        if (adContext == null) {
            return;
        }

        // Needs load to have set both fields. loadWithCallback never assigns the field handler.
        splashHandler.show(adContext.getContainer());

    }

    @Override
    public void notifyBidResult(int price, int minPrice, AdPlatform winner) {

    }

    /**
     * SplashPreLoadListener writes this price after a successful preload; it starts at -1.
     */
    @Override
    public int getEcpm() {
        return price;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void loadWithCallback(AdContext adContext, NextSourceCallback callback, List<Integer> cpms) {

        adContext.getAdType();

        String adSlot = adContext.getAdSlot();
        String mSlotId = adContext.getSlotId();
        Activity activity = adContext.getActivity();
        // The request is taken from the context; this.adContext is not assigned here.
        AdRequest adRequest = adContext.getAdRequest();
        this.appId = adRequest.getAppId();
        this.adRequest = adRequest;

        // A null or empty app id is checked before the position id, as in load.
        if (TextUtils.isEmpty(adRequest.getAppId())) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadSplash_MintegralSplash_MintegralInitId为空");
            cpms.add(1);
            if (callback != null) {
                callback.onNextSource();
            } else {
                adContext.getSplashListener().onFail("MintegralInitId为空");
            }
        } else if (adRequest.getPositionId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadSplash_MintegralSplash_该类型代码位ID没有申请，请联系管理员");
            cpms.add(1);
            if (callback != null) {
                callback.onNextSource();
            } else {
                adContext.getSplashListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
        } else {
            // Local start time for this call's reports; the loadStartTime field keeps the value
            // load gave it.
            Date date = new Date();
            if (!AdSdkUtil.getInitializedAppIds(activity).contains(adRequest.getAppId())) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
                cpms.add(1);
                if (callback != null) {
                    callback.onNextSource();
                } else {
                    adContext.getSplashListener().onFail("请求失败，未初始化");
                }
                reportEvent(date, activity, mSlotId, adRequest.getPlatformId(), "7", "请求失败，未初始化", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }

            int seconds = PositionFactory.checkDailyLimit(activity, adRequest, date);
            if (-1 != seconds) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadSplash_MintegralSplash_超过请求次数，请" + seconds + "秒后再试");
                cpms.add(1);
                if (callback != null) {
                    callback.onNextSource();
                } else {
                    adContext.getSplashListener().onFail("超过请求次数，请" + seconds + "秒后再试");
                }
                reportEvent(date, activity, mSlotId, adRequest.getPlatformId(), "7", "超过请求次数，请" + seconds + "秒后再试", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }

            // Same convention, where -1 means allowed; a new map is built for each call.
            seconds = PositionFactory.checkDailyLimitIntoMap(activity, adRequest, date, new HashMap<>());
            if (-1 != seconds) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadSplash_MintegralSplash_超过展现次数，请" + seconds + "秒后再试");
                cpms.add(1);
                if (callback != null) {
                    callback.onNextSource();
                } else {
                    adContext.getSplashListener().onFail("超过展现次数，请" + seconds + "秒后再试");
                }
                reportEvent(date, activity, mSlotId, adRequest.getPlatformId(), "7", "超过展现次数，请" + seconds + "秒后再试", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }
            // Handed to SplashBidLoadListener along with the rest of this round's state.
            List<Integer> cpmCandidates = adContext.getBidList();
            String tbAppId = "";
            String tbAppKey = "";

            if (adRequest.getPositionId().contains("_")) {
                tbAppId = adRequest.getPositionId().split("_")[0];
                tbAppKey = adRequest.getPositionId().split("_")[1];
            }
            // This handler is local; the field keeps whatever load set. This path displays
            // through loadAndShow below.
            MBSplashHandler splashHandler = new MBSplashHandler(activity, tbAppId, tbAppKey);

            splashHandler.setLoadTimeOut(3);
            // Unlike load, the type "9" report is always sent here.
            reportEvent(date, activity, mSlotId, adRequest.getPlatformId(), "9", "", adSlot, adContext.getRequestId(), adRequest.getPositionId());
            // Built with the adapter, the shared cpms, the callback and the context of this round.
            SplashBidLoadListener loadListener = new SplashBidLoadListener(this, cpms, callback, adContext, cpmCandidates, date, activity, mSlotId, adRequest, adSlot);
            splashHandler.setSplashLoadListener(loadListener);
            splashHandler.setSplashShowListener(new MBSplashShowListener() {
                @Override
                public void onShowFailed(String message) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onShowFailed---" + message);
                    String msg = "展现失败：" + message;
                    // The load listener answers nothing (SplashBidLoadListener), so a failed load
                    // shows up here: the waterfall hands on, or the listener hears it.
                    if (callback != null) callback.onNextSource();
                    else adContext.getSplashListener().onError(msg);
                }

                // Records an exposure only; this path does not touch state.
                @Override
                public void onShowSuccessed() {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onShowSuccessed");
                    adContext.getSplashListener().onExposure();
                }

                // Any dismissal counts as a close, whatever the code.
                @Override
                public void onDismiss(int i) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onDismiss");
                    adContext.getSplashListener().onClosed();
                }

                @Override
                public void onAdClicked() {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onAdClicked");
                    adContext.getSplashListener().onClicked();
                }

                @Override
                public void onAdTick(long millisUntilFinished, long millisInFuture) {
                }
            });
            // Loads and displays into the context's container in one call; every later outcome
            // arrives through the show listener above.
            splashHandler.loadAndShow(adContext.getContainer());
        }

    }

    /**
     * Builds one report from the arguments and the appId and price fields. typeDuration is the
     * type, "_" and the elapsed milliseconds, so a type "9" report sent 42 ms after the start
     * reads "9_42". loadStartTime must not be null.
     */
    public final void reportEvent(Date loadStartTime, Activity activity, String slotId, int adId, String requestType, String errorMsg, String adSlot, String requestId, String positionId) {
        Date endTime = new Date();
        String typeDuration = requestType + "_" + (endTime.getTime() - loadStartTime.getTime());
        AdReportEvent adReportEvent = new AdReportEvent();
        adReportEvent.setActivity(activity);
        adReportEvent.setOrderNo(slotId);
        adReportEvent.setPlatformId(adId);
        adReportEvent.setType(requestType);
        adReportEvent.setErrorMsg(errorMsg);
        adReportEvent.setAdSlot(adSlot);
        adReportEvent.setTypeDuration(typeDuration);
        adReportEvent.setRequestId(requestId);
        adReportEvent.setCodeId(positionId);
        // The report's position id gets the app id; the ad position id travels as codeId.
        adReportEvent.setPositionId(appId);
        // A price of -1 is sent as a null error code; any other price, such as one set by
        // SplashPreLoadListener, is sent unchanged.
        adReportEvent.setErrorCode(price == -1 ? null : price);
        // Passes the finished event to RewardRequest.uploadActions.
        RewardRequest.uploadActions(adReportEvent);
    }
}
