/*
 * Loads and shows one interstitial ad through the Ym load manager, and uploads an AdReportEvent at
 * each stage of a load. Both loads run the same gates in the same order: code id present, slot
 * initialised, request limit, then show limit. In load, a failed gate or a failed SDK callback
 * sets status to -1 and hands control to AdManagerHolder.loadBiddingList. In loadWithCallback,
 * failures go to the NextSourceCallback, or to the interaction listener when it is null, and a 1
 * is appended to bidlist. A success keeps the first returned ad and sets status 1, and showWith
 * then displays it. Either load must run before getAdType or report, because both read the slot
 * fields those loads set.
 */
package app.ad.adapter.ym;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.qubianym.YmInterstitialAd;
import com.qubianym.YmLoadManager;
import com.qubianym.YmScene;
import com.qubianym.views.YmConfig;

import adsdk.common.json.JsonParser;
import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import ad.manager.AdManagerHolder.NextSourceCallback;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdReportEvent;
import app.ads.manager.model.AdRequest;
import adsdk.mediation.core.factory.PositionFactory;
import app.reward.request.RewardRequest;
import app.ads.manager.util.AdSdkUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* Ym 交互广告
* */

public class YmInteractionAdapter extends AdAdapter {
    /**
     * Holds the first ad of the latest successful load and is replaced by the next one; while it
     * is null, showWith returns without showing anything.
     */
    public YmInterstitialAd interstitialAd;

    /**
     * Set only after the code id check passes and read back in the callbacks, so each report of
     * this load measures elapsed time from the same start.
     */
    public Date loadTime;

    /**
     * Copied into every report, so it holds the slot of the most recent load or loadWithCallback call.
     */
    public String slotId;

    /**
     * Set by both loads. getAdType reads its source type.
     */
    public AdRequest slot;

    //0,未赋值；-1，加载失败；1，加载成功；2，广告已展示
    public int status = 0;

    /**
     * -1 means no price: report then sends null in place of a number, and getEcpm returns -1 as it
     * is.
     */
    public int price = -1;


    @Override
    public void load(AdContext manager, AdRequest slot) {
        manager.prepare();
        // The app id is passed on as requestId to getSDKID and as the appId of every report.
        String requestId = manager.getAppId();
        String p = manager.getPosition();
        Activity a = manager.getActivity();

        // passThrough receives the context, the slot and this adapter before any gate runs, so it
        // is reached even when the load fails right after.
        PositionFactory.passThrough(manager, slot, this);

        this.slotId = slot.getSlotId();
        this.slot = slot;

        // No report is sent for a missing code id, because loadTime has not been set at this
        // point.
        if (slot.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_YmInteraction_" + "该类型代码位ID没有申请，请联系管理员");
            status = -1;
            AdManagerHolder.loadBiddingList(manager);
            return;
        }
        loadTime = new Date();

        // The match is on the slot id, not the code id, against the set of initialised slots that
        // AdSdkUtil returns for this activity.
        if (!AdSdkUtil.getInitializedSlots(a).contains(slot.getSlotId())) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");

            status = -1;
            AdManagerHolder.loadBiddingList(manager);

            report(loadTime,a,p,slot.getSourceType(),"7","请求失败，未初始化",requestId,manager.getUserId(),slot.getCodeId());

            return;
        }

        //判断某代码位请求次数限制
        int limit = PositionFactory.checkRequestLimit(a,slot,loadTime);
        // The load goes ahead only when checkRequestLimit returns -1. Any other value blocks it
        // and is written into both the log line and the report message.
        if (-1 != limit ){//请求次数限制
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_YmInteraction_" + "超过请求次数，请"+limit+"秒后再试");

            status = -1;
            AdManagerHolder.loadBiddingList(manager);

            report(loadTime,a,p,slot.getSourceType(),"7","超过请求次数，请"+limit+"秒后再试",requestId,manager.getUserId(),slot.getCodeId());

            return;
        }

        //判断某代码位展现次数限制
        Map<String,Object> extraParams = new HashMap<>();
        // extraParams is a fresh map handed to checkShowLimit, and nothing here reads it
        // afterwards.
        int displayLimit = PositionFactory.checkShowLimit(a,slot,loadTime,extraParams);
        if (-1 != displayLimit ){//展现次数限制
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_YmInteraction_" + "超过展现次数，请"+displayLimit+"秒后再试");

            status = -1;
            AdManagerHolder.loadBiddingList(manager);

            report(loadTime,a, p,slot.getSourceType(),"7","超过展现次数，请"+displayLimit+"秒后再试",requestId,manager.getUserId(),slot.getCodeId());

            return;
        }

        // getSDKID is called only after all four gates have passed, so blocked loads never reach
        // it.
        manager.getInteractionListener().getSDKID(slot.getSourceType(),requestId);
        // Load mode 3 selects loadYmInterstitialAd, and every other mode uses loadInterstitialAd
        // with the same scene and listener.
        boolean nUseLoadManager = slot.getLoadMode() == 3;

        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___YmInteraction_TbAppTest_loadId=" + slot.getCodeId());

