/*
 * Wraps an SDK InterstitialAd in the AdAdapter contract, loading one interstitial per call and
 * uploading an AdReportEvent for each stage through reportLoadEvent. Both load paths apply the
 * same gates in the same order: empty code ID, placement not among the initialized IDs, request
 * limit, then display limit. Only after all four gates pass do they create the ad, attach a
 * listener and call loadAd. load records each outcome in status and then calls
 * AdManagerHolder.loadBiddingList. loadWithCallback never uses loadBiddingList: on any failure it
 * appends 1 to tBlack and either starts the next source or calls the listener's onFail, and it
 * shows a ready ad at once. showWith, getState, getEcpm and getAdType read the public fields that
 * the last load left behind.
 */
package ad.octopus.adapter;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.octopus.ad.AdListener;
import com.octopus.ad.InterstitialAd;

import ad.manager.AdManagerHolder;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;
import app.ads.manager.model.AdReportEvent;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.util.AdSdkUtil;
import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import app.reward.request.RewardRequest;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance holds one ad at a time. Each load call replaces interstitialAd, adRequest and
 * placementId, so the getters and any later report reflect the most recent load.
 */
public class OctopusInterstitialAdapter extends AdAdapter {
    /**
     * Starts at 0. load sets it to -1 on every failure and to 1 in onAdReady, and showWith sets it
     * to 2 whether or not anything is shown. loadWithCallback never writes it directly, so on that
     * path it changes only through the automatic showWith, to 2.
     */
    public int status = 0;
    /**
     * Returned by getEcpm and copied into every report, where -1 becomes a null rank. This class
     * only reads it.
     */
    public int rank = -1;
    public String placementId;
    /**
     * Set by load just before the initialization check. The load listener reads this field when
     * each callback fires, so calling load again changes the durations reported for callbacks of
     * the earlier ad. loadWithCallback uses its own local time instead.
     */
    public Date requestTime;
    /**
     * Stays null until a load passes all four gates, and each such pass replaces it; showWith
     * checks it for null.
     */
    public InterstitialAd interstitialAd;
    /**
     * Read by getAdType. Both load paths set it before the code ID check, so it is already current
     * even when a load returns at the first gate.
     */
    public AdRequest adRequest;


    /**
     * Every exit sets status before calling AdManagerHolder.loadBiddingList, so any state read
     * during that call already holds this attempt's result. The empty code ID exit sends no report
     * because requestTime is not yet set for this attempt. The other three gate exits each upload
     * code 7 with the gate's message.
     */
    @Override
    public void load(AdContext adContext, AdRequest adRequest) {
        AdExtra adExtra = adContext.getAdExtra();
        String posKey = adContext.getPosKey();
        String pageId = adContext.getPageId();
        Activity context = adContext.getActivity();

        // Runs before any field is set or any check is made, with this adapter as the target.
        // loadWithCallback has no such call and reads its request from adContext instead.
        PositionFactory.passThrough(adContext, adRequest, this);

        placementId = adRequest.getPlacementId();
        this.adRequest = adRequest;

        if (adRequest.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_OctopusInteraction_该类型代码位ID没有申请，请联系管理员");
            status = -1;
            AdManagerHolder.loadBiddingList(adContext);
            return;
        }

        // Fixed before the first report, so every duration for this attempt, including gate
        // failures, is measured from this moment.
        requestTime = new Date();
        // The set is checked against the placement ID, not the code ID. A placement missing from
        // the set fails here even when its code ID is filled in.
        Set set = AdSdkUtil.getInitializedIds(context);
        //没有初始化不请求
        if(!set.contains(adRequest.getPlacementId())){
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            status = -1;
            AdManagerHolder.loadBiddingList(adContext);
            String errorMsg = "请求失败，未初始化";
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", errorMsg, posKey, adContext.getExtra(), adRequest.getCodeId());
            return;
        }

        // A return of -1 lets the load go on. Any other value is a wait in seconds that goes into
        // the message: a return of 30 stops the load, sets status to -1 and reports code 7 with 30
        // in the text.
        int timerSec = PositionFactory.checkDailyLimit(context, adRequest, requestTime);
        if (-1 != timerSec) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_OctopusInteraction_超过请求次数，请" + timerSec + "秒后再试");
            String errorMsg = "超过请求次数，请" + timerSec + "秒后再试";
            status = -1;
            AdManagerHolder.loadBiddingList(adContext);
            String msg = "超过请求次数，请" + timerSec + "秒后再试";
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        // Same rule, -1 means pass, applied to the display limit. It runs only after the request
        // limit has passed, so a load over both limits reports only the request limit.
        timerSec = PositionFactory.checkDailyLimitIntoMap(context, adRequest, requestTime, map);
        if (-1 != timerSec) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_OctopusInteraction_超过展现次数，请" + timerSec + "秒后再试");
            String errorMsg = "超过展现次数，请" + timerSec + "秒后再试";
            status = -1;
            AdManagerHolder.loadBiddingList(adContext);
            String msg = "超过展现次数，请" + timerSec + "秒后再试";
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            return;
        }

