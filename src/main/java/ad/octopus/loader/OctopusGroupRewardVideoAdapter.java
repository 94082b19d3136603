/*
 * Wraps one rewarded-video SDK ad object so the ad manager can load, show and track it. Each load
 * path checks that the placement has a load id, is initialized and is within its request and show
 * limits, then builds a RewardedVideoAd whose listener forwards SDK events to AdManagerHolder.
 * load registers the loaded adapter for a later showWith call, while loadWithCallback shows the ad
 * as soon as it loads and sends any failure to the next source or to the listener. Both paths
 * write the shared state, errorCode, posId and request fields, which reportResult reads for every
 * AdReportEvent. Pre-check failures are reported with result code 7, SDK errors with 8 and
 * successful loads with 1.
 */
package ad.octopus.loader;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.octopus.group.IAd;
import com.octopus.group.RewardedVideoAd;
import com.octopus.group.RewardedVideoAdListener;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.adapter.RewardVideoAdapter;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;
import app.ads.manager.model.AdReportEvent;
import adsdk.mediation.core.factory.PositionFactory;
import app.reward.request.RewardRequest;
import app.ads.manager.util.AdSdkUtil;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state field reads 0 before any load, -1 after a failure, 1 once the SDK reports a load, and
 * 2 after showWith, an exposure or a show.
 */
public class OctopusGroupRewardVideoAdapter extends AdAdapter implements RewardVideoAdapter {
    /**
     * Only load sets this, and only after the empty-load-id check; loadWithCallback times its
     * reports with a local request time instead.
     */
    public Date startTime;
    public AdRequest request;
    /**
     * Stays null until a load path passes every pre-check, and showWith returns early while it is
     * null.
     */
    public RewardedVideoAd rewardAd;
    public String posId;
    public int state = 0;
    /**
     * -1 means no code. Only onError changes it, and the value is kept, so later reports from this
     * instance still carry the last SDK error code.
     */
    public int errorCode = -1;

    @Override
    public void notifyBidResult(int loadType, int type, AdPlatform platform) {
    }