        // The test config is parsed once, and the callbacks below capture and read this same map.
        Map<String, String> testMap = JsonParser.parse(AdSdkUtil.getTestConfig(a.getApplicationContext()), Map.class);
        // A type 9 report is sent before the request only when this flag evaluates to 1.
        if(NumberUtils.toInteger(testMap.get(""),1).intValue() ==  1) {
            report(loadTime, a, p, slot.getSourceType(), "9", "", requestId, manager.getUserId(), slot.getCodeId());
        }
        // The scene carries only the code id as its position id, and no user id is set on it.
        YmScene ymScene = new YmScene.Builder().setPosId(slot.getCodeId()).build();

        YmLoadManager.InterstitialAdListener listener = new YmLoadManager.InterstitialAdListener() {
            @Override
            public void onInterstitialAdSuccess(List<YmInterstitialAd> list) {
                // A null or empty list is treated like an error: onLoadResult, then onFail, status
                // -1, loadBiddingList and a type 7 report.
                if (list == null || list.size() == 0) {
                    manager.getInteractionListener().onLoadResult(slot.getSourceType());
                    manager.getInteractionListener().onFail("返回的广告对象为空");

                    status = -1;

                    AdManagerHolder.loadBiddingList(manager);

                    report(loadTime, a, p, slot.getSourceType(), "7", "返回的广告对象为空", requestId, manager.getUserId(), slot.getCodeId());
                    return;
                }

                // Only the first ad is kept, and any further ads in the list are dropped.
                interstitialAd = list.get(0);
                manager.getInteractionListener().onLoadResult(slot.getSourceType());

                // status becomes 1 before onSuccess runs, so a listener that calls getState from
                // inside onSuccess already sees the loaded state.
                status = 1;
                manager.getInteractionListener().onSuccess(YmInteractionAdapter.this);

                report(loadTime, a, p, slot.getSourceType(), "6", "", requestId, manager.getUserId(), slot.getCodeId());

                // The type 10 report follows the outcome report on both the success and error
                // paths, gated by the same flag as the type 9 report.
                if(NumberUtils.toInteger(testMap.get(""),1).intValue() ==  1){
                    report(loadTime,a, p,slot.getSourceType(),"10","",requestId,manager.getUserId(),slot.getCodeId());
                }
            }

            @Override
            public void onError(int code, String msg) {
                manager.getInteractionListener().onLoadResult(slot.getSourceType());
                manager.getInteractionListener().onFail(msg);

                status = -1;
                AdManagerHolder.loadBiddingList(manager);

                // The SDK error code only reaches the log; the report carries msg alone.
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___YmInteraction_p=" + p + "    loadObjectCode=" + code + "   errdetail=" + msg);

                report(loadTime,a,p,slot.getSourceType(),"7",msg,requestId,manager.getUserId(),slot.getCodeId());

                if(NumberUtils.toInteger(testMap.get(""),1).intValue() ==  1){
                    report(loadTime,a, p,slot.getSourceType(),"10","",requestId,manager.getUserId(),slot.getCodeId());
                }
            }
        };

