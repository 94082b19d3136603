/*
 * Wraps an SDK RewardVideoAd in the AdAdapter and RewardVideoAdapter contracts, loading one
 * rewarded video per call and uploading a report per stage through reportLoadEvent. As in the
 * interstitial adapter, both load paths run the same four gates before creating the ad and calling
 * loadAd. load records each outcome in status and calls AdManagerHolder.loadBiddingList.
 * loadWithCallback instead appends 1 to tBlack, moves to the next source or calls onFail, and
 * shows the video as soon as it is ready. onVideoFinished and onReward share the rewarded field,
 * so whichever fires first calls adExtra.rewardVerify and the other returns early; exposure is
 * reported with code 10 and the reward with code 11.
 */
package ad.octopus.adapter;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.octopus.ad.RewardVideoAd;
import com.octopus.ad.RewardVideoAdListener;

import ad.manager.AdManagerHolder;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;
import app.ads.manager.model.AdReportEvent;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.util.AdSdkUtil;
import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.adapter.RewardVideoAdapter;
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
 * Fields are public and belong to the instance. Each load replaces rewardVideoAd, adRequest and
 * placementId, while rewarded carries over from one load to the next.
 */
public class OctopusRewardVideoAdapter extends AdAdapter implements RewardVideoAdapter {
    public RewardVideoAd rewardVideoAd;
    public Date requestTime;
    public AdRequest adRequest;
    public String placementId;
    /**
     * load writes -1 on every failure and 1 in onAdReady, and showWith writes 2. loadWithCallback
     * changes it only through its automatic showWith.
     */
    public int status = 0;//广告的状态
    /**
     * Returned by getEcpm and copied into reports, where -1 becomes a null rank. This class only
     * reads it.
     */
    public int rank = -1;
    /**
     * Set by whichever of onVideoFinished or onReward runs first, in either load path. This class
     * never sets it back to false, so after one reward on an instance, later loads on that same
     * instance skip both reward branches.
     */
    public boolean rewarded = false;//奖励已发放

    /**
     * Every exit sets status before calling AdManagerHolder.loadBiddingList, so any state read
     * during that call already holds this attempt's result. A code ID gate failure sends no
     * report; the initialization and limit failures upload code 7 with their message.
     */
    @Override
    public void load(AdContext adContext, AdRequest adRequest) {
        AdExtra adExtra = adContext.getAdExtra();
        String posKey = adContext.getPosKey();
        String pageId = adContext.getPageId();
        Activity context = adContext.getActivity();

        // Runs before any field is set or any check is made, with this adapter as the target.
        // loadWithCallback does not make this call.
        PositionFactory.passThrough(adContext, adRequest, this);

        placementId = adRequest.getPlacementId();

        this.adRequest = adRequest;

        // Returns before requestTime is set for this attempt, which is why this exit alone sends
        // no report.
        if (adRequest.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_该类型代码位ID没有申请，请联系管理员");
            status = -1;
            AdManagerHolder.loadBiddingList(adContext);
            return;
        }

        // A field, not a local. The listener reads it when each callback fires, so a later load
        // shifts the durations reported for the earlier ad's callbacks.
        requestTime = new Date();

        // Checked against the placement ID. A placement that is missing from the initialized set
        // fails here whatever its code ID is.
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

        // -1 means the request limit allows this load. Any other value is the wait in seconds: a
        // return of 45 sets status to -1, calls loadBiddingList and reports code 7 with 45 in the
        // message.
        int timerSec = PositionFactory.checkDailyLimit(context, adRequest, requestTime);
        if (-1 != timerSec) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_超过请求次数，请" + timerSec + "秒后再试");
            String errorMsg = "超过请求次数，请" + timerSec + "秒后再试";
            status = -1;
            AdManagerHolder.loadBiddingList(adContext);

            String msg = "超过请求次数，请" + timerSec + "秒后再试";
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        // Same -1 rule, applied to the display limit and checked only after the request limit has
        // passed.
        timerSec = PositionFactory.checkDailyLimitIntoMap(context, adRequest, requestTime, map);
        if (-1 != timerSec) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_超过展现次数，请" + timerSec + "秒后再试");
            String errorMsg = "超过展现次数，请" + timerSec + "秒后再试";
            status = -1;
            AdManagerHolder.loadBiddingList(adContext);

            String msg = "超过展现次数，请" + timerSec + "秒后再试";
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            return;
        }

