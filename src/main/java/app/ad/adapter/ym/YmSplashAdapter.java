/*
 * Loads a Ym splash ad for one placement and reports each outcome as an AdReportEvent through
 * RewardRequest.uploadActions. Before any SDK call it checks, in this order, the load id, SDK
 * initialization, the request quota and the show quota, and the first check that fails ends the
 * call. load() keeps the ad in splashAd so the manager can pick it and call showWith later, while
 * loadWithCallback shows it as soon as it arrives. Both paths overwrite the request, context and
 * sourceId fields. reportEvent reads sourceId and price from those fields when it runs, so a newer
 * call changes what an older pending callback reports.
 */
package app.ad.adapter.ym;

import android.app.Activity;
import android.util.Log;

import com.qubianym.YmLoadManager;
import com.qubianym.YmScene;
import com.qubianym.YmSplashAd;
import com.qubianym.views.YmConfig;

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
 * Adapts the Ym splash SDK to AdAdapter. load() is the waterfall path: any failure sets state to
 * -1 and hands control back through AdManagerHolder.loadBiddingList. loadWithCallback is the bidding
 * path: a failure appends 1 to resultCodes and either advances through the callback or, when there
 * is no callback, reports to the splash listener.
 */
public class YmSplashAdapter extends AdAdapter {

