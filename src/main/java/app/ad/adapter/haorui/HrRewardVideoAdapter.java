/*
 * Wraps an SDK reward-video ad as an AdAdapter that also implements RewardVideoAdapter, with two
 * load paths sharing one gate order: code ID present, placement initialized, request limit not
 * hit, show limit not hit. A failed gate stops the attempt before the SDK loader is created. load
 * feeds a bidding round and hands every outcome to AdManagerHolder.loadBiddingList;
 * loadWithCallback feeds a fallback chain, passing failures to NextSourceCallback and showing the
 * video as soon as it loads. The listener built by listener() holds the loaded ad in
 * rewardVideoAd, keeps adState in step and relays display, click, reward and close to the
 * context's reward-video listener. Each stage is uploaded through reportEvent.
 */
package app.ad.adapter.haorui;

import android.app.Activity;
import android.util.Log;

import cn.haorui.sdk.core.ad.reward.RewardVideoAd;
import cn.haorui.sdk.core.ad.reward.RewardVideoAdListener;
import cn.haorui.sdk.core.ad.reward.RewardVideoLoader;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.adapter.RewardVideoAdapter;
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
 * @note 激励广告
 */
public class HrRewardVideoAdapter extends AdAdapter implements RewardVideoAdapter {
    // 广告实例
    public RewardVideoAd rewardVideoAd;

    // 广告展现状态
    public int adState = 0;

    // 广告加载开始时间
    public Date loadStartTime;

    //广告单元ID
    public String positionId;

    //广告价格
    public int price = -1;
    /**
     * Within this class only load assigns this field; getAdType reads it, and loadWithCallback
     * uses a local request from the context instead.
     */
    public AdRequest adRequest;

    /**
     * Every rejection sets adState to -1 and calls loadBiddingList itself, as the SDK listener
     * that would otherwise do so is never created.
     */
    @Override
    public void load(AdContext adContext, AdRequest adRequest) {
        adContext.prepare();

        //准备变量
        String postID = adContext.getPostId();
        String uuid = adContext.getUuid();
        Activity activity = adContext.getActivity();

        // Placed ahead of the gates, so PositionFactory sees the adapter and request even for a
        // load that is then rejected.
        PositionFactory.passThrough(adContext, adRequest, this);
        // Set before any return: reportEvent stamps each event with positionId.
        positionId = adRequest.getPlacementId();
        this.adRequest = adRequest;
        // 检查代码位ID是否已申请
        if (adRequest.getCodeId().isEmpty()) {
            int nPid = android.os.Process.myPid();
            String errMsg = "该类型代码位ID没有申请，请联系管理员";
            Log.d(LogConfig.TAG, "___" + nPid + "___loadRewardVideo_HrRewardVideo_" + errMsg);
            // This gate reports nothing, as loadStartTime, the base of the elapsed time, is only
            // assigned after it.
            adState = -1;
            AdManagerHolder.loadBiddingList(adContext);
            return;
        }

        //记录请求开始时间
        loadStartTime = new Date();

        //判断广告位初始化状态
        if (!AdSdkUtil.getInitializedPositions(activity).contains(adRequest.getPlacementId())){
            int nPid = android.os.Process.myPid();
            Log.d(LogConfig.TAG, "___" + nPid + "___PositionInitState_load___" + "未初始化");
            adState = -1;
            AdManagerHolder.loadBiddingList(adContext);
            reportEvent(loadStartTime,activity,uuid,adRequest.getPlatformCode(),"7","请求失败，未初始化",postID, adContext.getStageInfo(), adRequest.getCodeId());
            return;
        }
        //判断数据是否超出请求条件
        int nRequest = PositionFactory.checkRequestLimit(activity, adRequest, loadStartTime);
        // -1 means the request may go ahead; any other number is the seconds to wait, e.g. 45
        // produces a message asking to retry in 45 seconds.
        if (-1 != nRequest) {
            int nPid = android.os.Process.myPid();
            String errMsg = "超过请求次数，请" + nRequest + "秒后再试";
            Log.d(LogConfig.TAG, "___" + nPid + "___loadRewardVideo_HrRewardVideo_" + errMsg);
            adState = -1;
            AdManagerHolder.loadBiddingList(adContext);
            reportEvent(loadStartTime,activity,uuid,adRequest.getPlatformCode(),"7",errMsg,postID, adContext.getStageInfo(), adRequest.getCodeId());
            return;
        }
        /**
         * 判断数据是否超出展现条件
         */
        HashMap<String, Object> parms = new HashMap<>();
        // The parms map given here is the one applySaveLimit receives on exposure, so the show
        // limit is saved only once the video is displayed.
        int nShow = PositionFactory.checkShowLimit(activity, adRequest, loadStartTime, parms);
        if (-1 != nShow) {
            int nPid = android.os.Process.myPid();
            String errMsg = "超过展现次数，请" + nShow + "秒后再试";
            Log.d(LogConfig.TAG, "___" + nPid + "___loadRewardVideo_HrRewardVideo_" + errMsg);

            adState = -1;
            AdManagerHolder.loadBiddingList(adContext);
            reportEvent(loadStartTime,activity,uuid,adRequest.getPlatformCode(),"7",errMsg,postID, adContext.getStageInfo(), adRequest.getCodeId());
            return;
        }
        adContext.getRewardVideoListener().getSDKID(adRequest.getPlatformCode(),postID);

        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___HrRewardVideo_TbAppTest_loadId=" + adRequest.getCodeId());
        //根据配置决定是否上报请求事件
        boolean bTbAppTest = NumberUtils.toInteger(JsonParser.parseObject(AdSdkUtil.getConfigJson(activity.getApplicationContext()), Map.class).get(""), 1).intValue() == 1;
        // Stage "9" marks the request; here it is sent only when the value fetched from the parsed
        // config JSON converts to 1, whereas loadWithCallback always sends it.
        if (bTbAppTest) {
            reportEvent(loadStartTime,activity,uuid,adRequest.getPlatformCode(),"9","",postID, adContext.getStageInfo(),adRequest.getCodeId());
        }

        // Null for both the callback and failedList is what makes the listener report back to the
        // bidding round instead of showing the video.
        RewardVideoLoader loader = new RewardVideoLoader(activity,
                adRequest.getCodeId(),
                listener(adContext, adRequest, loadStartTime, parms, null, null));
        // Mutes the video only when getVideoMute() is 1; any other value passes false.
        loader.setVideoIsMute(adContext.getVideoMute() == 1);
        loader.loadAd();
    }

