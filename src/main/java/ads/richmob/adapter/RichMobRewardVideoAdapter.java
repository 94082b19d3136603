/*
 * Wraps the SDK's RewardVideoAD for the ad manager: it loads one rewarded video, reports each step
 * of its life cycle, and gives its price and state to bidding. load sends rejections and failures
 * to AdManagerHolder.loadBiddingList, while loadWithCallback hands off to a NextSourceCallback or,
 * without one, to the reward callback's onFail. Both run the code ID, initialization,
 * request-limit and exposure-limit checks before building an SDK video with an anonymous listener.
 * The reward, video-start, click and close callbacks act only once showWith has set state 2, and a
 * close after a show moves state to 3. Every report goes through uploadAction, which tags it with
 * its code and the elapsed milliseconds.
 */
package ads.richmob.adapter;

import android.app.Activity;
import android.util.Log;

import com.wj.richmob.common.IRewardVideoAdListener;
import com.wj.richmob.reward.RewardVideoAD;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.adapter.RewardVideoAdapter;
import ad.core.base.util.NumberUtils;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;
import app.ads.manager.model.AdReportEvent;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.util.AdSdkUtil;
import app.reward.request.RewardRequest;
import ad.manager.AdManagerHolder;
import ad.core.base.platform.AdPlatform;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichMobRewardVideoAdapter extends AdAdapter implements RewardVideoAdapter {
    /**
     * Base time for the elapsed-time tags in load's listener. It is set after the code ID check
     * and reset at load success; loadWithCallback uses a local instead.
     */
    public Date requestTime;
    /**
     * Current SDK video. Any earlier one is destroyed before each load builds a new one, and a
     * close after a show destroys and nulls it.
     */
    public RewardVideoAD rewardVideoAd;
    public AdRequest loadRequest;
    /**
     * Sent as the position ID of every report made by uploadAction.
     */
    public String adPosId;
    /**
     * Values set here: 0 new, -1 failed or rejected, 1 loaded, 2 show requested, 3 closed after
     * being shown. canReward acts only in state 2, while the video plays.
     */
    public int state = 0;
    /**
     * Stays -1 until load success. While it is -1, uploadAction sends null for the price.
     */
    public int price = -1;
    @Override
    public void load(AdContext adContext, final AdRequest request) {
        adContext.prepare();
        final String traceId = adContext.getTraceId();
        final String scene = adContext.getScene();
        final Activity act = adContext.getActivity();
        // passThrough runs only in load, not in loadWithCallback.
        PositionFactory.passThrough(adContext, request, this);
        adPosId = request.getPlacementId();
        loadRequest = request;
        // An empty code ID is rejected before requestTime is set, so no upload is made for it.
        if (request.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadRewardVideo_RichMobRewardVideo_该类型代码位ID没有申请，请联系管理员");
            state = -1;
            AdManagerHolder.loadBiddingList(adContext);
            return;
        }
        requestTime = new Date();
        // Rejections from here on are uploaded with code 7 and measured from the requestTime just
        // set.
        if(!AdSdkUtil.getInitializedPositions(act).contains(request.getPlacementId())){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___PositionInitState_load___未初始化");
            //请求失败，未初始化
            state = -1;
            AdManagerHolder.loadBiddingList(adContext);
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","请求失败，未初始化",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        // -1 means the request is allowed. Any other value is the wait in seconds named in the
        // message, so 60 gives "超过请求次数，请60秒后再试".
        int time = PositionFactory.checkDailyLimit(act,request,requestTime);
        if(-1 != time){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadRewardVideo_RichMobRewardVideo_超过请求次数，请"+time+"秒后再试");
            state = -1;
            AdManagerHolder.loadBiddingList(adContext);
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","超过请求次数，请"+time+"秒后再试",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        HashMap<String, Object> extras = new HashMap<String, Object>();
        // The exposure limit uses the same -1 rule.
        int expoTimes = PositionFactory.checkDailyLimitIntoMap(act,request,requestTime,extras);
        if(-1 != expoTimes){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadRewardVideo_RichMobRewardVideo_超过展现次数，请"+expoTimes+"秒后再试");
            state = -1;
            AdManagerHolder.loadBiddingList(adContext);
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","超过展现次数，请"+expoTimes+"秒后再试",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        adContext.getRewardVideoCallback().getSDKID(request.getAdviserType(),traceId);
        Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobRewardVideo_TbAppTest_loadId="+request.getCodeId());
        // the load request is only reported when the stored config flag is 1
        Object configFlag = JsonParser.parse(AdSdkUtil.getConfigJson(act.getApplicationContext()),Map.class).get("");
        boolean isDevMode = NumberUtils.toInteger(configFlag,1).intValue()==1;
        if(isDevMode){
            uploadAction(requestTime,act,scene,request.getAdviserType(),"9","",traceId,adContext.getChannel(), request.getCodeId());
        }
        IRewardVideoAdListener rewardVideoAdListener = new IRewardVideoAdListener() {
            @Override
            public void canReward(RewardVideoAD rewardVideoAD) {
                // The reward is passed on and uploaded as code 8 only while the video is shown.
                if(state == 2){
                    Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobRewardVideo_MakeProfit");
                    {
                        adContext.getRewardVideoCallback().canReward();
                        uploadAction(requestTime,act,scene,request.getAdviserType(),"8","",traceId,adContext.getChannel(), request.getCodeId());
                    }
                }
            }

            @Override
            public void onShow(RewardVideoAD rewardVideoAD) {
                // The exposure is counted on every show, even outside state 2. Only the start
                // callback and the code 6 upload wait for state 2.
                PositionFactory.expose(act, request);
                if(state == 2) {
                    Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobRewardVideo_VideoStart");
                    adContext.getRewardVideoCallback().videoStart();
                    uploadAction(requestTime, act, scene, request.getAdviserType(), "6", "", traceId, adContext.getChannel(), request.getCodeId());
                }
            }

            @Override
            public void onClick(RewardVideoAD rewardVideoAD) {
                if(state == 2) {
                    Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobRewardVideo_Click");
                    adContext.getRewardVideoCallback().onClick();
                    uploadAction(requestTime, act, scene, request.getAdviserType(), "5", "", traceId, adContext.getChannel(), request.getCodeId());
                    PositionFactory.click(act, request);
                    AdManagerHolder.clicked(adContext);
                }
            }

            @Override
            public void onClosed(RewardVideoAD video) {
                // A close after a show uploads code 6, moves state to 3, frees the video and
                // reports the exposure and receipt to AdManagerHolder.
                if(state == 2){
                    Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobRewardVideo_Close");
                    uploadAction(requestTime,act,scene,request.getAdviserType(),"6","",traceId,adContext.getChannel(), request.getCodeId());
                    {
                        if (state == 2) state = 3;
                        adContext.getRewardVideoCallback().onClose();
                        PositionFactory.insertLog(act, request);
                        if (null != rewardVideoAd) {
                            rewardVideoAd.destroy();
                            rewardVideoAd = null;
                        }
                        AdManagerHolder.expose(adContext, getAdType());
                        AdManagerHolder.received(adContext);
                    }
                }else if(state == 3) {
                    // This branch is reached when state is already 3, that is, after an earlier
                    // close. It is reported as the failure "播放被中断" and uploaded as code 7.
                    adContext.getRewardVideoCallback().onFail("播放被中断");
                    uploadAction(requestTime, act, scene, request.getAdviserType(), "7", "播放被中断", traceId, adContext.getChannel(), request.getCodeId());
                }
            }

            @Override
            public void onLoadSuccess(RewardVideoAD rewardVideoAD) {
                // The field is checked, not the argument. It is null once a close has destroyed
                // the video.
                if(null == rewardVideoAd){
                    Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobRewardVideo_loadAdFail");
                    // 获取广告失败
                    AdManagerHolder.loadBiddingList(adContext);
                    state = -1;
                    adContext.getRewardVideoCallback().onFail("获取广告失败");
                    uploadAction(requestTime,act,scene,request.getAdviserType(),"11", "获取广告失败",traceId,adContext.getChannel(), request.getCodeId());
                    return;
                }
                // The price comes from the SDK's ecpm and is passed to the callback before
                // cached() signals the video is ready.
                price = rewardVideoAd.getAdInfo().getEcpm();
                adContext.getRewardVideoCallback().setPrice(price);

                // Later events measure from load success. A close 30000 ms after load is tagged
                // "6_30000"; the load success itself measures from the request.
                Date loadStart = requestTime;
                requestTime = new Date();
                Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobRewardVideo_loadVideo");
                state = 1;
                adContext.getRewardVideoCallback().cached();
                uploadAction(loadStart,act,scene,request.getAdviserType(),"10","",traceId,adContext.getChannel(), request.getCodeId());
                // With complex control on, a zero price is uploaded as code 4. Because requestTime
                // was just reset, its tag is about "4_0".
                if(adContext.getComplexControl()) {
                    if (price == 0) {
                        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() +"___ecpm缺省 价格为"+price);
                        uploadAction(requestTime, act, scene, request.getAdviserType(), "4", "ecpm缺省", traceId, adContext.getChannel(), request.getCodeId());
                    }
                }
            }

            @Override
            public void onLoadFail(RewardVideoAD rewardVideoAD, com.wj.richmob.obj.YMAError error) {
                Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobRewardVideo_loadAdFail");
                // 获取广告失败
                AdManagerHolder.loadBiddingList(adContext);
                state = -1;
                adContext.getRewardVideoCallback().onFail("获取广告失败");
                uploadAction(requestTime,act,scene,request.getAdviserType(),"11", "获取广告失败",traceId,adContext.getChannel(), request.getCodeId());

            }
        };
        // The listener is passed to the constructor, so it is built first. load() is asynchronous.
        // An ad of an earlier load is freed first.
        if (null != rewardVideoAd) rewardVideoAd.destroy();
        rewardVideoAd = new RewardVideoAD(act, request.getCodeId(),rewardVideoAdListener);
        rewardVideoAd.load();
    }

    @Override
    public void showWith(Activity act) {
        // State 2 is set first so that handlers fired during show() pass their checks. It is set
        // even when there is no video to show.
        state = 2;
        if(null == rewardVideoAd)
            return;
        rewardVideoAd.show();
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
        // loadRequest is set by both loads.
        return AdPlatform.fromType(loadRequest.getAdviserType());
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void loadWithCallback(AdContext adContext, final AdManagerHolder.NextSourceCallback nextListener, List<Integer> exceptList) {
        adContext.prepare();
        final String traceId = adContext.getTraceId();
        final String scene = adContext.getScene();
        final Activity act = adContext.getActivity();
        // The request is taken from adContext and also stored in loadRequest for getAdType.
        final AdRequest request = loadRequest = adContext.getRequest();
        adPosId = request.getPlacementId();
        // With nextListener null, an empty code ID goes to the callback's onFail.
        if (request.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadRewardVideo_RichMobRewardVideo_该类型代码位ID没有申请，请联系管理员");
            exceptList.add(1);
            if (null != nextListener) {
                nextListener.next();
            } else {
                adContext.getRewardVideoCallback().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }
        // This local shadows the field and is captured by the listener, so no success resets it. A
        // reward 30000 ms after the request is tagged "8_30000".
        Date requestTime = new Date();
        // This rejection leaves both exceptList and state untouched.
        if(!AdSdkUtil.getInitializedPositions(act).contains(request.getPlacementId())){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___PositionInitState_load___未初始化");
            if (null != nextListener) {
                nextListener.next();
            } else {
                adContext.getRewardVideoCallback().onFail("请求失败，未初始化");
            }
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","请求失败，未初始化",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        // -1 allows the request. Any other value is the wait in seconds; 1 is added to exceptList
        // and the source is skipped or failed.
        int time = PositionFactory.checkDailyLimit(act,request,requestTime);
        if(-1 != time){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadRewardVideo_RichMobRewardVideo_超过请求次数，请"+time+"秒后再试");
            exceptList.add(1);
            if (null != nextListener) {
                nextListener.next();
            } else {
                adContext.getRewardVideoCallback().onFail("超过请求次数，请"+time+"秒后再试");
            }
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","超过请求次数，请"+time+"秒后再试",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        HashMap<String, Object> extras = new HashMap<String, Object>();
        // The exposure limit follows the same rule, also adding 1 to exceptList.
        int expoTimes = PositionFactory.checkDailyLimitIntoMap(act,request,requestTime,extras);
        if(-1 != expoTimes){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadRewardVideo_RichMobRewardVideo_超过展现次数，请"+expoTimes+"秒后再试");
            exceptList.add(1);
            if (null != nextListener) {
                nextListener.next();
            } else {
                adContext.getRewardVideoCallback().onFail("超过展现次数，请"+expoTimes+"秒后再试");
            }
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","超过展现次数，请"+expoTimes+"秒后再试",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        adContext.getRewardVideoCallback().getSDKID(request.getAdviserType(),traceId);
        // Here the "9" request event is always sent, unlike load.
        uploadAction(requestTime,act,scene,request.getAdviserType(),"9","",traceId,adContext.getChannel(), request.getCodeId());
        IRewardVideoAdListener rewardVideoAdListener = new IRewardVideoAdListener() {
            @Override
            public void canReward(RewardVideoAD rewardVideoAD) {
                // The reward callback and the code 8 upload happen only while the video is shown.
                if(state == 2){
                {
                    adContext.getRewardVideoCallback().canReward();
                    uploadAction(requestTime,act,scene,request.getAdviserType(),"8","",traceId,adContext.getChannel(), request.getCodeId());
                }
                }
            }

            @Override
            public void onShow(RewardVideoAD rewardVideoAD) {
                // As in load, the exposure is counted here; the start callback and the "6"
                // upload run in state 2.
                PositionFactory.expose(act, request);
                if(state == 2){
                {
                    adContext.getRewardVideoCallback().videoStart();
                    uploadAction(requestTime,act,scene,request.getAdviserType(), "6","",traceId,adContext.getChannel(), request.getCodeId());
                }
                }
            }

            @Override
            public void onClick(RewardVideoAD rewardVideoAD) {
                // A click counts only in state 2. Earlier clicks are dropped without callback or
                // upload.
                if(state == 2){
                {
                    adContext.getRewardVideoCallback().onClick();
                    uploadAction(requestTime,act,scene,request.getAdviserType(),"5","",traceId,adContext.getChannel(), request.getCodeId());
                    PositionFactory.click(act,request);
                    AdManagerHolder.clicked(adContext);
                }
            }

            }

            @Override
            public void onClosed(RewardVideoAD video) {
                // A close after a show moves state to 3 and calls onClose before the code 6
                // upload, then frees the video and informs AdManagerHolder.
                if(state == 2){
                {
                    if(state == 2) state = 3;
                    adContext.getRewardVideoCallback().onClose();
                    uploadAction(requestTime,act,scene,request.getAdviserType(),"6","",traceId,adContext.getChannel(), request.getCodeId());
                    PositionFactory.insertLog(act,request);
                    if(null != rewardVideoAd){
                        rewardVideoAd.destroy();
                        rewardVideoAd = null;
                    }
                    AdManagerHolder.expose(adContext,getAdType());
                    AdManagerHolder.received(adContext);
                }
                }else if(state == 3) {
                    // A further close arriving in state 3 is reported as the interrupted-play
                    // failure and uploaded as code 7.
                    adContext.getRewardVideoCallback().onFail("播放被中断");
                    uploadAction(requestTime, act, scene, request.getAdviserType(), "7", "播放被中断", traceId, adContext.getChannel(), request.getCodeId());
                }
            }

            @Override
            public void onLoadSuccess(RewardVideoAD rewardVideoAD) {
                // A null field turns the success into a hand-over or onFail. This branch sets no
                // state and adds nothing to exceptList.
                if(null == rewardVideoAd){
                    // 获取广告失败
                    if (null != nextListener) {
                        nextListener.next();
                    } else {
                        adContext.getRewardVideoCallback().onFail("获取广告失败");
                    }
                    uploadAction(requestTime,act,scene,request.getAdviserType(),"11", "获取广告失败",traceId,adContext.getChannel(), request.getCodeId());
                    return;
                }
                price = rewardVideoAd.getAdInfo().getEcpm();
                adContext.getRewardVideoCallback().setPrice(price);

                // State 1 and cached() come before the code 10 upload and before nextListener
                // hears of the success.
                state = 1;
                adContext.getRewardVideoCallback().cached();
                uploadAction(requestTime,act,scene,request.getAdviserType(),"10","",traceId,adContext.getChannel(), request.getCodeId());
                if(adContext.getComplexControl()) {
                    if (price == 0) {
                        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() +"___ecpm缺省 价格为"+price);
                        uploadAction(requestTime, act, scene, request.getAdviserType(), "4", "ecpm缺省", traceId, adContext.getChannel(), request.getCodeId());
                    }
                }
                // Only here does nextListener receive this adapter. With no listener, the success
                // shows only through cached() and state 1.
                if (null != nextListener) {
                    nextListener.onSuccess(RichMobRewardVideoAdapter.this);
                }
            }

            // Adds 1 to exceptList and sets state -1, then hands over or fails, then uploads "11".
            @Override
            public void onLoadFail(RewardVideoAD rewardVideoAD, com.wj.richmob.obj.YMAError error) {
                // 获取广告失败
                exceptList.add(1);
                state = -1;
                if (null != nextListener) {
                    nextListener.next();
                } else {
                    adContext.getRewardVideoCallback().onFail("获取广告失败");
                }
                uploadAction(requestTime,act,scene,request.getAdviserType(),"11", "获取广告失败",traceId,adContext.getChannel(), request.getCodeId());
            }
        };
        // Any earlier video is destroyed before a new one is bound to this listener and load()
        // starts the asynchronous request.
        if (null != rewardVideoAd) rewardVideoAd.destroy();
        rewardVideoAd = new RewardVideoAD(act, request.getCodeId(),rewardVideoAdListener);
        rewardVideoAd.load();
    }
    /**
     * Builds one AdReportEvent and hands it to RewardRequest.upload. The tag is requestType, an
     * underscore, and the milliseconds since requestTime: code 6 with a start 30000 ms earlier
     * gives "6_30000". requestTime must be non-null. adPosId fills the position ID, and price is
     * sent as null while it is still -1.
     */
    public final void uploadAction(Date requestTime, Activity act, String scene, int adviserType, String requestType, String information, String traceId, String channel, String position) {
        Date nowTime = new Date();
        String tfaTag = requestType+"_"+ (nowTime.getTime() - requestTime.getTime());

        AdReportEvent event = new AdReportEvent();
        event.setActivity(act);
        event.setScene(scene);
        event.setAdviserType(adviserType);
        event.setRequestType(requestType);
        event.setInformation(information);
        event.setTraceId(traceId);
        event.setTfaTag(tfaTag);
        event.setChannel(channel);
        event.setPosition(position);
        event.setPositionId(adPosId);
        event.setPrice(price==-1?null:price);
        RewardRequest.upload(event);
    }
}
