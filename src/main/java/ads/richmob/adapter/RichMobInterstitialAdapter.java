/*
 * Wraps the SDK's InterstitialAD for the ad manager: it loads one interstitial, reports each step
 * of its life cycle, and gives its price and state to bidding. Rejections and failures in load go
 * to AdManagerHolder.loadBiddingList, while loadWithCallback hands off to a NextSourceCallback or,
 * without one, to the interstitial callback's onFail, adding 1 to exceptList on several of those
 * paths. Both run the code ID, initialized-position, request-limit and exposure-limit checks, then
 * build an SDK ad whose anonymous listener moves state and drives callbacks and uploads. The show
 * and click handlers act only after showWith has set state 2. Every report passes through
 * uploadAction, which tags it with its code and the milliseconds elapsed since a start time.
 */
package ads.richmob.adapter;

import android.app.Activity;
import android.util.Log;

import com.wj.richmob.common.IInterstitialAdListener;
import com.wj.richmob.interstitial.InterstitialAD;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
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

public class RichMobInterstitialAdapter extends AdAdapter {
    /**
     * Base time for the elapsed-time tags in load's listener. It is set once load passes the code
     * ID check and moved to the moment of load success; loadWithCallback measures from a local of
     * its own instead.
     */
    public Date requestTime;
    /**
     * Current SDK ad. Any earlier one is destroyed before each load builds a new one, and onClosed
     * destroys and nulls it. The load-success handlers treat a null here as a failed load.
     */
    public InterstitialAD interstitialAd;
    public AdRequest loadRequest;
    /**
     * Placement ID that uploadAction puts into the position ID of every report.
     */
    public String adPosId;
    /**
     * Stays -1 until a load succeeds. getEcpm returns it unchanged, while uploadAction sends null
     * in place of -1.
     */
    public int price = -1;
    /**
     * Values set here: 0 new, -1 failed or rejected, 1 loaded, 2 show requested, 3 closed after
     * being shown.
     */
    public int state = 0;
    @Override
    public void load(AdContext adContext, final AdRequest request) {
        adContext.prepare();
        final String traceId = adContext.getTraceId();
        final String scene = adContext.getScene();
        final Activity act = adContext.getActivity();
        // Only load calls passThrough; loadWithCallback does not.
        PositionFactory.passThrough(adContext,request,this);
        adPosId = request.getPlacementId();
        loadRequest = request;
        // An empty code ID returns before requestTime is set, so nothing is uploaded here:
        // uploadAction would have no start time to measure from. Every failure path in load
        // pairs state -1 with loadBiddingList.
        if (request.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadInterstitial_RichMobInteraction_该类型代码位ID没有申请，请联系管理员");
            state = -1;
            AdManagerHolder.loadBiddingList(adContext);
            return;
        }
        requestTime = new Date();
        // The placement must be in the initialized set from AdSdkUtil. Unlike the empty code ID
        // path, this rejection is uploaded, with code 7, measured from the requestTime just set.
        if(!AdSdkUtil.getInitializedPositions(act).contains(request.getPlacementId())){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___PositionInitState_load___未初始化");
            //请求失败，未初始化
            state = -1;
            AdManagerHolder.loadBiddingList(adContext);
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","请求失败，未初始化",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        // checkDailyLimit returns -1 while requests are allowed. Any other value is the wait in
        // seconds named in the message, so 120 gives "超过请求次数，请120秒后再试".
        int time = PositionFactory.checkDailyLimit(act,request,requestTime);
        if(-1 != time){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadInterstitial_RichMobInteraction_超过请求次数，请"+time+"秒后再试");
            state = -1;
            AdManagerHolder.loadBiddingList(adContext);
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","超过请求次数，请"+time+"秒后再试",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        HashMap<String, Object> extras = new HashMap<String, Object>();
        // The exposure limit follows the same -1 rule, with extras handed to
        // checkDailyLimitIntoMap.
        int expoTimes = PositionFactory.checkDailyLimitIntoMap(act,request,requestTime,extras);
        if(-1 != expoTimes){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadInterstitial_RichMobInteraction_超过展现次数，请"+expoTimes+"秒后再试");
            state = -1;
            AdManagerHolder.loadBiddingList(adContext);
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","超过展现次数，请"+expoTimes+"秒后再试",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        adContext.getInterstitialCallback().getSDKID(request.getAdviserType(),traceId);
        Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobInteraction_TbAppTest_loadId="+request.getCodeId());
        // the load request is only reported when the stored config flag is 1
        Object configFlag = JsonParser.parse(AdSdkUtil.getConfigJson(act.getApplicationContext()),Map.class).get("");
        boolean isDevMode = NumberUtils.toInteger(configFlag,1).intValue()==1;
        if(isDevMode){
            uploadAction(requestTime,act,scene,request.getAdviserType(),"9","",traceId,adContext.getChannel(), request.getCodeId());
        }
        // The listener reads the requestTime field, not a local copy. A later reset or a new
        // load call changes the base of every elapsed time it reports.
        IInterstitialAdListener interstitialAdListener = new IInterstitialAdListener() {
            @Override
            public void onClosed(InterstitialAD interstitialAD) {
                // Only a shown ad moves to 3. A close in any other state keeps its state, but the
                // rest of this handler still runs.
                if(state == 2) state = 3;
                if(null != adContext.getInterstitialCallback()){
                    adContext.getInterstitialCallback().onClose();
                    // The close is uploaded as code 6, and only when an interstitial callback
                    // exists.
                    uploadAction(requestTime,act,scene,request.getAdviserType(),"6","",traceId,adContext.getChannel(), request.getCodeId());
                }
                PositionFactory.insertLog(act,request);
                // The ad is freed once closed. The field stays null until the next load builds a
                // new one.
                if(null != interstitialAd){
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                AdManagerHolder.expose(adContext,getAdType());
                AdManagerHolder.received(adContext);
            }

            @Override
            public void onLoadSuccess(InterstitialAD interstitialAD) {
                // The check is on the field, not on the interstitialAD argument, and the price
                // below is read from the field as well.
                if(null == interstitialAd){
                    Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobInteraction_LoadOnFail");
                    // 获取广告失败
                    AdManagerHolder.loadBiddingList(adContext);
                    state = -1;
                    if(null != adContext.getInterstitialCallback()){
                        adContext.getInterstitialCallback().onFail("获取广告失败");
                    }
                    uploadAction(requestTime,act,scene,request.getAdviserType(),"11", "获取广告失败",traceId,adContext.getChannel(), request.getCodeId());
                    return;
                }
                // The SDK's ecpm becomes this adapter's price, which getEcpm and every later
                // upload report.
                price = interstitialAd.getAdInfo().getEcpm();
                adContext.getInterstitialCallback().setPrice(price);
                // Events after load success measure from this point. A click 2000 ms after load is
                // tagged "5_2000" whatever the load took; the load success itself from the request.
                Date loadStart = requestTime;
                requestTime = new Date();
                Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobInteraction_LoadOnSuccess");
                state = 1;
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
            public void onClick(InterstitialAD interstitialAD) {
                // A click counts only after showWith set state 2. In state 1 it is ignored
                // entirely: no callback, no upload, no PositionFactory or AdManagerHolder call.
                if(state == 2) {
                    Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobInteraction_onClick");
                    if(null != adContext.getInterstitialCallback()){
                        adContext.getInterstitialCallback().onClick();
                        uploadAction(requestTime,act,scene,request.getAdviserType(),"5","",traceId,adContext.getChannel(), request.getCodeId());
                    }
                    PositionFactory.click(act,request);
                    AdManagerHolder.clicked(adContext);
                }
            }

            @Override
            public void onShow(InterstitialAD interstitialAD) {
                // Both the exposure upload and PositionFactory.expose sit inside the state 2
                // check.
                if(state == 2) {
                    Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobInteraction_onExposure");
                    uploadAction(requestTime, act, scene, request.getAdviserType(), "6", "曝光", traceId, adContext.getChannel(), request.getCodeId());
                    PositionFactory.expose(act, request);
                }
            }

            @Override
            public void onLoadFail(InterstitialAD interstitialAD, com.wj.richmob.obj.YMAError error) {
                Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___RichMobInteraction_LoadOnFail");
                // 获取广告失败
                AdManagerHolder.loadBiddingList(adContext);
                state = -1;
                if(null != adContext.getInterstitialCallback()){
                    adContext.getInterstitialCallback().onFail("获取广告失败");
                }
                uploadAction(requestTime,act,scene,request.getAdviserType(),"11", "获取广告失败",traceId,adContext.getChannel(), request.getCodeId());

            }
        };
        // The listener has to exist before the SDK object is built, because the constructor takes
        // it. load() then starts the asynchronous request. An ad of an earlier load is freed first.
        if(null != interstitialAd) interstitialAd.destroy();
        interstitialAd = new InterstitialAD(act, request.getCodeId(),interstitialAdListener);
        interstitialAd.load();
    }

    @Override
    public void showWith(Activity act) {
        // State becomes 2 before the null check, so getState reports 2 even when no ad exists. It
        // is set before show() so that listener calls made during the show already pass their
        // state 2 checks.
        state = 2;
        if(null == interstitialAd)
            return;
        interstitialAd.show();
    }

    @Override
    public int getEcpm() {
        return price;
    }


    @Override
    public void notifyBidResult(int price, int minPrice, AdPlatform winner) {

    }

    /**
     * Throws NullPointerException if called before either load has set loadRequest.
     */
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
        // The request comes from adContext, not from an argument, and is stored in loadRequest so
        // that getAdType can read it.
        adContext.prepare();
        final String traceId = adContext.getTraceId();
        final String scene = adContext.getScene();
        final Activity act = adContext.getActivity();
        final AdRequest request = loadRequest = adContext.getRequest();
        adPosId = request.getPlacementId();
        // With nextListener null, an empty code ID goes to the callback's onFail, and state is
        // left unchanged.
        if (request.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadInterstitial_RichMobInteraction_该类型代码位ID没有申请，请联系管理员");
            exceptList.add(1);
            if (null != nextListener) {
                nextListener.next();
            } else {
                adContext.getInterstitialCallback().onFail("该类型代码位ID没有申请，请联系管理员");
            }
            return;
        }
        // This local shadows the requestTime field, and the listener below captures it. Because
        // nothing resets it on load success, every event here measures from the request: a click
        // 9000 ms after the request is tagged "5_9000".
        Date requestTime = new Date();
        // This rejection neither adds to exceptList nor changes state.
        if(!AdSdkUtil.getInitializedPositions(act).contains(request.getPlacementId())){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___PositionInitState_load___未初始化");
            if (null != nextListener) {
                nextListener.next();
            } else {
                adContext.getInterstitialCallback().onFail("请求失败，未初始化");
            }
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","请求失败，未初始化",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        // Same -1 convention as in load. exceptList gets 1 before handing over.
        int time = PositionFactory.checkDailyLimit(act,request,requestTime);
        if(-1 != time){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadInterstitial_RichMobInteraction_超过请求次数，请"+time+"秒后再试");
            exceptList.add(1);
            if (null != nextListener) {
                nextListener.next();
            } else {
                adContext.getInterstitialCallback().onFail("超过请求次数，请"+time+"秒后再试");
            }
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","超过请求次数，请"+time+"秒后再试",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        HashMap<String, Object> extras = new HashMap<>();
        int expoTimes = PositionFactory.checkDailyLimitIntoMap(act,request,requestTime,extras);
        if(-1 != expoTimes){
            Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadInterstitial_RichMobInteraction_超过展现次数，请"+expoTimes+"秒后再试");
            exceptList.add(1);
            if (null != nextListener) {
                nextListener.next();
            } else {
                adContext.getInterstitialCallback().onFail("超过展现次数，请"+expoTimes+"秒后再试");
            }
            uploadAction(requestTime,act,scene,request.getAdviserType(),"7","超过展现次数，请"+expoTimes+"秒后再试",traceId,adContext.getChannel(), request.getCodeId());
            return;
        }
        adContext.getInterstitialCallback().getSDKID(request.getAdviserType(),traceId);
        // Unlike load, the "9" request event is always uploaded here, with no config flag check.
        uploadAction(requestTime,act,scene,request.getAdviserType(),"9","",traceId,adContext.getChannel(), request.getCodeId());
        // The listener mirrors load's, except that failures hand over to nextListener and success
        // is passed on through onSuccess.
        IInterstitialAdListener interstitialAdListener = new IInterstitialAdListener() {
            @Override
            public void onClosed(InterstitialAD interstitialAD) {
                // The close is not gated by state here either: the callback, cleanup and
                // AdManagerHolder calls run on any close.
                if(state == 2) state = 3;
                if(null != adContext.getInterstitialCallback()){
                    adContext.getInterstitialCallback().onClose();
                    uploadAction(requestTime,act,scene,request.getAdviserType(),"6","",traceId,adContext.getChannel(), request.getCodeId());
                }
                PositionFactory.insertLog(act,request);
                if(null != interstitialAd){
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                AdManagerHolder.expose(adContext,getAdType());
                AdManagerHolder.received(adContext);
            }

            @Override
            public void onLoadSuccess(InterstitialAD interstitialAD) {
                // Same field check as in load. A cleared field turns the success into a
                // hand-over to the next source.
                if(null == interstitialAd){
                    // 获取广告失败
                    if (null != nextListener) {
                        nextListener.next();
                    } else {
                        if (null != adContext.getInterstitialCallback()) {
                            adContext.getInterstitialCallback().onFail("获取广告失败");
                        }
                    }
                    uploadAction(requestTime,act,scene,request.getAdviserType(),"11", "获取广告失败",traceId,adContext.getChannel(), request.getCodeId());
                    return;
                }
                price = interstitialAd.getAdInfo().getEcpm();
                adContext.getInterstitialCallback().setPrice(price);
                state = 1;
                uploadAction(requestTime,act,scene,request.getAdviserType(),"10","",traceId,adContext.getChannel(), request.getCodeId());
                if(adContext.getComplexControl()) {
                    if (price == 0) {
                        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() +"___ecpm缺省 价格为"+price);
                        uploadAction(requestTime, act, scene, request.getAdviserType(), "4", "ecpm缺省", traceId, adContext.getChannel(), request.getCodeId());
                    }
                }
                // Only this path passes the adapter to nextListener.onSuccess. Without a listener,
                // the success shows only through state 1 and setPrice.
                if (null != nextListener) {
                    nextListener.onSuccess(RichMobInterstitialAdapter.this);
                }
            }

            @Override
            public void onClick(InterstitialAD interstitialAD) {
                // As in load, a click has effect only in state 2.
                if(state == 2){
                {
                    if(null != adContext.getInterstitialCallback()){
                        adContext.getInterstitialCallback().onClick();
                        uploadAction(requestTime,act,scene,request.getAdviserType(),"5","",traceId,adContext.getChannel(), request.getCodeId());
                    }
                    PositionFactory.click(act,request);
                    AdManagerHolder.clicked(adContext);}
            }

            }

            @Override
            public void onShow(InterstitialAD interstitialAD) {
                // The exposure is uploaded and counted only in state 2.
                if(state == 2){
                {
                    uploadAction(requestTime,act,scene,request.getAdviserType(), "6","曝光",traceId,adContext.getChannel(), request.getCodeId());
                    PositionFactory.expose(act,request);
                }
                }
            }

            // Adds 1 to exceptList and sets state -1, then hands over or reports failure, then
            // uploads "11".
            @Override
            public void onLoadFail(InterstitialAD interstitialAD, com.wj.richmob.obj.YMAError error) {
                // 获取广告失败
                exceptList.add(1);
                state = -1;
                if (null != nextListener) {
                    nextListener.next();
                } else {
                    if (null != adContext.getInterstitialCallback()) {
                        adContext.getInterstitialCallback().onFail("获取广告失败");
                    }
                }
                uploadAction(requestTime, act, scene, request.getAdviserType(), "11", "获取广告失败", traceId, adContext.getChannel(), request.getCodeId());

            }
        };
            // Any ad left from a prior load is freed before a new one is bound to this listener
            // and load() starts the asynchronous request.
            if (null != interstitialAd) interstitialAd.destroy();
            interstitialAd = new InterstitialAD(act, request.getCodeId(), interstitialAdListener);
            interstitialAd.load();
    }
    /**
     * Builds one AdReportEvent and uploads it through RewardRequest. The tag joins requestType and
     * the milliseconds from requestTime to now, so code 10 with a start 1500 ms earlier gives
     * "10_1500". requestTime must not be null. The position ID comes from adPosId, and the price
     * comes from the field, sent as null while it is -1, so a report made before load success
     * carries no price.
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
