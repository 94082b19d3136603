/*
 * Loads an SAAlliance interstitial ad for one placement and reports each outcome through
 * RewardRequest.uploadActions. Before any SDK call it checks, in this order, the load id, SDK
 * initialization and two quotas. Each call that passes the checks creates its own SAAllianceAd and
 * keeps it in interstitialAd, and showWith plays that object on whatever activity it receives.
 * load() only marks the ad ready and leaves showing to the manager, whereas loadWithCallback shows
 * it from its loaded callback. Both paths overwrite request, sourceId and interstitialAd, and
 * reportEvent reads sourceId and price from the fields when it runs.
 */
package app.ad.interstitial;

import android.app.Activity;
import android.util.Log;

import com.alliance.ssp.ad.api.SAAdError;
import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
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

/**
 * Adapts the SAAlliance interstitial SDK to AdAdapter through two paths. load() marks failures
 * with state -1 and calls AdManagerHolder.loadBiddingList. loadWithCallback appends 1 to resultCodes
 * and advances through the callback, or falls back to the interstitial listener's onFail.
 */
public class YouTubeInteractionAdapter extends AdAdapter {

    /**
     * 0 before any outcome, 1 once load()'s ad arrives, -1 after a failed or rejected load, 2 once
     * show() is called.
     */
    public int state = 0;
    /**
     * -1 means no price: getEcpm returns it unchanged and reportEvent sends a null cpm.
     */
    public int price = -1;
    public AdRequest request;
    /**
     * Replaced by every load that reaches the SDK, so showWith plays the object of the most recent
     * such call.
     */
    public SAAllianceAd interstitialAd;
    /**
     * Written only by load(), and its callbacks read it through the field, so a later load() moves
     * the point their elapsed times are measured from.
     */
    public Date requestTime;
    public String sourceId;

