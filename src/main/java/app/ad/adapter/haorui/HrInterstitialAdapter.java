/*
 * Connects an SDK interstitial ad to the mediation layer through two entry points that run the
 * same four gates in order: missing code ID, placement not initialized, request limit reached,
 * show limit reached. Any of them ends the attempt before the SDK is called. load serves a bidding
 * round and returns every outcome to AdManagerHolder.loadBiddingList, while loadWithCallback
 * serves a fallback chain, handing failures to NextSourceCallback and showing a loaded ad at once.
 * Both give the SDK loader a listener from listener(), which stores the ad, sets adState and
 * forwards display events. adState is 0 when new, -1 after a failure, 1 once loaded and 2 after
 * showWith.
 */
package app.ad.adapter.haorui;

import android.app.Activity;
import android.util.Log;

import cn.haorui.sdk.core.ad.interstitial.InterstitialAd;
import cn.haorui.sdk.core.ad.interstitial.InterstitialAdListener;
import cn.haorui.sdk.core.ad.interstitial.InterstitialAdLoader;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import app.reward.request.RewardRequest;
import ad.manager.AdManagerHolder;
import ad.manager.AdManagerHolder.NextSourceCallback;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;
import app.ads.manager.model.AdReportEvent;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.util.AdSdkUtil;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @note 插屏广告
 */
public class HrInterstitialAdapter extends AdAdapter {
    // 广告实例
    public InterstitialAd interstitialAd;

    // 广告展现状态
    public int adState = 0;

    // 时间
    public Date timeDate;

    //广告单元
    public String positionId;

    //广告价格
    public int price = -1;

