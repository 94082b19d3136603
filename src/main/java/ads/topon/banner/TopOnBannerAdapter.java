/*
 * Wraps a TopOn ATBannerView as an AdAdapter: it loads one banner per request and sends each step
 * to RewardRequest.uploadActions through reportEvent. Both load paths run the same checks in
 * order: empty code ID, placement not initialised, request limit, then show limit. The first check
 * that fails ends the load. load serves bidding: it records state and price, calls
 * AdManagerHolder.loadBiddingList on each success or failure of the load, and leaves placing the
 * view to showWith. loadWithCallback serves a waterfall: failures go on through NextSourceCallback
 * or the listener, and the view is added as soon as it loads.
 */
package ads.topon.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.bytedance.sdk.openadsdk.AdSlot;

import app.ads.AdManager;
import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import app.ads.core.util.DisplayUtil;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdReportEvent;
import app.ads.manager.model.AdRequest;
import adsdk.mediation.core.factory.PositionFactory;
import app.reward.request.RewardRequest;
import app.ads.manager.util.AdSdkUtil;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopOnBannerAdapter extends AdAdapter {
    /**
     * Placement ID of the latest request; reportEvent copies it into every event, whichever load
     * produced that event.
     */
    public String positionId;
    /**
     * Replaced by a new view on each load that gets past the checks; the listener callbacks and
     * showWith all use whatever view this field holds when they run.
     */
    public ATBannerView bannerView;
    //  0：未加载，1：加载成功，2：展示中，-1：失败
    public int state = 0;
    /**
     * Set only by load; loadWithCallback leaves it untouched.
     */
    public AdContext adContext;
    /**
     * Set by both load paths; getAdType reads the ad type from it.
     */
    public AdRequest loadConfig;
    /**
     * Start time of the latest load call; loadWithCallback times its events with a local start
     * time instead.
     */
    public Date loadStartTime;
    // 下标 1：已展示，2：已点击，4：已失败
    public boolean[] callbackFlags = new boolean[]{false, false, false, false, false, false};
    /**
     * Only the first failure seen by load's listener is kept here; loadWithCallback does not write
     * it.
     */
    public String errorMessage;
    /**
     * Reset before each SDK load, so loadWithCallback can switch to the next source at most once
     * per load.
     */
    public boolean retried = false;
    /**
     * Filled by PositionFactory.checkShowLimit and later passed to applySaveLimit on the first
     * show; a new map is made per load once the request limit passes.
     */
    public Map<String, Object> extras = null;
    /**
     * Stays -1 until a price is resolved; reportEvent then sends a null price.
     */
    public int price = -1;

    @Override
    public void load(AdContext context, AdRequest adConfig) {
        // Called before any getter is read from the context.
        context.prepare();
        String adKey = context.getAdKey();
        String scene = context.getScene();
        Activity activity = context.getActivity();
        // Registration happens before any check, so this adapter is registered even when a check
        // below rejects the request.
        PositionFactory.registerAdapter(context, adConfig, this);
        positionId = adConfig.getPlacementId();
        loadConfig = adConfig;
        adContext = context;
        // This failure returns without reporting an event, unlike the three checks after it.
        if (adConfig.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_该类型代码位ID没有申请，请联系管理员");
            state = -1;
            AdManagerHolder.loadBiddingList(context);
            return;
        }
        // Taken after the code ID check; each event of this load reports elapsed time from here.
        loadStartTime = new Date();
        if (!AdSdkUtil.getInitializedPositions(activity).contains(adConfig.getPlacementId())) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            state = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(loadStartTime, activity, scene, adConfig.getAdType(), "7", "请求失败，未初始化", adKey, context.getRelatedId(), adConfig.getCodeId());
            return;
        }
        // Any value other than -1 blocks the load and is shown as seconds to wait, e.g. 30 gives
        // "…请30秒后再试".
        int secondCountDown = PositionFactory.checkRequestLimit(activity, adConfig, loadStartTime);
        if (-1 != secondCountDown) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_超过请求次数，请" + secondCountDown + "秒后再试");
            state = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(loadStartTime, activity, scene, adConfig.getAdType(), "7", "超过请求次数，请" + secondCountDown + "秒后再试", adKey, context.getRelatedId(), adConfig.getCodeId());
            return;
        }
        HashMap<String, Object> tempMap = new HashMap<>();
        // Assigned before checkShowLimit fills it, so the field holds this load's map even when
        // the show limit then blocks.
        extras = tempMap;
        int secondFinish = PositionFactory.checkShowLimit(activity, adConfig, loadStartTime, tempMap);
        if (-1 != secondFinish) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_超过展现次数，请" + secondFinish + "秒后再试");
            state = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(loadStartTime, activity, scene, adConfig.getAdType(), "7", "超过展现次数，请" + secondFinish + "秒后再试", adKey, context.getRelatedId(), adConfig.getCodeId());
            return;
        }

        retried = false;
        // The handler is static and shared; it is created on the main looper the first time it is
        // needed.
        if (AdManager.mainHandler == null) {
            AdManager.mainHandler = new Handler(Looper.getMainLooper());
        }
        // Posted rather than run directly, so the container is cleared later on the main thread,
        // not before this method goes on.
        AdManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                context.getContainer().removeAllViews();
            }
        });
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(context.getWidthDp(), context.getHeightDp())
                .build();
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___TopOnBanner_TbAppTest_loadId=" + adConfig.getCodeId());
        Map loadMap = JsonParser.fromJson(AdSdkUtil.getConfigJson(activity.getApplicationContext()), Map.class);
        int isTest = NumberUtils.toInteger(loadMap.get(""), 1);
        if (isTest == 1) {
            reportEvent(loadStartTime, activity, scene, adConfig.getAdType(), "9", "", adKey, context.getRelatedId(), adConfig.getCodeId());
        }
        bannerView = new ATBannerView(activity);
        bannerView.setPlacementId(adConfig.getCodeId());
        // Width is the context's dp width converted to pixels; height wraps the banner's content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dip2px(activity, context.getWidthDp()), FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(layoutParams);
        // The listener must be attached before loadAd below, or the load callbacks would have
        // nowhere to go.
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerLoaded");
                // State and price are set before loadBiddingList, so getState and getEcpm already
                // return them if the bidding step reads them.
                state = 1;
                // When the status or its top ad info is null, ecpm stays 0; a value of 12.34
                // becomes 1234.
                ATAdStatusInfo adInfo = bannerView.checkAdStatus();
                int ecpm = 0;
                if (adInfo != null) {
                    ATAdInfo topAdInfo = adInfo.getATTopAdInfo();
                    if (topAdInfo != null) {
                        // 单位分
                        ecpm = (int) (topAdInfo.getEcpm() * 100);
                    }
                }
                price = PositionFactory.resolvePrice(ecpm, context, adConfig);
                PositionFactory.logGetEcpm("TopOnBanner", price, adConfig, context);
                AdManagerHolder.loadBiddingList(context);
                reportEvent(loadStartTime, activity, scene, adConfig.getAdType(), "2", "", adKey, context.getRelatedId(), adConfig.getCodeId());
            }

            // 自动刷新成功
            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerAutoRefreshed");
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                // An auto-refresh failure is treated like a load failure: state becomes -1 even if
                // a banner had already loaded.
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerAutoRefreshFail=" + adError.getCode() + ":" + adError.getDesc());
                // Only the first error is kept in errorMessage, but each failure still sets state,
                // triggers bidding and reports an event.
                if (!callbackFlags[4]) {
                    callbackFlags[4] = true;
                    errorMessage = adError.getCode() + ":" + adError.getDesc();
                }
                state = -1;
                AdManagerHolder.loadBiddingList(context);
                reportEvent(loadStartTime, activity, scene, adConfig.getAdType(), "7", adError.getCode() + ":" + adError.getDesc(), adKey, context.getRelatedId(), adConfig.getCodeId());
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerFailed=" + adError.getCode() + ":" + adError.getDesc());
                if (!callbackFlags[4]) {
                    callbackFlags[4] = true;
                    errorMessage = adError.getCode() + ":" + adError.getDesc();
                }
                state = -1;
                AdManagerHolder.loadBiddingList(context);
                reportEvent(loadStartTime, activity, scene, adConfig.getAdType(), "7", adError.getCode() + ":" + adError.getDesc(), adKey, context.getRelatedId(), adConfig.getCodeId());
            }

            // 广告被点击回调。
            @Override
            public void onBannerClicked(ATAdInfo entity) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerClicked");
                // The click listener is gated by the callback switch and a random draw on the hit
                // rate, and may fire on any click; the "5" event is reported only for the first.
                if (adConfig.isCallbackEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                    context.getListener().onClicked();
                }
                if (!callbackFlags[2]) {
                    callbackFlags[2] = true;
                    reportEvent(loadStartTime, activity, scene, adConfig.getAdType(), "5", "", adKey, context.getRelatedId(), adConfig.getCodeId());
                }
            }

            // 广告展示回调
            @Override
            public void onBannerShow(ATAdInfo entity) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerShow");
                if (!callbackFlags[1]) {
                    callbackFlags[1] = true;
                    if (adConfig.isCallbackEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                        // exposureEcpm is derived from price before onExposure, so the listener
                        // can read it from this adapter.
                        exposureEcpm = PositionFactory.scaleByEcpm(price, context);
                        context.getListener().onExposure(TopOnBannerAdapter.this);
                    }
                    reportEvent(loadStartTime, activity, scene, adConfig.getAdType(), "3", "", adKey, context.getRelatedId(), adConfig.getCodeId());
                    // Applies the limit bookkeeping with the map that checkShowLimit filled during
                    // this load.
                    PositionFactory.applySaveLimit(extras, activity, adConfig);
                }
            }

            // 广告关闭时移除广告视图
            @Override
            public void onBannerClose(ATAdInfo entity) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerClose");
                // The view is removed from whichever parent holds it; nothing happens if it was
                // never added.
                if (bannerView != null) {
                    if (bannerView.getParent() != null) {
                        ViewGroup viewGroup = ((ViewGroup) (bannerView.getParent()));
                        viewGroup.removeView(bannerView);
                    }
                }
            }
        });
        // Starts the SDK request; every outcome comes back through the listener above.
        bannerView.loadAd();
    }

    // 展示广告
    @Override
    public void showWith(Activity activity) {
        // State becomes 2 before the null checks, so it is 2 even when nothing is added, e.g. on
        // an adapter loaded only through loadWithCallback.
        state = 2;
        if (adContext == null) {
            return;
        }
        if (bannerView == null) {
            return;
        }
        // The container comes from the context saved by load; the view keeps the width-based
        // layout params set there.
        adContext.getContainer().addView(bannerView);
    }

    @Override
    public AdPlatform getAdType() {
        // Both loads set loadConfig.
        return AdPlatform.fromType(loadConfig.getAdType());
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getEcpm() {
        // Returns -1 until load's loaded callback or loadWithCallback's first show has resolved a
        // price.
        return price;
    }

    @Override
    public void notifyBidResult(int price, int minPrice, AdPlatform winner) {

    }

    /**
     * This variant takes its request from the context and keeps it in loadConfig. It does not set
     * state or adContext, which showWith relies on.
     */
    @Override
    public void loadWithCallback(AdContext context, AdManagerHolder.NextSourceCallback callback, List<Integer> listNetError) {
        context.prepare();
        String adKey = context.getAdKey();
        String scene = context.getScene();
        Activity activity = context.getActivity();
        // The request comes from the context rather than a parameter, and is also stored in
        // loadConfig.
        AdRequest adConfig = loadConfig = context.getAdRequest();
        positionId = adConfig.getPlacementId();
        // An empty code ID moves on to the next source when a callback is given. With no callback,
        // the listener is told it failed.
        if (adConfig.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_该类型代码位ID没有申请，请联系管理员");
            // Each failed check and each listener callback appends 1, so the list's size counts
            // these events for the caller.
            listNetError.add(1);
            if (callback != null) {
                callback.onNextSource();
            } else {
                context.getListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }
        // A local start time; loadStartTime is left as the last load call set it.
        Date startTime = new Date();
        if (!AdSdkUtil.getInitializedPositions(activity).contains(adConfig.getPlacementId())) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            listNetError.add(1);
            if (callback != null) {
                callback.onNextSource();
            } else {
                context.getListener().onFail("请求失败，未初始化");
            }
            reportEvent(startTime, activity, scene, adConfig.getAdType(), "7", "请求失败，未初始化", adKey, context.getRelatedId(), adConfig.getCodeId());
            return;
        }
        int secondCountDown = PositionFactory.checkRequestLimit(activity, adConfig, startTime);
        if (-1 != secondCountDown) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_超过请求次数，请" + secondCountDown + "秒后再试");
            listNetError.add(1);
            if (callback != null) {
                callback.onNextSource();
            } else {
                context.getListener().onFail("超过请求次数，请" + secondCountDown + "秒后再试");
            }
            reportEvent(startTime, activity, scene, adConfig.getAdType(), "7", "超过请求次数，请" + secondCountDown + "秒后再试", adKey, context.getRelatedId(), adConfig.getCodeId());
            return;
        }
        HashMap<String, Object> tempMap = new HashMap<>();
        // Same order as in load: the field is set before checkShowLimit fills the map.
        extras = tempMap;
        int secondFinish = PositionFactory.checkShowLimit(activity, adConfig, startTime, tempMap);
        if (-1 != secondFinish) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_超过展现次数，请" + secondFinish + "秒后再试");
            listNetError.add(1);
            if (callback != null) {
                callback.onNextSource();
            } else {
                context.getListener().onFail("超过展现次数，请" + secondFinish + "秒后再试");
            }
            reportEvent(startTime, activity, scene, adConfig.getAdType(), "7", "超过展现次数，请" + secondFinish + "秒后再试", adKey, context.getRelatedId(), adConfig.getCodeId());
            return;
        }

        // Cleared so that the 6-second switch to the next source below can happen once for this
        // load.
        retried = false;
        if (AdManager.mainHandler == null) {
            AdManager.mainHandler = new Handler(Looper.getMainLooper());
        }
        AdManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                context.getContainer().removeAllViews();
            }
        });

        // Unlike load, this variant always reports the request event "9".
        reportEvent(startTime, activity, scene, adConfig.getAdType(), "9", "", adKey, context.getRelatedId(), adConfig.getCodeId());
        // Built the same way as in load: the code ID becomes the placement ID, and the width is
        // converted from dp to pixels.
        bannerView = new ATBannerView(activity);
        bannerView.setPlacementId(adConfig.getCodeId());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dip2px(activity, context.getWidthDp()), FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(layoutParams);
        ATBannerListener bannerListener = new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerLoaded");
                // State and price are not set here; price is resolved only on the first show.
                listNetError.add(1);
                // In this variant the view is added to the container as soon as it loads;
                // load leaves that to showWith.
                context.getContainer().addView(bannerView);
            }

            // 自动刷新成功
            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerAutoRefreshed");
                listNetError.add(1);
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerAutoRefreshFail=" + adError.getCode() + ":" + adError.getDesc());
                listNetError.add(1);
                // With no callback, the listener hears only the first failure, through flag 4;
                // later failures are just reported.
                if (callback == null) {
                    if (!callbackFlags[4]) {
                        callbackFlags[4] = true;
                        context.getListener().onFail(adError.getCode() + ":" + adError.getDesc());
                    }
                }
                // 6 秒内只切换一次下一个广告源
                if (callback != null && !retried && new Date().getTime() - startTime.getTime() <= 6000) {
                    retried = true;
                    callback.onNextSource();
                }
                reportEvent(startTime, activity, scene, adConfig.getAdType(), "7", adError.getCode() + ":" + adError.getDesc(), adKey, context.getRelatedId(), adConfig.getCodeId());
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerFailed=" + adError.getCode() + ":" + adError.getDesc());
                listNetError.add(1);
                if (callback == null) {
                    if (!callbackFlags[4]) {
                        callbackFlags[4] = true;
                        context.getListener().onFail(adError.getCode() + ":" + adError.getDesc());
                    }
                }
                // Same rule as for auto-refresh failures: one switch at most, and only within 6000
                // ms of startTime.
                if (callback != null && !retried && new Date().getTime() - startTime.getTime() <= 6000) {
                    retried = true;
                    callback.onNextSource();
                }
                reportEvent(startTime, activity, scene, adConfig.getAdType(), "7", adError.getCode() + ":" + adError.getDesc(), adKey, context.getRelatedId(), adConfig.getCodeId());
            }

            // 广告被点击回调。
            @Override
            public void onBannerClicked(ATAdInfo entity) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerClicked");
                listNetError.add(1);
                // The click listener may fire on each click; the click event is reported only once
                // per adapter.
                if (adConfig.isCallbackEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                    context.getListener().onClicked();
                }
                if (!callbackFlags[2]) {
                    callbackFlags[2] = true;
                    reportEvent(startTime, activity, scene, adConfig.getAdType(), "5", "", adKey, context.getRelatedId(), adConfig.getCodeId());
                }
            }

            // 广告展示回调
            @Override
            public void onBannerShow(ATAdInfo entity) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerShow");
                listNetError.add(1);

                if (!callbackFlags[1]) {
                    callbackFlags[1] = true;
                    // CNY is scaled by 100 and USD by 100 and then 6, with the cast before the
                    // multiply: 2.5 USD gives 250, then 1500. Any other currency leaves ecpm 0.
                    String currency = entity.getCurrency();
                    int ecpm = 0;
                    switch (currency) {
                        case "CNY":
                            ecpm = (int) (entity.getEcpm() * 100);
                            break;
                        case "USD":
                            ecpm = (int) (entity.getEcpm() * 100) * 6;
                            break;
                    }
                    // The price is resolved on the first show here, not on load as in the bidding
                    // path.
                    price = PositionFactory.resolvePrice(ecpm, context, adConfig);
                    if (adConfig.isCallbackEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                        // exposureEcpm is derived from the price just resolved, before onExposure
                        // is called.
                        exposureEcpm = PositionFactory.scaleByEcpm(price, context);
                        context.getListener().onExposure(TopOnBannerAdapter.this);
                    }
                    reportEvent(startTime, activity, scene, adConfig.getAdType(), "3", "", adKey, context.getRelatedId(), adConfig.getCodeId());
                    // Uses the extras map that checkShowLimit filled during this load.
                    PositionFactory.applySaveLimit(extras, activity, adConfig);
                }
            }

            // 广告关闭时移除广告视图
            @Override
            public void onBannerClose(ATAdInfo entity) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_TopOnBanner_onBannerClose");
                listNetError.add(1);
                // Removes the view from the container it was added to on load, if it still has a
                // parent.
                if (bannerView != null) {
                    if (bannerView.getParent() != null) {
                        ViewGroup viewGroup = ((ViewGroup) (bannerView.getParent()));
                        viewGroup.removeView(bannerView);
                    }
                }
            }
        };
        // Attached before loadAd, so no callback of this load can be missed.
        bannerView.setBannerAdListener(bannerListener);
        bannerView.loadAd();
    }

    /**
     * Builds one report event from the arguments. The position ID and price come from the fields,
     * so they reflect the latest load and resolved price.
     */
    public final void reportEvent(Date startTime, Activity activity, String scene, int adType, String code, String errorMessage, String adKey, String relatedId, String codeId) {
        // Joins the code with milliseconds since startTime, e.g. "3_1520" for a show 1.52 s after
        // the load began.
        String eventWay = code + "_" + (new Date().getTime() - startTime.getTime());
        AdReportEvent event = new AdReportEvent();
        event.setActivity(activity);
        event.setScene(scene);
        event.setAdType(adType);
        event.setCode(code);
        event.setErrorMessage(errorMessage);
        event.setAdKey(adKey);
        event.setEventWay(eventWay);
        event.setRelatedId(relatedId);
        event.setCodeId(codeId);
        event.setPositionId(positionId);
        // A price still at -1 is sent as null, so a missing price is not reported as -1.
        event.setPrice(price == -1 ? null : price);
        // Each event is handed to RewardRequest.uploadActions as soon as it is built, one upload
        // per call.
        RewardRequest.uploadActions(event);
    }
}