    @Override
    public void load(AdContext context, AdRequest request) {
        context.onLoadStart();
        String sdkId = context.getFympId();
        String adFlow = context.getFlowId();
        Activity activity = context.getActivity();
        PositionFactory.passThrough(context, request, this);
        // Read by every report, including late SDK callbacks. A newer load or loadWithCallback call
        // changes it for callbacks still pending.
        sourceId = request.getPlacementId();

        // No context is stored on the adapter; the listener below uses the context passed to this
        // call.
        this.request = request;
        // Returns before requestTime is set, so an empty load id is logged and handed back to the
        // manager but never reported.
        if (request.getLoadId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_该类型代码位ID没有申请，请联系管理员");
            this.state = -1;
            AdManagerHolder.loadBiddingList(context);
            return;
        }
        requestTime = new Date();
        // From here on, each rejection is reported with code 7 and timed from the requestTime just
        // taken.
        if (!AdSdkUtil.getInitializedSources(activity).contains(request.getPlacementId())) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            this.state = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "7",
                    "请求失败，未初始化", sdkId, context.getPositionId(), request.getLoadId());
            return;
        }
        // 检测请求次数限制
        int remain = PositionFactory.checkDailyLimit(activity, request, requestTime);
        // -1 means allowed; any other value is the wait shown in the log and the report message.
        if (-1 != remain) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_超过请求次数，请" + remain + "秒后再试");
            this.state = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "7",
                    "超过请求次数，请" + remain + "秒后再试", sdkId, context.getPositionId(), request.getLoadId());
            return;
        }
        HashMap<String, Object> additionInfo = new HashMap<>();
        // Reached only when the request quota passes; it uses the same -1 rule and also receives
        // additionInfo.
        remain = PositionFactory.checkDailyLimitIntoMap(activity, request, requestTime, additionInfo);
        if (-1 != remain) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_超过展现次数，请" + remain + "秒后再试");
            this.state = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "7",
                    "超过展现次数，请" + remain + "秒后再试", sdkId, context.getPositionId(), request.getLoadId());
            return;
        }

        // The listener receives the platform code and app id before the SDK request, and only when
        // all checks have passed.
        context.getInterstitialListener().getSDKID(request.getPlatformCode(), sdkId);
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___YouTInteraction_TbAppTest_loadId=" + request.getLoadId());
        String testModel = AdSdkUtil.getTestModel(activity.getApplicationContext());
        Map<String, String> testModels = JsonParser.parse(testModel, Map.class);
        // Code 9 is sent only when the test-model entry reads as 1, with 1 as the fallback passed
        // to toInteger.
        if (NumberUtils.toInteger(testModels.get(""), 1).intValue() == 1) {
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "9",
                    "", sdkId, context.getPositionId(), request.getLoadId());
        }

        // The load id as position id and muted video are the only parameters set.
        SAAllianceAdParams params = new SAAllianceAdParams();
        params.setPosId(request.getLoadId());
        params.setVideoMuted(true);
        // A new ad object, created on the caller's activity, replaces any earlier one before its
        // load starts.
        interstitialAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
        interstitialAd.loadSAInterstitialAd(params, new SAInterstitialAdLoadListener() {
            @Override
            public void onSAInterstitialAdLoaded() {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_load");
                // The loaded callback carries no ad; the ready ad is the interstitialAd object
                // created above, unless a later call replaced it. state is set before the manager
                // call, so getState returns 1 during it.
                YouTubeInteractionAdapter.this.state = 1;
                AdManagerHolder.loadBiddingList(context);
                reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "0",
                        "", sdkId, context.getPositionId(), request.getLoadId());
            }

            @Override
            public void onSAInterstitialAdFailed(SAAdError adError) {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_onError errMsg=" + adError.getMessage());
                YouTubeInteractionAdapter.this.state = -1;
                AdManagerHolder.loadBiddingList(context);
                // An SDK failure is reported with code 1 and a message built from SAAdError, e.g.
                // code 3 with message no fill gives errorCode:3,errMsg:no fill.
                reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "1",
                        "errorCode:" + adError.getCode() + ",errMsg:" + adError.getMessage(), sdkId, context.getPositionId(), request.getLoadId());
            }

            // Click, dismiss and impression reach the caller through AdManagerHolder. They send no
            // report and leave state alone.
            @Override
            public void onSAInterstitialAdClicked() {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_clicked");
                AdManagerHolder.onClick(context);
            }

            @Override
            public void onSAInterstitialAdDismissed() {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_dismiss");
                AdManagerHolder.onClose(context);
            }

            @Override
            public void onSAInterstitialAdImpression() {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_showed");
                AdManagerHolder.onExposure(context);
            }

            @Override
            public void onSAInterstitialAdVideoCompleted() {
                // Video completion is only logged; it changes no state and sends no report.
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_videoCompleted");
            }
        });
    }

    @Override
    public void showWith(Activity activity) {
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_biddingShow");
        // state turns 2 even when no ad object exists yet, and in that case nothing is shown.
        state = 2;
        if (null == interstitialAd) {
            return;
        }
        // Shown on the activity passed here, which may differ from the one the ad object was
        // created with.
        interstitialAd.showInterstitial(activity);
    }

    @Override
    public int getEcpm() {
        return price;
    }

    @Override
    public void notifyBidResult(int price, int minPrice, AdPlatform winner) {
    }

    @Override
    public AdPlatform getAdType() {
        // Requires a prior load or loadWithCallback call, since request is set only there.
        return AdPlatform.fromCode(request.getPlatformCode());
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Keeps requestTime local, so each callback times its own call. It sets the request field, as
     * load() does.
     */
    @Override
    public void loadWithCallback(AdContext context, AdManagerHolder.NextSourceCallback callback, List<Integer> resultCodes) {
        context.onLoadStart();
        String sdkId = context.getFympId();
        String adFlow = context.getFlowId();
        Activity activity = context.getActivity();
        // The request is taken from the context and also stored for getAdType.
        AdRequest request = this.request = context.getRequest();
        sourceId = request.getPlacementId();
        // There is no report here, because requestTime has not been taken yet. With no callback,
        // the interstitial listener is told it failed.
        if (request.getLoadId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_该类型代码位ID没有申请，请联系管理员");
            // resultCodes gets the failure before onNextSource, so the list already holds it
            // during that call; with a null callback the failure goes to the interstitial listener
            // instead.
            resultCodes.add(1);
            if (null != callback) {
                callback.onNextSource();
            } else {
                context.getInterstitialListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }
        // Local and captured by the listener, so this attempt's reports are timed from here
        // whatever later calls do.
        Date requestTime = new Date();
        if (!AdSdkUtil.getInitializedSources(activity).contains(request.getPlacementId())) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            resultCodes.add(1);
            if (null != callback) {
                callback.onNextSource();
            } else {
                context.getInterstitialListener().onFail("请求失败，未初始化");
            }
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "7",
                    "请求失败，未初始化", sdkId, context.getPositionId(), request.getLoadId());
            return;
        }
        // 检测请求次数限制
        int remain = PositionFactory.checkDailyLimit(activity, request, requestTime);
        if (-1 != remain) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_超过请求次数，请" + remain + "秒后再试");
            resultCodes.add(1);
            if (null != callback) {
                callback.onNextSource();
            } else {
                context.getInterstitialListener().onFail("超过请求次数，请" + remain + "秒后再试");
            }
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "7",
                    "超过请求次数，请" + remain + "秒后再试", sdkId, context.getPositionId(), request.getLoadId());
            return;
        }

        HashMap<String, Object> additionInfo = new HashMap<>();
        remain = PositionFactory.checkDailyLimitIntoMap(activity, request, requestTime, additionInfo);
        if (-1 != remain) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_超过展现次数，请" + remain + "秒后再试");
            resultCodes.add(1);
            if (null != callback) {
                callback.onNextSource();
            } else {
                context.getInterstitialListener().onFail("超过展现次数，请" + remain + "秒后再试");
            }
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "7",
                    "超过展现次数，请" + remain + "秒后再试", sdkId, context.getPositionId(), request.getLoadId());
            return;
        }

        // As in load(), the listener gets the platform code and app id only after every check
        // passes.
        context.getInterstitialListener().getSDKID(request.getPlatformCode(), sdkId);
        // Code 9 goes out for every request that passes the checks; this path has no test-model
        // check.
        reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "9",
                "", sdkId, context.getPositionId(), request.getLoadId());
        SAAllianceAdParams params = new SAAllianceAdParams();
        params.setPosId(request.getLoadId());
        params.setVideoMuted(true);
        // Overwrites interstitialAd, which showWith reads, so after this call showWith plays this
        // object even if an earlier load() is still pending.
        interstitialAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
        interstitialAd.loadSAInterstitialAd(params, new SAInterstitialAdLoadListener() {
            @Override
            public void onSAInterstitialAdLoaded() {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_load");
                // showWith plays the ad on the activity captured at the start of this call and
                // sets state to 2; resultCodes gets no entry on success.
                showWith(activity);
                reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "0",
                        "", sdkId, context.getPositionId(), request.getLoadId());
            }

            @Override
            public void onSAInterstitialAdFailed(SAAdError adError) {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_onError errMsg=" + adError.getMessage());
                // Same order as the checks above: record 1, then advance or fail the listener,
                // then report code 1 with the SDK's code and message.
                resultCodes.add(1);
                if (null != callback) {
                    callback.onNextSource();
                } else {
                    context.getInterstitialListener().onFail("loadInterstitial_YouTInteraction_onError "
                            + " errMsg=" + adError.getMessage());
                }
                reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "1",
                        "errorCode:" + adError.getCode() + ",errMsg:" + adError.getMessage(), sdkId, context.getPositionId(), request.getLoadId());
            }

            @Override
            public void onSAInterstitialAdClicked() {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_clicked");
                // Click, dismiss and impression forward to AdManagerHolder exactly as on the
                // load() path.
                AdManagerHolder.onClick(context);
            }

            @Override
            public void onSAInterstitialAdDismissed() {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_dismiss");
                AdManagerHolder.onClose(context);
            }

            @Override
            public void onSAInterstitialAdImpression() {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_showed");
                AdManagerHolder.onExposure(context);
            }

            @Override
            public void onSAInterstitialAdVideoCompleted() {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadInterstitial_YouTInteraction_videoCompleted");
            }
        });
    }

    /**
     * Builds and uploads one report; requestTime must not be null, since the elapsed time is taken
     * from it.
     */
    public final void reportEvent(Date requestTime, Activity activity, String adFlow, int adSource,
                             String errCode, String errMsg, String sdkId, String positionId,
                             String loadId) {
        // The time tag is the code, an underscore and the elapsed milliseconds, e.g. code 1
        // arriving 1200 ms after requestTime gives 1_1200.
        String timeTag = errCode + "_" + (new Date().getTime() - requestTime.getTime());
        AdReportEvent reportEvent = new AdReportEvent();
        reportEvent.setActivity(activity);
        reportEvent.setFlowId(adFlow);
        reportEvent.setPlatformCode(adSource);
        reportEvent.setCode(errCode);
        reportEvent.setMessage(errMsg);
        reportEvent.setAppId(sdkId);
        reportEvent.setTimeTag(timeTag);
        reportEvent.setAppUserId(positionId);
        reportEvent.setLoadId(loadId);
        // sourceId and price come from the fields at send time, so they reflect the latest load
        // call rather than the one being reported.
        reportEvent.setSourceId(sourceId);
        reportEvent.setCpm(price == -1 ? null : price);
        RewardRequest.uploadActions(reportEvent);
    }

}