    /**
     * 0 before any outcome, 1 once load()'s ad arrives, -1 after a failed or rejected load, 2 once
     * show() is called.
     */
    public int state = 0;
    /**
     * -1 stands for no price: getEcpm returns it unchanged, and reportEvent then sends a null cpm
     * instead of a number.
     */
    public int price = -1;
    public AdRequest request;
    public AdContext context;
    /**
     * Set from the SDK's load callback on either path; showWith does nothing while it is null.
     */
    public YmSplashAd splashAd;
    /**
     * Written only by load(), and its callbacks read it through the field, so their elapsed time
     * counts from the latest load() call rather than from the one that started them.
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

        // Set before the checks so every report for this attempt carries this source id, including
        // late SDK callbacks. A later load or loadWithCallback call overwrites it for callbacks still
        // pending.
        sourceId = request.getPlacementId();
        this.request = request;
        this.context = context;
        // An empty load id returns before requestTime is taken, so this failure is logged and
        // handed back to the manager but never reported.
        if (request.getLoadId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YmSplash_该类型代码位ID没有申请，请联系管理员");
            this.state = -1;
            AdManagerHolder.loadBiddingList(context);
            return;
        }
        // Taken after the load id check and before the quota checks, which both receive it, so
        // every report of this attempt is timed from here.
        requestTime = new Date();
        // A placement whose SDK is not initialized is turned away with report code 7, the code
        // used for every rejection before the SDK is called.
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
        // -1 means the request is allowed; any other value is a wait that goes into the log and
        // the report message.
        if (-1 != remain) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YmSplash_超过请求次数，请" + remain + "秒后再试");
            this.state = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "7",
                    "超过请求次数，请" + remain + "秒后再试", sdkId, context.getPositionId(), request.getLoadId());
            return;
        }
        HashMap<String, Object> additionInfo = new HashMap<>();
        // Reached only when the request quota passes; it uses the same -1 rule and also receives
        // additionInfo to fill.
        remain = PositionFactory.checkDailyLimitIntoMap(activity, request, requestTime, additionInfo);
        if (-1 != remain) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YmSplash_超过展现次数，请" + remain + "秒后再试");
            this.state = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "7",
                    "超过展现次数，请" + remain + "秒后再试", sdkId, context.getPositionId(), request.getLoadId());
            return;
        }

        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___YmSplash_TbAppTest_loadId=" + request.getLoadId());
        String testModel = AdSdkUtil.getTestModel(activity.getApplicationContext());
        Map<String, String> testModels = JsonParser.parse(testModel, Map.class);
        // Report code 9 marks the SDK request going out; it is sent only when the test-model entry
        // reads as 1, and 1 is also the fallback passed to toInteger.
        if (NumberUtils.toInteger(testModels.get(""), 1).intValue() == 1) {
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "9",
                    "", sdkId, context.getPositionId(), request.getLoadId());
        }
        YmScene scene = new YmScene.Builder()
                .setPosId(request.getLoadId())
                .build();
        // The listener captures sdkId, adFlow, activity, context and request from this call, so
        // its reports carry this attempt's ids even if the fields change later.
        YmConfig.getLoadManager().loadSplashAd(activity, scene, new YmLoadManager.SplashAdListener() {
            @Override
            public void onSplashAdLoad(YmSplashAd splashAd) {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YmSplash_load");
                YmSplashAdapter.this.splashAd = splashAd;
                // state becomes 1 before the manager is called, so getState already returns 1
                // during that call.
                YmSplashAdapter.this.state = 1;
                AdManagerHolder.loadBiddingList(context);
                reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "0",
                        "", sdkId, context.getPositionId(), request.getLoadId());
            }

            @Override
            public void onSplashAdLoadFail(int errCode, String errMsg) {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YmSplash_onError errCode=" + errCode +
                        " errMsg=" + errMsg);
                YmSplashAdapter.this.state = -1;
                AdManagerHolder.loadBiddingList(context);
                // An SDK failure is reported with code 1 and a message built from its code and
                // text, e.g. errCode 5 with errMsg timeout gives errCode:5,errMsg:timeout.
                reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "1",
                        "errCode:" + errCode + ",errMsg:" + errMsg, sdkId, context.getPositionId(),
                        request.getLoadId());
            }
        });
    }

    @Override
    public void showWith(Activity activity) {
        // state turns 2 even when there is no ad or context, so after any show attempt the adapter
        // no longer reports 1.
        state = 2;
        if (null == splashAd) {
            return;
        }
        if (null == context) {
            return;
        }
        // context is the field written by both loads.
        splashAd.showSplashAd(context.getContainer());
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
        // Needs a prior load or loadWithCallback, because request is set only there.
        return AdPlatform.fromCode(request.getPlatformCode());
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Unlike load(), this keeps requestTime local, so each callback times its own call. It sets
     * the request and context fields, as load() does.
     */
    @Override
    public void loadWithCallback(AdContext context, AdManagerHolder.NextSourceCallback callback, List<Integer> resultCodes) {
        context.onLoadStart();
        String sdkId = context.getFympId();
        String adFlow = context.getFlowId();
        Activity activity = context.getActivity();
        // The request comes from the context rather than a parameter, and it is also stored in the
        // field for getAdType.
        AdRequest request = this.request = context.getRequest();
        this.context = context;
        sourceId = request.getPlacementId();
        // There is no report here, because requestTime has not been taken yet. With no callback,
        // the splash listener is told it failed.
        if (request.getLoadId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YmSplash_该类型代码位ID没有申请，请联系管理员");
            // The failure is added before onNextSource runs, so resultCodes already holds it
            // during that call.
            resultCodes.add(1);
            if (null != callback) {
                callback.onNextSource();
            } else {
                context.getSplashListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }
        // Local and captured by the listener, so a later call cannot shift the timing of this
        // attempt's reports.
        Date requestTime = new Date();
        if (!AdSdkUtil.getInitializedSources(activity).contains(request.getPlacementId())) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___PositionInitState_load___未初始化");
            resultCodes.add(1);
            if (null != callback) {
                callback.onNextSource();
            } else {
                context.getSplashListener().onFail("请求失败，未初始化");
            }
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "7",
                    "请求失败，未初始化", sdkId, context.getPositionId(), request.getLoadId());
            return;
        }
        // 检测请求次数限制
        int remain = PositionFactory.checkDailyLimit(activity, request, requestTime);
        if (-1 != remain) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YmSplash_超过请求次数，请" + remain + "秒后再试");
            resultCodes.add(1);
            if (null != callback) {
                callback.onNextSource();
            } else {
                context.getSplashListener().onFail("超过请求次数，请" + remain + "秒后再试");
            }
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "7",
                    "超过请求次数，请" + remain + "秒后再试", sdkId, context.getPositionId(), request.getLoadId());
            return;
        }
        HashMap<String, Object> additionInfo = new HashMap<>();
        remain = PositionFactory.checkDailyLimitIntoMap(activity, request, requestTime, additionInfo);
        if (-1 != remain) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YmSplash_超过展现次数，请" + remain + "秒后再试");
            resultCodes.add(1);
            if (null != callback) {
                callback.onNextSource();
            } else {
                context.getSplashListener().onFail("超过展现次数，请" + remain + "秒后再试");
            }
            reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "7",
                    "超过展现次数，请" + remain + "秒后再试", sdkId, context.getPositionId(), request.getLoadId());
            return;
        }

        // Unlike load(), code 9 is sent for every request that passes the checks, with no
        // test-model check.
        reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "9",
                "", sdkId, context.getPositionId(), request.getLoadId());
        YmScene scene = new YmScene.Builder()
                .setPosId(request.getLoadId())
                .build();
        YmConfig.getLoadManager().loadSplashAd(activity, scene, new YmLoadManager.SplashAdListener() {
            @Override
            public void onSplashAdLoad(YmSplashAd splashAd) {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YmSplash_load");
                YmSplashAdapter.this.splashAd = splashAd;
                // The ad is shown in the context's container at once; state is left unchanged and
                // resultCodes gets no entry on success.
                splashAd.showSplashAd(context.getContainer());
                reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "0",
                        "", sdkId, context.getPositionId(), request.getLoadId());
            }

            @Override
            public void onSplashAdLoadFail(int errCode, String errMsg) {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YmSplash_onError errMsg=" + errMsg);
                // Same order as the checks above: record 1, then advance or fail the splash
                // listener, then report code 1.
                resultCodes.add(1);
                if (null != callback) {
                    callback.onNextSource();
                } else {
                    context.getSplashListener().onFail("loadSplash_YmSplash_onError errCode=" + errCode +
                            " errMsg=" + errMsg);
                }
                reportEvent(requestTime, activity, adFlow, request.getPlatformCode(), "1",
                        "errCode:" + errCode + ",errMsg:" + errMsg, sdkId, context.getPositionId(), request.getLoadId());
            }
        });
    }

    /**
     * Builds and uploads one report per outcome; requestTime must not be null, since the elapsed
     * time is taken from it.
     */
    public final void reportEvent(Date requestTime, Activity activity, String adFlow, int adSource,
                             String errCode, String errMsg, String sdkId, String positionId,
                             String loadId) {
        // The time tag is the code, an underscore and the milliseconds since requestTime, e.g.
        // code 0 arriving 350 ms after the request gives 0_350.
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
        // sourceId and price are read from the fields when the report is sent, not captured with
        // the call.
        reportEvent.setSourceId(sourceId);
        reportEvent.setCpm(price == -1 ? null : price);
        RewardRequest.uploadActions(reportEvent);
    }

}