        // Reached only when all four gates pass, and before the request report is sent.
        adContext.getRewardVideoListener().getSDKID(adRequest.getPlatformId(), posKey);

        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___OctopusRewardVideo_TbAppTest_loadId=" + adRequest.getCodeId());

        //配置开关为1(默认)时上报请求
        Map config = JsonParser.parseObject(AdSdkUtil.getConfig(context.getApplicationContext()), Map.class);
        Object flagObj = config.get("");
        boolean testFlag = NumberUtils.toInteger(flagObj, 1) == 1;
        // Only this path makes the code 9 report depend on the flag; loadWithCallback always sends
        // it.
        if (testFlag){
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "9", "", posKey, adContext.getExtra(), adRequest.getCodeId());
        }

        // The listener captures adContext, adRequest, adExtra, posKey and pageId from this call,
        // and reads requestTime, placementId, rank and rewarded from the fields.
        rewardVideoAd = new RewardVideoAd(context, adRequest.getCodeId(), new RewardVideoAdListener() {
            @Override
            public void onEvent(int event, String errorCode) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onEvent " + event + " " + errorCode);
            }

            @Override
            public void onVideoFinished(Object o) {
                Log.d(LogConfig.TAG, "Octopus RewardVideo 2   onVideoFinished");
                // Reward verification is requested here, when the video finishes, or in onReward,
                // whichever comes first; only that one also sends code 11.
                if (rewarded)
                    return;
                // rewarded is set before rewardVerify runs, so if onReward arrives during that
                // call it already sees true and returns.
                rewarded = true;
                adExtra.rewardVerify(rewardVideoAd.getExtraVerifyOptions(), OctopusRewardVideoAdapter.this);
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "11", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onVideoCached(Object o) {
                Log.d(LogConfig.TAG, "Octopus RewardVideo 2  onVideoCached");
            }

            @Override
            public void onAdvLoadError(Object o, int errorCode, String errorMsg) {
                //等价于 onError
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdvLoadError " + errorMsg + "...");
                // The three SDK failure callbacks match a gate failure: status -1, then
                // loadBiddingList, then code 7 with the SDK's message.
                status = -1;
                AdManagerHolder.loadBiddingList(adContext);

                String msg = errorMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdClicked(Object o, String url) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdClicked " + url);
                if (adExtra != null)
                    adExtra.onAdClicked(OctopusRewardVideoAdapter.this);
                String msg = "";
                // Every click sends its own code 2 report.
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "2", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdClosed(Object o) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdClosed.");
                if (adExtra != null)
                    adExtra.onAdClosed(OctopusRewardVideoAdapter.this);
                String msg = "";
                // Closing is reported with code 12 whether or not a reward was granted.
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "12", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdExposure(Object o) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdExposure.");
                if (adExtra != null)
                    adExtra.onAdImpression(null, OctopusRewardVideoAdapter.this);
                String msg = "";
                // Exposure uses code 10 in this adapter, leaving code 11 for the single reward
                // report.
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "10", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdLoadFailed(Object o, int errCode, String errMsg) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdLoadFailed error:" + errCode + "-" + errMsg);
                status = -1;
                AdManagerHolder.loadBiddingList(adContext);
                String msg = errMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdPLayerError(String adId, String errMsg) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdPLayerError " + errMsg);
                status = -1;
                AdManagerHolder.loadBiddingList(adContext);
                String msg = errMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdReady(Object o) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdReady.");
                // This is the only success path in load. status becomes 1 before loadBiddingList,
                // adExtra is then told, and code 1 is reported. The video waits for showWith.
                status = 1;
                AdManagerHolder.loadBiddingList(adContext);
                if (adExtra != null)
                    adExtra.onAdLoaded(OctopusRewardVideoAdapter.this);

                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "1", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onVideoPlayComplete(Object o) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onVideoPlayComplete.");
                // Playback start and completion only notify adExtra. They send no report and grant
                // no reward, because the reward comes only from onVideoFinished or onReward.
                if (adExtra != null)
                    adExtra.onVideoPlayComplete(OctopusRewardVideoAdapter.this);
            }

            @Override
            public void onVideoPlayStart(Object o) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onVideoPlayStart.");
                if (adExtra != null)
                    adExtra.onVideoPlayStart(OctopusRewardVideoAdapter.this);
            }
            @Override
            public void onReward(Object o) {
                Log.d(LogConfig.TAG, "Octopus RewardVideo  onReward");
                if (rewarded)
                    return;
                rewarded = true;
                adExtra.rewardVerify(rewardVideoAd.getExtraVerifyOptions(), OctopusRewardVideoAdapter.this);
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "11", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }
        });

        // Only starts the request. The outcome arrives later through the listener's callbacks.
        rewardVideoAd.loadAd();
    }


    /**
     * status is set to 2 before the null and loaded checks, so it reads 2 even when nothing was
     * shown. The SDK shows the ad without using the activity argument.
     */
    @Override
    public void showWith(Activity activity) {
        status = 2;
        if(null == rewardVideoAd)
            return;
        if (rewardVideoAd.isLoaded())
            rewardVideoAd.show();
    }

    /**
     * Returns rank unchanged, so -1 unless the public field has been written.
     */
    @Override
    public int getEcpm() {
        return rank;
    }

    /**
     * Requires an earlier load or loadWithCallback, because adRequest is set only there.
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
     * Builds and uploads one AdReportEvent. ret is stored alone and again with the milliseconds
     * elapsed since requestTime, and the placement and rank come from the fields rather than the
     * parameters.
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
        // For example, ret 11 with the reward arriving 32000 ms after requestTime gives 11_32000.
        // A null requestTime is never passed here, because the code ID exit returns before any
        // report.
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
        event.setPlacementId(placementId);
        // -1 becomes null, so an unset rank is uploaded without a number.
        event.setRank(rank == -1 ? null : rank);
        RewardRequest.uploadActions(event);
    }

    /**
     * Left empty, so bid results change no state in this adapter.
     */
    @Override
    public void notifyBidResult(int event, int code, AdPlatform adInfo) {

    }

    /**
     * Every failure appends 1 to tBlack and then either calls nextSourceCallback.loadNext or, when
     * it is null, the reward listener's onFail, never both. Neither status nor loadBiddingList is
     * used here. requestTime is a local, so this ad's durations are measured from its own request.
     */
    @Override
    public void loadWithCallback(AdContext adContext, AdManagerHolder.NextSourceCallback nextSourceCallback, List<Integer> tBlack) {
        AdExtra adExtra = adContext.getAdExtra();
        String posKey = adContext.getPosKey();
        String pageId = adContext.getPageId();
        Activity context = adContext.getActivity();
        // Taken from the context, and kept in the adRequest field for getAdType.
        AdRequest adRequest = adContext.getAdRequest();
        this.adRequest = adRequest;

        placementId = adRequest.getPlacementId();

        // Returns with no report; with a null nextSourceCallback the listener's onFail is told.
        if (adRequest.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_该类型代码位ID没有申请，请联系管理员");
            tBlack.add(1);//加入黑名单
            if(null != nextSourceCallback)
                nextSourceCallback.loadNext();
            else
                adContext.getRewardVideoListener().onFail("该类型代码位ID没有申请，请联系管理员");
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
                adContext.getRewardVideoListener().onFail("请求失败，未初始化");

            // The failure report is uploaded only after the next source has been started or onFail
            // has been called.
            String errorMsg = "请求失败，未初始化";
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", errorMsg, posKey, adContext.getExtra(), adRequest.getCodeId());
            return;
        }

        int timerSec = PositionFactory.checkDailyLimit(context, adRequest, requestTime);
        if (-1 != timerSec) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_超过请求次数，请" + timerSec + "秒后再试");
            String errorMsg = "超过请求次数，请" + timerSec + "秒后再试";
            tBlack.add(1);//加入黑名单
            if(null != nextSourceCallback)
                nextSourceCallback.loadNext();
            else
                adContext.getRewardVideoListener().onFail("超过请求次数，请" + timerSec + "秒后再试");

            String msg = "超过请求次数，请" + timerSec + "秒后再试";
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        timerSec = PositionFactory.checkDailyLimitIntoMap(context, adRequest, requestTime, map);
        if (-1 != timerSec) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_OctopusRewardVideo_超过展现次数，请" + timerSec + "秒后再试");
            String errorMsg = "超过展现次数，请" + timerSec + "秒后再试";
            tBlack.add(1);//加入黑名单
            if(null != nextSourceCallback)
                nextSourceCallback.loadNext();
            else
                adContext.getRewardVideoListener().onFail("超过展现次数，请" + timerSec + "秒后再试");

            String msg = "超过展现次数，请" + timerSec + "秒后再试";
            reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            return;
        }

        adContext.getRewardVideoListener().getSDKID(adRequest.getPlatformId(), posKey);

        // Sent without the flag check that load applies.
        reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "9", "", posKey, adContext.getExtra(), adRequest.getCodeId());

        RewardVideoAdListener listener;
        rewardVideoAd = new RewardVideoAd(context, adRequest.getCodeId(), listener = new RewardVideoAdListener() {
            @Override
            public void onEvent(int event, String errorCode) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onEvent " + event + " " + errorCode);
            }

            @Override
            public void onVideoFinished(Object o) {
                Log.d(LogConfig.TAG, "Octopus RewardVideo 2   onVideoFinished");
                // Same once-only rule as in load, using the same instance field, so a reward
                // already granted through an earlier load of this instance also blocks this one.
                if (rewarded)
                    return;
                rewarded = true;
                adExtra.rewardVerify(rewardVideoAd.getExtraVerifyOptions(), OctopusRewardVideoAdapter.this);
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "11", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onVideoCached(Object o) {
                Log.d(LogConfig.TAG, "Octopus RewardVideo 2  onVideoCached");
            }

            @Override
            public void onAdvLoadError(Object o, int errorCode, String errorMsg) {
                //等价于 onError
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdvLoadError " + errorMsg + "...");
                // SDK failures here follow the gate order: tBlack, then the hand-off, then a code
                // 7 report with the SDK's message.
                tBlack.add(1);//加入黑名单
                if(null != nextSourceCallback)
                    nextSourceCallback.loadNext();
                else
                    adContext.getRewardVideoListener().onFail(errorMsg);
                String msg = errorMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdClicked(Object o, String url) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdClicked " + url);
                if (adExtra != null)
                    adExtra.onAdClicked(OctopusRewardVideoAdapter.this);
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "2", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdClosed(Object o) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdClosed.");
                if (adExtra != null)
                    adExtra.onAdClosed(OctopusRewardVideoAdapter.this);
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "12", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdExposure(Object o) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdExposure.");
                if (adExtra != null)
                    adExtra.onAdImpression(null, OctopusRewardVideoAdapter.this);
                String msg = "";
                // Code 10 for exposure, as in load.
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "10", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdLoadFailed(Object o, int errCode, String errMsg) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdLoadFailed error:" + errCode + "-" + errMsg);
                tBlack.add(1);//加入黑名单
                if(null != nextSourceCallback)
                    nextSourceCallback.loadNext();
                else
                    adContext.getRewardVideoListener().onFail(errMsg);
                String msg = errMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdPLayerError(String adId, String errMsg) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdPLayerError " + errMsg);
                tBlack.add(1);//加入黑名单
                if(null != nextSourceCallback)
                    nextSourceCallback.loadNext();
                else
                    adContext.getRewardVideoListener().onFail(errMsg);
                String msg = errMsg;
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "7", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onAdReady(Object o) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onAdReady.");
                if (adExtra != null)
                    adExtra.onAdLoaded(OctopusRewardVideoAdapter.this);
                // A ready video is shown at once. showWith sets status to 2 and shows it if the
                // SDK reports it loaded, all before the code 1 report.
                showWith(context);

                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "1", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }

            @Override
            public void onVideoPlayComplete(Object o) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onVideoPlayComplete.");
                // Notifies adExtra only. The reward still depends on onVideoFinished or onReward.
                if (adExtra != null)
                    adExtra.onVideoPlayComplete(OctopusRewardVideoAdapter.this);
            }

            @Override
            public void onVideoPlayStart(Object o) {
                Log.d(LogConfig.TAG, "OctopusRewardVideo onVideoPlayStart.");
                if (adExtra != null)
                    adExtra.onVideoPlayStart(OctopusRewardVideoAdapter.this);
            }
            @Override
            public void onReward(Object o) {
                Log.d(LogConfig.TAG, "Octopus RewardVideo  onReward");
                if (rewarded)
                    return;
                rewarded = true;
                adExtra.rewardVerify(rewardVideoAd.getExtraVerifyOptions(), OctopusRewardVideoAdapter.this);
                String msg = "";
                reportLoadEvent(requestTime, context, pageId, adRequest.getPlatformId(), "11", msg, posKey, adContext.getExtra(), adRequest.getCodeId());
            }
        });

        // Only starts the request. Readiness and failure arrive through the listener above, which
        // may show the video at once.
        rewardVideoAd.loadAd();
    }
}