    //广告请求对象
    public AdRequest adRequest;
    /**
     * Each early return sets adState to -1 and calls loadBiddingList itself, because no SDK
     * callback will follow to do it.
     */
    @Override
    public void load(AdContext context, AdRequest adRequest) {
        context.prepare();
        String postID = context.getPostId();
        String uuid = context.getUuid();
        Activity activity = context.getActivity();

        // Runs before the gates, so it happens even when the load is then rejected.
        PositionFactory.passThrough(context, adRequest, this);

        // Both fields are set before the first return: reportEvent reads positionId and getAdType
        // reads adRequest.
        positionId = adRequest.getPlacementId();
        this.adRequest = adRequest;
        // 检查代码位ID是否已申请
        if (adRequest.getCodeId().isEmpty()) {
            int nPid = android.os.Process.myPid();
            String errMsg = "该类型代码位ID没有申请，请联系管理员";
            Log.d(LogConfig.TAG, "___" + nPid + "___loadInterstitial_HrInteraction_" + errMsg);
            // No event is reported for this gate, since timeDate, which reportEvent measures from,
            // is only set below.
            adState = -1;
            AdManagerHolder.loadBiddingList(context);
            return;
        }

        //记录请求开始时间
        timeDate = new Date();

        //判断广告位初始化状态
        if (!AdSdkUtil.getInitializedPositions(activity).contains(adRequest.getPlacementId())){
            int nPid = android.os.Process.myPid();
            Log.d(LogConfig.TAG, "___" + nPid + "___PositionInitState_load___" + "未初始化");
            adState = -1;
            AdManagerHolder.loadBiddingList(context);

            // The event follows loadBiddingList, so its elapsed time includes that call.
            reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"7","请求失败，未初始化",postID, context.getStageInfo(),adRequest.getCodeId());
            return;
        }
        //判断数据是否超出请求条件
        int nRequest = PositionFactory.checkRequestLimit(activity, adRequest, timeDate);
        // A result of -1 lets the request through; any other value is the wait in seconds put into
        // the message, e.g. 30 asks to retry after 30 seconds.
        if (-1 != nRequest) {
            int nPid = android.os.Process.myPid();
            String errMsg = "超过请求次数，请" + nRequest + "秒后再试";
            Log.d(LogConfig.TAG, "___" + nPid + "___loadInterstitial_HrInteraction_" + errMsg);
            adState = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"7",errMsg,postID, context.getStageInfo(),adRequest.getCodeId());
            return;
        }
        /**
         * 判断数据是否超出展现条件
         */
        HashMap<String, Object> parms = new HashMap<>();
        // This parms map travels through listener() to applySaveLimit on exposure, tying this
        // check to the save made when the ad is shown.
        int nShow = PositionFactory.checkShowLimit(activity, adRequest, timeDate, parms);
        if (-1 != nShow) {
            int nPid = android.os.Process.myPid();
            String errMsg = "超过展现次数，请" + nShow + "秒后再试";
            Log.d(LogConfig.TAG, "___" + nPid + "___loadInterstitial_HrInteraction_" + errMsg);

            adState = -1;
            AdManagerHolder.loadBiddingList(context);
            reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"7",errMsg,postID, context.getStageInfo(),adRequest.getCodeId());
            return;
        }
        context.getInterstitialListener().getSDKID(adRequest.getPlatformCode(),postID);
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___HrInteraction_TbAppTest_loadId=" + adRequest.getCodeId());

        //根据配置决定是否上报请求事件
        boolean bTbAppTest = NumberUtils.toInteger(JsonParser.parseObject(AdSdkUtil.getConfigJson(activity.getApplicationContext()), Map.class).get(""), 1).intValue() == 1;
        // The request event is sent only when the value looked up in the parsed config JSON
        // converts to 1; loadWithCallback sends it with no such check.
        if (bTbAppTest) {
            reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"9","",postID, context.getStageInfo(),adRequest.getCodeId());
        }
        // Null callback and null failedList tell the listener to return the result to the bidding
        // round rather than show the ad.
        InterstitialAdLoader loader = new InterstitialAdLoader(activity,
                adRequest.getCodeId(),
                listener(context, adRequest, timeDate, parms, null, null));
        loader.loadAd();
    }

    @Override
    public void showWith(Activity activity) {
        // Set before the null check, so the state reads 2 even when no ad has loaded and nothing
        // is shown.
        adState = 2;
        if (interstitialAd == null) {
            return;
        }

        // 展示广告，并传入广告展示的Activity
        interstitialAd.showAd(activity);
    }

    /**
     * Returns -1 until a price is assigned; reportEvent sends -1 as a null price.
     */
    @Override
    public int getEcpm() {
        return price;
    }

    @Override
    public void notifyBidResult(int price, int minPrice, AdPlatform winner) {

    }

    @Override
    public AdPlatform getAdType() {
        return AdPlatform.fromCode(adRequest.getPlatformCode());
    }

    @Override
    public int getState() {
        return adState;
    }


    /**
     * Reads the request from the context and stores only positionId, not the adRequest field. A
     * rejected gate goes to nextSourceCallback when one is given and otherwise, after the first
     * gate, to the listener's onFail. failedList must not be null, since the gates and the
     * listener add to it directly; every entry added is 1.
     */
    @Override
    public void loadWithCallback(AdContext context, NextSourceCallback nextSourceCallback, List<Integer> failedList) {
        context.prepare();
        String postID = context.getPostId();
        String uuid = context.getUuid();
        Activity activity = context.getActivity();
        AdRequest adRequest = context.getAdRequest();
        positionId = adRequest.getPlacementId();
        // 检查代码位ID是否已申请
        if (adRequest.getCodeId().isEmpty()) {
            int nPid = android.os.Process.myPid();
            String errMsg = "该类型代码位ID没有申请，请联系管理员";
            Log.d(LogConfig.TAG, "___" + nPid + "___loadInterstitial_HrInteraction_" + errMsg);
            failedList.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            }
            return;
        }

        //记录请求开始时间
        Date timeDate = new Date();

        //判断广告位初始化状态
        if (!AdSdkUtil.getInitializedPositions(activity).contains(adRequest.getPlacementId())){
            int nPid = android.os.Process.myPid();
            Log.d(LogConfig.TAG, "___" + nPid + "___PositionInitState_load___" + "未初始化");
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            }else {
                // With no next source, the caller hears of the failure through onFail instead.
                context.getInterstitialListener().onFail("请求失败，未初始化");
            }
            reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"7","请求失败，未初始化",postID, context.getStageInfo(),adRequest.getCodeId());
            return;
        }
        //判断数据是否超出请求条件
        int nRequest = PositionFactory.checkRequestLimit(activity, adRequest, timeDate);
        if (-1 != nRequest) {
            int nPid = android.os.Process.myPid();
            String errMsg = "超过请求次数，请" + nRequest + "秒后再试";
            Log.d(LogConfig.TAG, "___" + nPid + "___loadInterstitial_HrInteraction_" + errMsg);
            failedList.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            }else {
                context.getInterstitialListener().onFail(errMsg);
            }
            reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"7",errMsg,postID, context.getStageInfo(),adRequest.getCodeId());
            return;
        }
        /**
         * 判断数据是否超出展现条件
         */
        HashMap<String, Object> parms = new HashMap<>();
        int nShow = PositionFactory.checkShowLimit(activity, adRequest, timeDate, parms);
        if (-1 != nShow) {
            int nPid = android.os.Process.myPid();
            String errMsg = "超过展现次数，请" + nShow + "秒后再试";
            Log.d(LogConfig.TAG, "___" + nPid + "___loadInterstitial_HrInteraction_"+ errMsg);
            failedList.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            }else {
                context.getInterstitialListener().onFail(errMsg);
            }
            reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"7",errMsg,postID, context.getStageInfo(),adRequest.getCodeId());
            return;
        }
        context.getInterstitialListener().getSDKID(adRequest.getPlatformCode(),postID);
        //上报请求事件
        reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"9","",postID, context.getStageInfo(),adRequest.getCodeId());
        // With the callback and failedList passed on, the listener shows the ad as soon as it
        // loads and sends SDK errors down the same fallback path as the gates.
        InterstitialAdLoader loader = new InterstitialAdLoader(activity,
                adRequest.getCodeId(),
                listener(context, adRequest, timeDate, parms, nextSourceCallback, failedList));
        loader.loadAd();
    }

    /**
     * Builds one AdReportEvent and uploads it through RewardRequest.uploadActions. stageTime joins
     * the stage and the milliseconds since date: stage "3" reported 1500 ms after the request
     * began gives 3_1500. positionId and price come from fields, so they reflect the latest load
     * on this adapter.
     */
    public final void reportEvent(Date date, Activity activity, String uuid, int platformCode, String stage, String error, String postId, String stageInfo, String adId) {
        // 阶段标识加上距请求开始的耗时
        String stageTime = stage+"_"+(new Date().getTime() - date.getTime());
        AdReportEvent event = new AdReportEvent();
        event.setActivity(activity);
        event.setUuid(uuid);
        event.setPlatformCode(platformCode);
        event.setStage(stage);
        event.setError(error);
        event.setPostId(postId);
        event.setStageTime(stageTime);
        event.setStageInfo(stageInfo);
        event.setCodeId(adId); // 设置代码位ID
        event.setPositionId(positionId); // 设置广告位ID
        event.setPrice(price == -1 ? null : price); // 设置广告价格，-1 时传 null
        RewardRequest.uploadActions(event);
    }

    /**
     * The SDK listener of one load: a loaded ad counts in the bidding round (load), or shows at once
     * (loadWithCallback, which gives failedList); a failure hands on; the shown ad's events reach the
     * interstitial listener. Stages: "2" loaded, "3" exposure, "5" click, "8" close, "7" failed.
     */
    private InterstitialAdListener listener(AdContext context, AdRequest adRequest, Date date, HashMap<String, Object> parms, NextSourceCallback nextSourceCallback, List<Integer> failedList) {
        // uuid, postID and activity are captured once at load time, while getStageInfo is read
        // afresh in every callback.
        String uuid = context.getUuid();
        String postID = context.getPostId();
        Activity activity = context.getActivity();
        return new InterstitialAdListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                adState = 1;
                reportEvent(date, activity, uuid, adRequest.getPlatformCode(), "2", "", postID, context.getStageInfo(), adRequest.getCodeId());
                // A null failedList means the load came from load(), so the bidding round decides;
                // otherwise 1 is added even on success and the ad is shown at once.
                if (failedList == null) {
                    AdManagerHolder.loadBiddingList(context);
                } else {
                    failedList.add(1);
                    showWith(activity);
                }
            }

            @Override
            public void onAdError(String error) {
                // Set before reporting, so getState already returns -1 when the bidding round or
                // next source runs.
                adState = -1;
                reportEvent(date, activity, uuid, adRequest.getPlatformCode(), "7", error, postID, context.getStageInfo(), adRequest.getCodeId());
                if (failedList == null) {
                    AdManagerHolder.loadBiddingList(context);
                    return;
                }
                failedList.add(1);
                if (nextSourceCallback != null) {
                    nextSourceCallback.onNextSource();
                } else {
                    context.getInterstitialListener().onFail(error);
                }
            }

            @Override
            public void onAdExposure() {
                context.getInterstitialListener().onExposure(HrInterstitialAdapter.this);
                reportEvent(date, activity, uuid, adRequest.getPlatformCode(), "3", "", postID, context.getStageInfo(), adRequest.getCodeId());
                // The show is counted against the limit here, on exposure, not when the ad loads;
                // parms is the map checkShowLimit received.
                PositionFactory.applySaveLimit(parms, activity, adRequest);
            }

            @Override
            public void onAdClicked() {
                context.getInterstitialListener().onClicked();
                reportEvent(date, activity, uuid, adRequest.getPlatformCode(), "5", "", postID, context.getStageInfo(), adRequest.getCodeId());
            }

            @Override
            public void onAdClosed() {
                context.getInterstitialListener().onDismiss();
                reportEvent(date, activity, uuid, adRequest.getPlatformCode(), "8", "", postID, context.getStageInfo(), adRequest.getCodeId());
                // The close event is reported before the context's back-flow setting is handed to
                // handleBackFlow.
                PositionFactory.handleBackFlow(context.getBackFlow(), activity);
            }
        };
    }
}