        // Reached only when all four gates pass. The listener receives the platform ID and posKey
        // before the request report goes out.
        adContext.getInterstitialListener().getSDKID(adRequest.getPlatformId(), posKey);

        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___OctopusInteraction_TbAppTest_loadId=" + adRequest.getCodeId());

        //配置开关为1(默认)时上报请求
        Map config = JsonParser.parseObject(AdSdkUtil.getConfig(context.getApplicationContext()), Map.class);
        Object flagObj = config.get("");
        // Unlike loadWithCallback, which always sends the code 9 report, this path sends it only
        // when the flag converts to 1.
        boolean testFlag = NumberUtils.toInteger(flagObj, 1) == 1;
        if (testFlag){
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "9", "", posKey, adContext.getExtra(), adRequest.getCodeId());
        }
        // The listener captures adContext, adRequest, posKey, pageId and adExtra from this call.
        // It reads requestTime, placementId and rank from the fields at the moment each callback
        // fires.
        interstitialAd = new InterstitialAd(context, adRequest.getCodeId(), new AdListener() {
            @Override
            public void onEvent(int what, String uuid) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onEvent " + what + " " + uuid);
            }

            @Override
            public void onAdvLoadError(Object o, int errorCode, String errorMsg) {
                //等价于 onError
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdvLoadError " + errorMsg + "...");
                // The three SDK failure callbacks end the same way as a gate failure: status -1,
                // then loadBiddingList, then a code 7 report carrying the SDK's message.
                status = -1;
                AdManagerHolder.loadBiddingList(adContext);
                String msg = errorMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdClicked(Object o, String url) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdClicked " + url);
                if (adExtra != null)
                    adExtra.onAdClicked(OctopusInterstitialAdapter.this);
                String msg = "";
                // Every click produces its own code 2 report; repeated clicks are not collapsed.
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "2", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdClosed(Object o) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdClosed.");
                if (adExtra != null)
                    adExtra.onAdClosed(OctopusInterstitialAdapter.this);
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "12", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdExposure(Object o) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdExposure.");
                if (adExtra != null)
                    adExtra.onAdImpression(null, OctopusInterstitialAdapter.this);
                String msg = "";
                // Code 11 is also sent by onAdVideoStart and onAdVideoPlayCompletion, so one shown
                // video interstitial can produce up to three code 11 reports.
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "11", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdLoadFailed(Object o, int errCode, String errMsg) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdLoadFailed error:" + errCode + "-" + errMsg);
                status = -1;
                AdManagerHolder.loadBiddingList(adContext);
                String msg = errMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdPLayerError(String adId, String errMsg) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdPLayerError " + errMsg);
                status = -1;
                AdManagerHolder.loadBiddingList(adContext);
                String msg = errMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdReady(Object o) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdReady.");
                // This is the only success path in load. status becomes 1 before loadBiddingList,
                // then adExtra is told, then code 1 is reported. The ad is not shown here; showing
                // waits for a call to showWith.
                status = 1;
                AdManagerHolder.loadBiddingList(adContext);
                if (adExtra != null)
                    adExtra.onAdLoaded(OctopusInterstitialAdapter.this);
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "1", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdVideoPlayCompletion(String adId) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdVideoPlayCompletion.");
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "11", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdVideoStart(String adId) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdVideoStart.");
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "11", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }
        });
        // Set on the ad before loadAd, so it is in effect from the first request.
        interstitialAd.openAdInNativeBrowser(true);
        // Only starts the request. The outcome arrives later through one of the listener's
        // callbacks.
        interstitialAd.loadAd();
    }


    /**
     * status is set to 2 first, even when interstitialAd is null or not yet loaded; in those cases
     * nothing is shown and no callback follows. The activity argument is not passed on, and show
     * uses the Activity given when the ad was created.
     */
    @Override
    public void showWith(Activity activity) {
        status = 2;
        if(null == interstitialAd)
            return;
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }

    /**
     * Returns rank unchanged, so -1 unless something has written the public rank field.
     */
    @Override
    public int getEcpm() {
        return rank;
    }

    /**
     * Requires an earlier call to load or loadWithCallback, because adRequest is set only there.
     */
    @Override
    public AdPlatform getAdType() {
        return AdPlatform.fromId(adRequest.getPlatformId());
    }
    @Override
    public int getState() {
        return status;
    }

    /**
     * Builds and uploads one AdReportEvent per call. ret is stored as given and also with the
     * elapsed milliseconds appended. At every call site here, sceneId receives posKey, extra
     * receives adContext.getExtra() and reportId receives the code ID.
     */
    public final void reportLoadEvent(Date requestTime,
                                 Activity context,
                                 String pageId,
                                 int pla,
                                 String ret,
                                 String msg,
                                 String sceneId,
                                 String extra,
                                 String reportId){
        // For example, ret 1 with the ad ready 1250 ms after requestTime gives 1_1250. requestTime
        // must not be null, which is why the empty code ID exit in load sends no report.
        String newRet = ret + "_" + ((new Date()).getTime() - requestTime.getTime());
        AdReportEvent event = new AdReportEvent();
        event.setActivity(context);
        event.setPageId(pageId);
        event.setPlatform(pla);
        event.setRet(ret);
        event.setMessage(msg);
        event.setSceneId(sceneId);
        event.setRetWithDuration(newRet);
        event.setAppUserId(extra);
        event.setReportId(reportId);
        // Taken from the field rather than passed in, so a late report from an earlier ad carries
        // the placement of the latest load.
        event.setPlacementId(placementId);
        // -1 becomes null, so an unset rank is not uploaded as a number. Any other value is boxed
        // as it stands.
        event.setRank(rank == -1 ? null : rank);
        RewardRequest.uploadActions(event);
    }

    /**
     * Left empty, so bid results from the caller change no state in this adapter.
     */
    @Override
    public void notifyBidResult(int event, int code, AdPlatform adInfo) {

    }

    /**
     * Every failure, whether from a gate or from the SDK, appends 1 to tBlack and then calls
     * either nextSourceCallback.loadNext or, when that callback is null, the interstitial
     * listener's onFail, never both. requestTime is a local here, so this ad's callbacks measure
     * time from their own request.
     */
    @Override
    public void loadWithCallback(AdContext adContext, AdManagerHolder.NextSourceCallback nextSourceCallback, List<Integer> tBlack) {
        AdExtra adExtra = adContext.getAdExtra();
        String posKey = adContext.getPosKey();
        String pageId = adContext.getPageId();
        Activity context = adContext.getActivity();
        // Reads the request from the context, and keeps it in the adRequest field for getAdType.
        AdRequest adRequest = adContext.getAdRequest();
        this.adRequest = adRequest;

        placementId = adRequest.getPlacementId();

        // Returns with no report; when nextSourceCallback is null, the listener's onFail is told.
        if (adRequest.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_OctopusInteraction_该类型代码位ID没有申请，请联系管理员");
            tBlack.add(1);//加入黑名单
            if(null != nextSourceCallback)
                nextSourceCallback.loadNext();
            else
                adContext.getInterstitialListener().onFail("该类型代码位ID没有申请，请联系管理员");
            return;
        }

        Date requestTime = new Date();

        Set set = AdSdkUtil.getInitializedIds(context);
        //没有初始化不请求
        if(!set.contains(adRequest.getPlacementId())){
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            tBlack.add(1);//加入黑名单
            if(null != nextSourceCallback)
                nextSourceCallback.loadNext();
            else
                adContext.getInterstitialListener().onFail("请求失败，未初始化");

            String errorMsg = "请求失败，未初始化";
            // The report comes after the hand-off, so the next source has already been started, or
            // onFail called, when this failure is uploaded.
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", errorMsg, posKey, adContext.getExtra(), adRequest.getCodeId());
            return;
        }

        int timerSec = PositionFactory.checkDailyLimit(context, adRequest, requestTime);
        if (-1 != timerSec) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_OctopusInteraction_超过请求次数，请" + timerSec + "秒后再试");
            String errorMsg = "超过请求次数，请" + timerSec + "秒后再试";
            tBlack.add(1);//加入黑名单
            if(null != nextSourceCallback)
                nextSourceCallback.loadNext();
            else
                adContext.getInterstitialListener().onFail("超过请求次数，请" + timerSec + "秒后再试");

            String msg = "超过请求次数，请" + timerSec + "秒后再试";
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        timerSec = PositionFactory.checkDailyLimitIntoMap(context, adRequest, requestTime, map);
        if (-1 != timerSec) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInterstitial_OctopusInteraction_超过展现次数，请" + timerSec + "秒后再试");
            String errorMsg = "超过展现次数，请" + timerSec + "秒后再试";
            tBlack.add(1);//加入黑名单
            if(null != nextSourceCallback)
                nextSourceCallback.loadNext();
            else
                adContext.getInterstitialListener().onFail("超过展现次数，请" + timerSec + "秒后再试");

            String msg = "超过展现次数，请" + timerSec + "秒后再试";
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            return;
        }

        adContext.getInterstitialListener().getSDKID(adRequest.getPlatformId(), posKey);

        reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "9", "", posKey, adContext.getExtra(), adRequest.getCodeId());

        interstitialAd = new InterstitialAd(context, adRequest.getCodeId(), new AdListener() {
            @Override
            public void onEvent(int what, String uuid) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onEvent " + what + " " + uuid);
            }

            @Override
            public void onAdvLoadError(Object o, int errorCode, String errorMsg) {
                //等价于 onError
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdvLoadError " + errorMsg + "...");
                // SDK failures follow the same order as gate failures here: tBlack first, then the
                // hand-off, then the code 7 report with the SDK's message.
                tBlack.add(1);//加入黑名单
                if(null != nextSourceCallback)
                    nextSourceCallback.loadNext();
                else
                    adContext.getInterstitialListener().onFail(errorMsg);

                String msg = errorMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdClicked(Object o, String url) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdClicked " + url);
                if (adExtra != null)
                    adExtra.onAdClicked(OctopusInterstitialAdapter.this);
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "2", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdClosed(Object o) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdClosed.");
                if (adExtra != null)
                    adExtra.onAdClosed(OctopusInterstitialAdapter.this);
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "12", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdExposure(Object o) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdExposure.");
                if (adExtra != null)
                    adExtra.onAdImpression(null, OctopusInterstitialAdapter.this);
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "11", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdLoadFailed(Object o, int errCode, String errMsg) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdLoadFailed error:" + errCode + "-" + errMsg);

                tBlack.add(1);//加入黑名单
                if(null != nextSourceCallback)
                    nextSourceCallback.loadNext();
                else
                    adContext.getInterstitialListener().onFail(errMsg);
                String msg = errMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdPLayerError(String adId, String errMsg) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdPLayerError " + errMsg);
                tBlack.add(1);//加入黑名单
                if(null != nextSourceCallback)
                    nextSourceCallback.loadNext();
                else
                    adContext.getInterstitialListener().onFail(errMsg);
                String msg = errMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdReady(Object o) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdReady.");
                if (adExtra != null)
                    adExtra.onAdLoaded(OctopusInterstitialAdapter.this);
                // A ready ad is shown at once. showWith sets status to 2 and shows the ad if the
                // SDK reports it loaded, and this happens before the code 1 report. status never
                // passes through 1 on this path.
                showWith(context);

                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "1", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdVideoPlayCompletion(String adId) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdVideoPlayCompletion.");
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "11", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdVideoStart(String adId) {
                Log.d(LogConfig.TAG, "OctopusInteraction,onAdVideoStart.");
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "11", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }
        });
        // Set before loadAd, as in load, so it is in effect from the first request.
        interstitialAd.openAdInNativeBrowser(true);
        interstitialAd.loadAd();
    }
}