    /**
     * The pre-checks run in a fixed order: load id, initialized placement, request limit, then
     * show limit. Each failure sets state to -1, calls onLoadFailed and returns before any SDK
     * object is built.
     */
    @Override
    public void load(AdContext context, AdRequest loadRequest) {
        context.getActivity();
        String pageId = context.getPageId();
        String sceneId = context.getSceneId();
        Activity topActivity = context.getTopActivity();
        PositionFactory.passThrough(context, loadRequest, this);
        this.posId = loadRequest.getPlacementId();
        this.request = loadRequest;
        // This failure is neither timed nor reported, because startTime has not been set yet.
        if (loadRequest.getLoadId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("loadRewardVideo_OctopusRewardVideo_" + "该类型代码位ID没有申请，请联系管理员"));
            this.state = -1;
            AdManagerHolder.onLoadFailed(context);
            return;
        }
        Date requestTime = new Date();
        this.startTime = requestTime;
        // A placement missing from the initialized list skips every branch below and ends in the
        // not-initialized failure at the bottom of this method.
        List<String> initList = AdSdkUtil.getInitializedPositions(topActivity);
        if (initList.contains(loadRequest.getPlacementId())) {
            // A result of -1 means the placement is within its limit. Any other value is put into
            // the failure message and the code-7 report.
            int err = PositionFactory.checkDailyLimit(topActivity, loadRequest, requestTime);
            if (-1 != err) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("loadRewardVideo_OctopusRewardVideo_超过请求次数，请" + err + "秒后再试"));
                String errMsg = "超过请求次数，请" + err + "秒后再试";
                this.state = -1;
                AdManagerHolder.onLoadFailed(context);
                reportResult(this.startTime, topActivity, sceneId, loadRequest.getPlatform(), "7", errMsg, pageId, context.getSessionId(), loadRequest.getLoadId());
                return;
            }
            HashMap<String, Object> showLimitIntoMap = new HashMap<>();
            // This limit is checked only after the request limit passes. The map it fills is not
            // read again in this method.
            int err2 = PositionFactory.checkDailyLimitIntoMap(topActivity, loadRequest, requestTime, showLimitIntoMap);
            if (-1 != err2) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("loadRewardVideo_OctopusRewardVideo_超过展现次数，请" + err2 + "秒后再试"));
                String errMsg = "超过展现次数，请" + err2 + "秒后再试";
                this.state = -1;
                AdManagerHolder.onLoadFailed(context);
                reportResult(this.startTime, topActivity, sceneId, loadRequest.getPlatform(), "7", errMsg, pageId, context.getSessionId(), loadRequest.getLoadId());
                return;
            }
            context.getRewardVideoListener().getSDKID(loadRequest.getPlatform(), pageId);
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("OctopusRewardVideo_TbAppTest_loadId=" + loadRequest.getLoadId()));
            // The flag defaults to 1 when its entry is missing or not a number, so the code-9
            // event is sent unless the app test config gives some other value.
            Map tbAppTestIdIntoMap = JsonParser.parse(AdSdkUtil.getAppTestConfig(topActivity.getApplicationContext()), Map.class);
            Integer debugFlag = NumberUtils.toInteger(tbAppTestIdIntoMap.get(""), 1);
            if (debugFlag.intValue() == 1) {
                reportResult(this.startTime, topActivity, sceneId, loadRequest.getPlatform(), "9", "", pageId, context.getSessionId(), loadRequest.getLoadId());
            }
            // These callbacks read the startTime field when they fire, not when the listener is
            // built, so another load call on this instance moves the base of their elapsed times.
            this.rewardAd = new RewardedVideoAd(topActivity, loadRequest.getLoadId(), new RewardedVideoAdListener() {
                public void onError(String arg0) {
                    OctopusGroupRewardVideoAdapter.this.state = -1;
                    // The SDK message is read as an int error code before anything else in this
                    // callback. A non-numeric message gives -1, which is sent as no code.
                    OctopusGroupRewardVideoAdapter.this.errorCode = NumberUtils.toInteger(arg0, -1).intValue();
                    AdManagerHolder.onLoadFailed(context);
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("loadRewardVideo_OctopusRewardVideo_onError:" + arg0));
                    reportResult(startTime, topActivity, sceneId, loadRequest.getPlatform(), "8", arg0, pageId, context.getSessionId(), loadRequest.getLoadId());
                }

                public void onExposured(IAd arg0) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onExposured");
                    OctopusGroupRewardVideoAdapter.this.state = 2;
                    AdManagerHolder.onExposure(context);
                }

                // The adapter is registered under its request so the manager can call showWith
                // later. Only a successful load saves the request time with PositionFactory;
                // failed attempts do not.
                public void onLoad(IAd arg0) {
                    OctopusGroupRewardVideoAdapter.this.state = 1;
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdLoad");
                    AdManagerHolder.addLoadedAdapter(loadRequest, OctopusGroupRewardVideoAdapter.this);
                    AdManagerHolder.onLoaded(context);
                    reportResult(startTime, topActivity, sceneId, loadRequest.getPlatform(), "1", "", pageId, context.getSessionId(), loadRequest.getLoadId());
                    PositionFactory.saveRequestTime(topActivity, loadRequest, requestTime);
                }

                public void onShow(IAd arg0) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdShow");
                    OctopusGroupRewardVideoAdapter.this.state = 2;
                    AdManagerHolder.onShow(context);
                }

                public void onClick(IAd arg0) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdClick");
                    AdManagerHolder.onClick(context);
                }

                public void onReward(IAd arg0) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdReward");
                    AdManagerHolder.onReward(context);
                }

                public void onVideoPlayComplete(IAd arg0) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdVideoPlayFinished");
                    AdManagerHolder.onVideoComplete(context);
                }

                public void onClose(IAd arg0) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdClose");
                    AdManagerHolder.onClose(context);
                }
            }, 10000L);
            // The SDK answers through the listener, so this method returns before any load result
            // arrives.
            this.rewardAd.loadAd();
            return;
        }
        // startTime was already set above, so this failure report is timed from the start of the
        // request.
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("PositionInitState_load___" + "未初始化"));
        this.state = -1;
        AdManagerHolder.onLoadFailed(context);
        reportResult(this.startTime, topActivity, sceneId, loadRequest.getPlatform(), "7", "请求失败，未初始化", pageId, context.getSessionId(), loadRequest.getLoadId());
    }

    /**
     * state becomes 2 on every call, before the null and isLoaded checks. The ad is shown only
     * when one exists and the SDK reports it loaded.
     */
    @Override
    public void showWith(Activity topActivity) {
        this.state = 2;
        RewardedVideoAd rewardedVideoAd = this.rewardAd;
        if (rewardedVideoAd == null) {
            return;
        }
        if (rewardedVideoAd.isLoaded()) {
            this.rewardAd.showAd(topActivity);
        }
    }

    @Override
    public int getEcpm() {
        return this.errorCode;
    }

    /**
     * This needs a prior load or loadWithCallback call, because request stays null until one of
     * them runs.
     */
    @Override
    public AdPlatform getAdType() {
        return AdPlatform.fromId(this.request.getPlatform());
    }

    @Override
    public int getState() {
        return this.state;
    }

    /**
     * Unlike load, every failure adds 1 to errs and then calls callback.onNext, or the listener's
     * onFail when callback is null. The source-level AdManagerHolder events are used, and the ad
     * is shown as soon as it loads.
     */
    @Override
    public void loadWithCallback(AdContext adContext, AdManagerHolder.NextSourceCallback callback, List<Integer> errs) {
        adContext.getActivity();
        String pageId = adContext.getPageId();
        String sceneId = adContext.getSceneId();
        Activity topActivity = adContext.getTopActivity();
        AdRequest loadRequest = adContext.getLoadRequest();
        this.posId = loadRequest.getPlacementId();
        this.request = loadRequest;
        // An empty load id adds 1 to errs and moves on without a report; with no callback the
        // listener's onFail is told.
        if (loadRequest.getLoadId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("loadRewardVideo_OctopusRewardVideo_该类型代码位ID没有申请，请联系管理员"));
            errs.add(1);
            if (callback != null) {
                callback.onNext();
                return;
            }
            adContext.getRewardVideoListener().onFail("该类型代码位ID没有申请，请联系管理员");
            return;
        }
        // This local value, not the startTime field, times every report on this path and is the
        // time saved on a successful load.
        Date requestTime = new Date();
        List<String> initList = AdSdkUtil.getInitializedPositions(topActivity);
        if (initList.contains(loadRequest.getPlacementId())) {
            int err = PositionFactory.checkDailyLimit(topActivity, loadRequest, requestTime);
            // The passing case is nested here. A request-limit failure falls through to the block
            // after this if, which reports it with code 7.
            if (-1 == err) {
                int err2 = PositionFactory.checkDailyLimitIntoMap(topActivity, loadRequest, requestTime, new HashMap<>());
                if (-1 != err2) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("loadRewardVideo_OctopusRewardVideo_超过展现次数，请" + err2 + "秒后再试"));
                    errs.add(1);
                    if (callback != null) {
                        callback.onNext();
                    } else {
                        adContext.getRewardVideoListener().onFail("超过展现次数，请" + err2 + "秒后再试");
                    }
                    // The caller is told before the event is reported, so the next source can
                    // start before reportResult runs.
                    reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "7", "超过展现次数，请" + err2 + "秒后再试", pageId, adContext.getSessionId(), loadRequest.getLoadId());
                    return;
                }
                adContext.getRewardVideoListener().getSDKID(loadRequest.getPlatform(), pageId);
                // This path sends the code-9 event every time, with no app test config check.
                reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "9", "", pageId, adContext.getSessionId(), loadRequest.getLoadId());
                this.rewardAd = new RewardedVideoAd(topActivity, loadRequest.getLoadId(), new RewardedVideoAdListener() {
                    public void onError(String arg0) {
                        OctopusGroupRewardVideoAdapter.this.state = -1;
                        // Same parse as in load: a non-numeric message gives -1.
                        OctopusGroupRewardVideoAdapter.this.errorCode = NumberUtils.toInteger(arg0, -1).intValue();
                        // The failure is recorded as a source failure, and then either the next
                        // source is tried or the listener gets the raw SDK message.
                        AdManagerHolder.onSourceFailed(adContext);
                        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("loadRewardVideo_OctopusRewardVideo_onError:" + arg0));
                        if (callback != null) {
                            callback.onNext();
                        } else {
                            adContext.getRewardVideoListener().onFail(arg0);
                        }
                        OctopusGroupRewardVideoAdapter.this.reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "8", arg0, pageId, adContext.getSessionId(), loadRequest.getLoadId());
                    }

                    public void onExposured(IAd arg0) {
                        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onExposured");
                        OctopusGroupRewardVideoAdapter.this.state = 2;
                        AdManagerHolder.onExposure(adContext);
                    }

                    public void onLoad(IAd arg0) {
                        OctopusGroupRewardVideoAdapter.this.state = 1;
                        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdLoad");
                        AdManagerHolder.onSourceLoaded(adContext);
                        // The ad is shown as soon as it loads, before the code-1 report, so no
                        // separate showWith call is needed on this path.
                        OctopusGroupRewardVideoAdapter.this.showWith(topActivity);
                        OctopusGroupRewardVideoAdapter.this.reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "1", "", pageId, adContext.getSessionId(), loadRequest.getLoadId());
                        PositionFactory.saveRequestTime(topActivity, loadRequest, requestTime);
                    }

                    public void onShow(IAd arg0) {
                        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdShow");
                        OctopusGroupRewardVideoAdapter.this.state = 2;
                        AdManagerHolder.onShow(adContext);
                    }

                    public void onClick(IAd arg0) {
                        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdClick");
                        AdManagerHolder.onClick(adContext);
                    }

                    public void onReward(IAd arg0) {
                        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdReward");
                        AdManagerHolder.onReward(adContext);
                    }

                    public void onVideoPlayComplete(IAd arg0) {
                        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdVideoPlayFinished");
                        AdManagerHolder.onVideoComplete(adContext);
                    }

                    public void onClose(IAd arg0) {
                        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_onAdClose");
                        // A close is reported as a source close, not through onClose as in load.
                        AdManagerHolder.onSourceClosed(adContext);
                    }
                }, 10000L);
                this.rewardAd.loadAd();
                return;
            }
            // Reached only when checkDailyLimit returned something other than -1; its value goes
            // into both the onFail message and the report.
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("loadRewardVideo_OctopusRewardVideo_超过请求次数，请" + err + "秒后再试"));
            errs.add(1);
            if (callback != null) {
                callback.onNext();
            } else {
                adContext.getRewardVideoListener().onFail("超过请求次数，请" + err + "秒后再试");
            }
            reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "7", "超过请求次数，请" + err + "秒后再试", pageId, adContext.getSessionId(), loadRequest.getLoadId());
            return;
        }
        // Reached when the placement is not in the initialized list. Like the other pre-check
        // failures, it adds 1 to errs, tells the caller and reports code 7.
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("PositionInitState_load___" + "未初始化"));
        errs.add(1);
        if (callback != null) {
            callback.onNext();
        } else {
            adContext.getRewardVideoListener().onFail("请求失败，未初始化");
        }
        reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "7", "请求失败，未初始化", pageId, adContext.getSessionId(), loadRequest.getLoadId());
    }

    /**
     * The arguments are copied into one AdReportEvent, which also gets this adapter's posId and
     * errorCode. The event is then passed to RewardRequest.report.
     */
    public final void reportResult(Date startTime, Activity context, String logCode, int adPlatform, String resultCode, String message, String scenesId, String sessionId, String requestId) {
        // The time string joins the result code and the elapsed milliseconds. For example, code
        // "1" with a start at 1000 ms and a current time of 3500 ms gives "1_2500".
        String time = resultCode + "_" + (new Date().getTime() - startTime.getTime());
        AdReportEvent event = new AdReportEvent();
        event.setContext(context);
        event.setLogCode(logCode);
        event.setPlatform(adPlatform);
        event.setResultCode(resultCode);
        event.setMessage(message);
        event.setScenesId(scenesId);
        event.setTime(time);
        event.setSessionId(sessionId);
        event.setCodeId(requestId);
        String positionId = this.posId;
        event.setPositionId(positionId);
        int i = this.errorCode;
        // The -1 sentinel is sent as null, so events from before any onError, or after a
        // non-numeric SDK message, carry no error code.
        event.setErrorCode(i == -1 ? null : Integer.valueOf(i));
        RewardRequest.report(event);
    }
}