    @Override
    public void showWith(Activity activity) {
        // adState turns 2 even if rewardVideoAd is still null and the call returns without showing
        // anything.
        adState = 2;
        if (rewardVideoAd == null) {
            return;
        }
        rewardVideoAd.showAd(activity);
    }

    @Override
    public int getEcpm() {
        // -1 stands for no price; reportEvent sends it as null.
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
     * Takes the request from adContext and leaves the adRequest field untouched, storing only
     * positionId. A rejected gate goes on to nextSourceCallback if present; without one, every
     * gate but the first calls the reward-video listener's onFail. failedList cannot be null here,
     * because the gates and the SDK listener call add on it; each entry is 1.
     */
    @Override
    public void loadWithCallback(AdContext adContext, NextSourceCallback nextSourceCallback, List<Integer> failedList) {
        adContext.prepare();

        //准备变量
        String postID = adContext.getPostId();
        String uuid = adContext.getUuid();
        Activity activity = adContext.getActivity();
        AdRequest adRequest = adContext.getAdRequest();
        positionId = adRequest.getPlacementId();
        // 检查代码位ID是否已申请
        if (adRequest.getCodeId().isEmpty()) {
            int nPid = android.os.Process.myPid();
            String errMsg = "该类型代码位ID没有申请，请联系管理员";
            Log.d(LogConfig.TAG, "___" + nPid + "___loadRewardVideo_HrRewardVideo_" + errMsg);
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
            }else{
                // Without a next source the failure still reaches the caller through onFail.
                adContext.getRewardVideoListener().onFail("请求失败，未初始化");
            }
            reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"7","请求失败，未初始化",postID, adContext.getStageInfo(),adRequest.getCodeId());
            return;
        }
        //判断数据是否超出请求条件
        int nRequest = PositionFactory.checkRequestLimit(activity, adRequest, timeDate);
        if (-1 != nRequest) {
            int nPid = android.os.Process.myPid();
            String errMsg = "超过请求次数，请" + nRequest + "秒后再试";
            Log.d(LogConfig.TAG, "___" + nPid + "___loadRewardVideo_HrRewardVideo_" + errMsg);
            failedList.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            }else {
                adContext.getRewardVideoListener().onFail(errMsg);
            }
            reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"7",errMsg,postID, adContext.getStageInfo(), adRequest.getCodeId());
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
            Log.d(LogConfig.TAG, "___" + nPid + "___loadRewardVideo_HrRewardVideo_" + errMsg);

            failedList.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            }else {
                adContext.getRewardVideoListener().onFail(errMsg);
            }
            reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"7",errMsg,postID, adContext.getStageInfo(), adRequest.getCodeId());
            return;
        }
        adContext.getRewardVideoListener().getSDKID(adRequest.getPlatformCode(),postID);
        //上报请求事件
        reportEvent(timeDate,activity,uuid,adRequest.getPlatformCode(),"9","",postID, adContext.getStageInfo(),adRequest.getCodeId());
        // Passing the callback and failedList makes the listener show the video on load and route
        // SDK errors like a failed gate.
        RewardVideoLoader loader = new RewardVideoLoader(activity,
                adRequest.getCodeId(),
                listener(adContext, adRequest, timeDate, parms, nextSourceCallback, failedList));
        // Same mute rule as in load: only a value of 1 mutes.
        loader.setVideoIsMute(adContext.getVideoMute() == 1);
        loader.loadAd();
    }

    /**
     * Each call uploads one AdReportEvent through RewardRequest.uploadActions. stageTime is the
     * stage, an underscore and the milliseconds since date, so a reward reported 30000 ms after
     * the request gives 6_30000. positionId and price are read from fields and so follow the
     * latest load on this adapter.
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
     * reward-video listener. Stages: "2" loaded, "3" exposure, "5" click, "6" reward, "8" close,
     * "7" failed.
     */
    private RewardVideoAdListener listener(AdContext context, AdRequest adRequest, Date date, HashMap<String, Object> parms, NextSourceCallback nextSourceCallback, List<Integer> failedList) {
        // uuid, postID and activity are fixed when the load starts; getStageInfo is called again
        // in each callback, so it reflects the context at that moment.
        String uuid = context.getUuid();
        String postID = context.getPostId();
        Activity activity = context.getActivity();
        return new RewardVideoAdListener() {
            @Override
            public void onAdLoaded(RewardVideoAd ad) {
                rewardVideoAd = ad;
                adState = 1;
                reportEvent(date, activity, uuid, adRequest.getPlatformCode(), "2", "", postID, context.getStageInfo(), adRequest.getCodeId());
                // failedList is null only for load(), where the bidding round chooses; from
                // loadWithCallback it gets a 1 even on success and the video is shown right away.
                if (failedList == null) {
                    AdManagerHolder.loadBiddingList(context);
                } else {
                    failedList.add(1);
                    showWith(activity);
                }
            }

            @Override
            public void onAdError(String error) {
                // adState is -1 before the event and hand-off, so any code that runs next already
                // sees the failure through getState.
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
                    context.getRewardVideoListener().onFail(error);
                }
            }

            @Override
            public void onAdExposure() {
                context.getRewardVideoListener().onExposure(HrRewardVideoAdapter.this);
                reportEvent(date, activity, uuid, adRequest.getPlatformCode(), "3", "", postID, context.getStageInfo(), adRequest.getCodeId());
                // applySaveLimit runs only on exposure, never on load, and gets the parms map that
                // checkShowLimit received.
                PositionFactory.applySaveLimit(parms, activity, adRequest);
            }

            @Override
            public void onAdClicked() {
                context.getRewardVideoListener().onClicked();
                reportEvent(date, activity, uuid, adRequest.getPlatformCode(), "5", "", postID, context.getStageInfo(), adRequest.getCodeId());
            }

            @Override
            public void onReward() {
                // The reward reaches the caller's onRewardVerify before the stage 6 event is
                // uploaded.
                context.getRewardVideoListener().onRewardVerify();
                reportEvent(date, activity, uuid, adRequest.getPlatformCode(), "6", "", postID, context.getStageInfo(), adRequest.getCodeId());
            }

            @Override
            public void onAdClosed() {
                context.getRewardVideoListener().onDismiss();
                reportEvent(date, activity, uuid, adRequest.getPlatformCode(), "8", "", postID, context.getStageInfo(), adRequest.getCodeId());
                // The context's back-flow setting and activity go to handleBackFlow only after the
                // close event is uploaded.
                PositionFactory.handleBackFlow(context.getBackFlow(), activity);
            }
        };
    }
}