        if (nUseLoadManager)
            YmConfig.getLoadManager().loadYmInterstitialAd(a, ymScene, listener);
        else
            YmConfig.getLoadManager().loadInterstitialAd(a, ymScene, listener);
    }

    @Override
    public void showWith(Activity activity) {
        // status is set to 2 even when no ad is held, so getState returns 2 after any showWith
        // call.
        status = 2;
        if (interstitialAd == null)
            return;
        interstitialAd.showInterstitialAd(activity);
    }

    @Override
    public int getEcpm() {
        return price;
    }

    @Override
    public AdPlatform getAdType() {
        // Throws NullPointerException if neither load has set slot yet.
        return AdPlatform.of(slot.getSourceType());
    }

    @Override
    public int getState() {
        return status;
    }

    /**
     * Empty body, so a bid result changes neither price nor status.
     */
    @Override
    public void notifyBidResult(int winPrice, int loseReason, AdPlatform winPlatform) {

    }

    /**
     * Bidding load. A failure goes to source.onFailed, or to the listener's onFail when source is
     * null, and never changes status. A loaded ad sets status 1 and goes to source.onLoaded or to
     * the listener's onSuccess.
     */
    @Override
    public void loadWithCallback(AdContext manager, NextSourceCallback source, List<Integer> bidlist) {
        manager.prepare();
        String requestId = manager.getAppId();
        String p = manager.getPosition();
        Activity a = manager.getActivity();
        // The slot comes from the context and is stored into this.slot in the same statement.
        // Unlike load, passThrough is not called here.
        AdRequest slot = this.slot = manager.getAdRequest();

        this.slotId = slot.getSlotId();

        // Only source, or the listener without one, is told here. No report is sent, and bidlist
        // gets a 1.
        if (slot.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_YmInteraction_" + "该类型代码位ID没有申请，请联系管理员");
            bidlist.add(1);
            if (source != null) source.onFailed();
            else manager.getInteractionListener().onFail("该类型代码位ID没有申请，请联系管理员");
            return;
        }
        // d is local, so the loadTime field keeps whatever value load last gave it.
        Date d = new Date();

        if (!AdSdkUtil.getInitializedSlots(a).contains(slot.getSlotId())) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");

            bidlist.add(1);
            if (source != null)
                source.onFailed();
            else
                manager.getInteractionListener().onFail("请求失败，未初始化");
            report(d,a,p,slot.getSourceType(),"7","请求失败，未初始化",requestId,manager.getUserId(),slot.getCodeId());

            return;
        }

        //判断某代码位请求次数限制
        int limit = PositionFactory.checkRequestLimit(a,slot,d);
        if (-1 != limit ){//请求次数限制
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_YmInteraction_" + "超过请求次数，请"+limit+"秒后再试");

            bidlist.add(1);
            if (source != null) source.onFailed();
            else manager.getInteractionListener().onFail("超过请求次数，请"+limit+"秒后再试");

            report(d,a,p,slot.getSourceType(),"7","超过请求次数，请"+limit+"秒后再试",requestId,manager.getUserId(),slot.getCodeId());

            return;
        }

        //判断某代码位展现次数限制
        Map<String,Object> extraParams = new HashMap<>();
        int displayLimit = PositionFactory.checkShowLimit(a,slot,d,extraParams);
        if (-1 != displayLimit ){//展现次数限制
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_YmInteraction_" + "超过展现次数，请"+displayLimit+"秒后再试");

            bidlist.add(1);
            if (source != null) source.onFailed();
            else manager.getInteractionListener().onFail("超过展现次数，请"+displayLimit+"秒后再试");

            report(d,a,p,slot.getSourceType(),"7","超过展现次数，请"+displayLimit+"秒后再试",requestId,manager.getUserId(),slot.getCodeId());

            return;
        }

        manager.getInteractionListener().getSDKID(slot.getSourceType(),requestId);
        boolean nUseLoadManager = slot.getLoadMode() == 3;

        // The type 9 report is sent here on every request that passes the gates, without
        // consulting the test config.
        report(d, a, p, slot.getSourceType(), "9","", requestId, manager.getUserId(), slot.getCodeId());
        YmScene ymScene = new YmScene.Builder().setPosId(slot.getCodeId()).build();

        YmLoadManager.InterstitialAdListener listener = new YmLoadManager.InterstitialAdListener() {
            @Override
            public void onInterstitialAdSuccess(List<YmInterstitialAd> list) {
                if (list == null || list.size() == 0) {
                    manager.getInteractionListener().onLoadResult(slot.getSourceType());
                    if (source != null) source.onFailed();
                    else manager.getInteractionListener().onFail("返回的广告对象为空");

                    report(d, a, p, slot.getSourceType(), "7", "返回的广告对象为空", requestId, manager.getUserId(), slot.getCodeId());

                    // Every failure path appends a 1 to bidlist after notifying the callback, and
                    // a success appends nothing.
                    bidlist.add(1);

                    return;
                }

                interstitialAd = list.get(0);
                manager.getInteractionListener().onLoadResult(slot.getSourceType());

                status = 1;
                // source takes priority; the listener's onSuccess runs only when source is null.
                if (source != null) source.onLoaded(YmInteractionAdapter.this);
                else manager.getInteractionListener().onSuccess(YmInteractionAdapter.this);

                report(d,a, p,slot.getSourceType(),"6","",requestId,manager.getUserId(),slot.getCodeId());

            }

            @Override
            public void onError(int code, String msg) {
                manager.getInteractionListener().onLoadResult(slot.getSourceType());
                if (source != null) source.onFailed();
                else manager.getInteractionListener().onFail(msg);

                report(d,a, p,slot.getSourceType(),"7",msg,requestId,manager.getUserId(),slot.getCodeId());

                bidlist.add(1);
            }
        };

        if (nUseLoadManager)
            YmConfig.getLoadManager().loadYmInterstitialAd(a, ymScene, listener);
        else
            YmConfig.getLoadManager().loadInterstitialAd(a, ymScene, listener);
    }

    /**
     * The time string is the type, an underscore, and the milliseconds since d, so type "7" after
     * 250 ms gives "7_250". The slot id is read from the field and not passed in, so a late
     * callback reports whichever slot was loaded most recently. sdkRequestId carries the code id.
     */
    public final void report(Date d,Activity a,String p,int sourceType,String type,String msg,String requestId,String thirdUserId,String sdkRequestId){
        String time = type + "_" + (new Date().getTime() - d.getTime());
        AdReportEvent event = new AdReportEvent();
        event.setActivity(a);
        event.setOrderNo(p);
        event.setSourceType(sourceType);
        event.setType(type);
        event.setMessage(msg);
        event.setAppId(requestId);
        event.setTime(time);
        event.setUserId(thirdUserId);
        event.setCodeId(sdkRequestId);
        event.setSlotId(slotId);
        event.setPrice(price == -1 ? null : price);
        RewardRequest.uploadActions(event);
    }
}
