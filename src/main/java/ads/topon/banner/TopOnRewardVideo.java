/*
 * Adapts an AnyThink rewarded video ad to the app's ad pipeline through two load paths that share
 * the same fields. load serves a bidding flow: it records loadState and ecpm and calls
 * AdManagerHolder.loadBiddingList after every outcome, and showWith later plays the cached ad.
 * loadWithCallback serves a sequential flow: each failure hands off to the next source through the
 * callback or fails the listener, and a loaded ad is either shown at once or handed to the
 * listener as cached. Both paths run the same gates (code id, initialized placement, request
 * limit, show limit) before creating the SDK ad, and every lifecycle step is sent as a status
 * report through reportStatus.
 */
package ads.topon.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import app.ads.AdManager;
import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.adapter.RewardVideoAdapter;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import app.ads.manager.model.AdConstants;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdReportEvent;
import app.ads.manager.model.AdRequest;
import adsdk.mediation.core.factory.PositionFactory;
import app.reward.request.RewardRequest;
import app.ads.manager.util.AdSdkUtil;
import app.ads.manager.util.AdWinReporter;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listener callbacks created in both load methods write into these public fields, so getEcpm,
 * getState, showWith and reportStatus read whatever the latest callbacks left there.
 */
public class TopOnRewardVideo extends AdAdapter implements RewardVideoAdapter {
    /**
     * The SDK ad created by the latest load; it stays null until a load passes all gates, which is
     * why showWith checks for null.
     */
    public ATRewardVideoAd rewardVideoAd;
    /**
     * Set at the start of both loads and copied into every report, so reportStatus depends on a
     * load having run first.
     */
    public String placementId;
    /**
     * Set by a click; together with isPlayFinished it stops the delayed win report scheduled at
     * play start.
     */
    public boolean isClosed = false;
    /**
     * Set on close and also cancels the pending delayed win report; both flags are cleared by each
     * load once its gates pass.
     */
    public boolean isPlayFinished = false;
    /**
     * One-shot guards per callback kind: index 1 play start, 2 click report, 3 reward, 4 first
     * failure, 5 close. Once set they make repeat callbacks skip the guarded work, and neither
     * load clears them.
     */
    public boolean[] callbackFlags = {false, false, false, false, false, false};
    /**
     * Lets loadWithCallback advance to the next source at most once from a failure callback; each
     * load resets it after its gates pass.
     */
    public boolean retried = false;
    /**
     * Filled by PositionFactory.checkShowLimit during a load and passed to applySaveLimit at play
     * start, so the show-limit check has to run before the play-start save.
     */
    public Map<String, Object> extraParams = null;
    /**
     * In load, -1 after any gate or SDK failure and 1 after a successful load; showWith sets 2; 0
     * before any of these. loadWithCallback never changes it.
     */
    public int loadState = 0;
    /**
     * Written only by load's failure callbacks: the first failure text, kept because
     * callbackFlags[4] blocks later overwrites.
     */
    public String errorMessage;
    /**
     * Price in cents, e.g. an SDK eCPM of 1.5 becomes 150 before resolvePrice; -1 means no price
     * yet and is reported as null.
     */
    public int ecpm = -1;
    /**
     * The request of the latest load; getAdType reads its source.
     */
    public AdRequest request;
    /**
     * Start time of load; reportStatus subtracts it from the current time to get elapsed
     * milliseconds.
     */
    public Date loadTime;

    /**
     * Bidding-path load. Each early exit sets loadState to -1 and calls loadBiddingList so the
     * bidding flow learns of the failure; only the uninitialized and limit exits also send status
     * 7. After the gates it resets the close, finish and retry flags, builds the SDK ad, attaches
     * the listener and starts one load.
     */
    @Override
    public void load(AdContext adContext, AdRequest adRequestInner) {
        // prepare() runs before any of the context getters below are read.
        adContext.prepare();
        String sessionId = adContext.getAppId();
        String adAppName = adContext.getAdAppName();
        Activity activity = adContext.getActivity();
        // Called before any gate, so it runs even for loads rejected below.
        PositionFactory.passThrough(adContext, adRequestInner, this);
        this.placementId = adRequestInner.getPlacementId();
        request=adRequestInner;
        // Rejected before loadTime is set; this exit sends no status report.
        if (adRequestInner.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_该类型代码位ID没有申请，请联系管理员");
            loadState = -1;
            AdManagerHolder.loadBiddingList(adContext);
            return;
        }
        loadTime = new Date();
        List init = AdSdkUtil.getInitializedPositions(activity);
        // Placements missing from the list that AdSdkUtil returns for this activity are rejected
        // as uninitialized.
        if (!init.contains(adRequestInner.getPlacementId())) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            loadState = -1;
            AdManagerHolder.loadBiddingList(adContext);
            reportStatus(loadTime, activity, adAppName, adRequestInner.getSource(), "7", "请求失败，未初始化", sessionId,adContext.getUserId(),adRequestInner.getCodeId());
            return;
        }

        int typeTimes = PositionFactory.checkRequestLimit(activity, adRequestInner, loadTime);
        // Both limit checks return -1 when the request may proceed; any other value is the wait in
        // seconds put into the message, e.g. 30 gives a retry-after-30-seconds text.
        if (-1 != typeTimes) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_超过请求次数，请" + typeTimes + "秒后再试");
            loadState = -1;
            AdManagerHolder.loadBiddingList(adContext);
            reportStatus(loadTime, activity, adAppName, adRequestInner.getSource(), "7", "超过请求次数，请" + typeTimes + "秒后再试", sessionId,adContext.getUserId(),adRequestInner.getCodeId());
            return;
        }
        // A fresh map per load; checkShowLimit fills it and the play-start callback later hands it
        // to applySaveLimit through the field.
        Map<String, Object> extraParams = new HashMap<>();
        this.extraParams = extraParams;

        int timesResult = PositionFactory.checkShowLimit(activity, adRequestInner, loadTime, extraParams);
        if (-1 != timesResult) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_超过展现次数，请" + timesResult + "秒后再试");
            loadState = -1;
            AdManagerHolder.loadBiddingList(adContext);
            reportStatus(loadTime, activity, adAppName, adRequestInner.getSource(), "7", "超过展现次数，请" + timesResult + "秒后再试", sessionId,adContext.getUserId(),adRequestInner.getCodeId());
            return;
        }

        // Reached only after all gates pass, before the SDK ad exists.
        adContext.getListener().getSDKID(adRequestInner.getSource(), sessionId);

        // Cleared so the win report scheduled at this load's play start is not cancelled by an
        // earlier ad's click or close.
        isClosed = false;
        isPlayFinished = false;
        retried = false;

        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___TopOnRewardVideo_TbAppTest_loadId="+adRequestInner.getCodeId());
        Map adConfig = JsonParser.parse(AdSdkUtil.getConfigJson(activity.getApplicationContext()), Map.class);
        Object oTestId = adConfig.get("");
        // Status 9 is sent here only when the config value converts to 1 through
        // NumberUtils.toInteger; loadWithCallback sends it unconditionally.
        if (NumberUtils.toInteger(oTestId, 1).intValue() == 1) {
            reportStatus(loadTime, activity, adAppName, adRequestInner.getSource(), "9", "", sessionId,adContext.getUserId(),adRequestInner.getCodeId());
        }
        // A new SDK ad per load; the listener is set before load() below so the load callbacks
        // reach it.
        rewardVideoAd = new ATRewardVideoAd(activity, adRequestInner.getCodeId());

        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            // Marks the ad loaded, takes the top ad's eCPM from checkAdStatus (0 when the status
            // or its top info is null), scales it to cents and lets resolvePrice adjust it, then
            // wakes the bidding flow and reports status 2.
            @Override
            public void onRewardedVideoAdLoaded() {
                //Video data loading is completed, you can set the status of the ad loading
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdLoaded");
                loadState = 1;

                ATAdStatusInfo info = rewardVideoAd.checkAdStatus();
                ATAdInfo atTopAdInfo;
                double sdkEcpm = 0;
                if (info != null) {
                    atTopAdInfo = info.getATTopAdInfo();
                    if (atTopAdInfo != null) {
                        sdkEcpm = atTopAdInfo.getEcpm();
                    }
                }
                // The cast truncates, so fractions of a cent are dropped, e.g. 0.019 becomes 1.
                ecpm = (int) (100 * sdkEcpm);
                ecpm = PositionFactory.resolvePrice(ecpm, adContext, adRequestInner);
                PositionFactory.logGetEcpm("TopOnRewardVideo", ecpm, adRequestInner, adContext);
                // Called after ecpm is final so the bidding flow reads the resolved price through
                // getEcpm.
                AdManagerHolder.loadBiddingList(adContext);//竞价

                reportStatus(loadTime, activity, adAppName, adRequestInner.getSource(), "2", "", sessionId,adContext.getUserId(),adRequestInner.getCodeId());
            }

            // Guarded by callbackFlags[1] so a repeated play start neither re-reports nor saves
            // another show count; then it reports status 3, records the show against the limit and
            // schedules the delayed win report.
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                //视频开始播放
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdPlayStart");
                if (callbackFlags[1]) {
                    return;
                }
                callbackFlags[1] = true;
                // exposureEcpm is set before onExposure so that the listener sees the price for this
                // exposure. Both are skipped when callbacks are disabled or the random draw
                // misses.
                if (adRequestInner.isCallbackEnabled() && PositionFactory.randomHit(adContext.getRewardRate())) {
                    TopOnRewardVideo.this.exposureEcpm = PositionFactory.getDeltaPrice(ecpm, adContext);
                    adContext.getListener().onExposure(sessionId, TopOnRewardVideo.this);//展现
                }
                reportStatus(loadTime, activity, adAppName, adRequestInner.getSource(), "3", "", sessionId,adContext.getUserId(),adRequestInner.getCodeId());
                //保存展现次数
                PositionFactory.applySaveLimit(TopOnRewardVideo.this.extraParams, activity, adRequestInner);
                // First attempt (i = 1) with an 8000 ms window, giving a delay from 500 up to just
                // under 8500 ms.
                scheduleExposureCheck(adRequestInner, activity, 8 * 1000, 1);
            }

            // Playback end only logs in this path.
            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                //视频播放结束
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdPlayEnd");
            }

            // Play failures leave loadState and the bidding flow untouched, unlike
            // onRewardedVideoAdFailed.
            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                //视频播放失败
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdPlayFailed");
                // Only the first failure message is kept in errorMessage, but every play failure is
                // still reported with status "7".
                if (!callbackFlags[4]) {
                    callbackFlags[4] = true;
                    errorMessage = ("onVideoError:视频播放错误");
                }
                reportStatus(loadTime, activity, adAppName, adRequestInner.getSource(), "7", "onVideoError:视频播放错误", sessionId,adContext.getUserId(),adRequestInner.getCodeId());
            }

            // The listener's onClick may fire on every click when the draw hits, but status 5 is
            // reported once; any click also sets isClosed, which cancels the pending win report.
            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                //视频播放被点击
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdPlayClicked");
                // Same gate as exposure and reward: the listener hears of the event only when
                // callbacks are enabled on the request and randomHit passes for the context's
                // reward rate.
                if (adRequestInner.isCallbackEnabled() && PositionFactory.randomHit(adContext.getRewardRate())) {
                    adContext.getListener().onClick();//点击
                }
                if (!callbackFlags[2]) {
                    callbackFlags[2] = true;
                    reportStatus(loadTime, activity, adAppName, adRequestInner.getSource(), "5", "", sessionId,adContext.getUserId(),adRequestInner.getCodeId());
                }
                isClosed = true;
            }

            // Status 8 and back-flow handling run once under callbackFlags[5], but onClose reaches
            // the listener on every close callback, and isPlayFinished stops the pending win
            // report.
            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                //视频关闭
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdClosed");
                if (!callbackFlags[5]) {
                    callbackFlags[5] = true;
                    reportStatus(loadTime, activity, adAppName, adRequestInner.getSource(), "8", "", sessionId,adContext.getUserId(),adRequestInner.getCodeId());
                    PositionFactory.handleBackFlow(adContext.getBackFlow(), activity);
                }
                adContext.getListener().onClose();//关闭
                isPlayFinished = true;
            }

            // Status 6 is reported once. Reward verification and the reward request follow only
            // when the draw hits; the reward type picks the reward code, and a type matching
            // neither constant sends none.
            @Override
            public void onReward(ATAdInfo entity) {
                //获得视频奖励
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onReward");
                if (!callbackFlags[3]) {
                    callbackFlags[3] = true;
                    reportStatus(loadTime, activity, adAppName, adRequestInner.getSource(), "6", "", sessionId,adContext.getUserId(),adRequestInner.getCodeId());
                    if (adRequestInner.isCallbackEnabled() && PositionFactory.randomHit(adContext.getRewardRate())) {
                        adContext.getListener().onRewardVerify();//视频上报
                        if (adContext.getRewardType() == AdConstants.REWARD_TYPE_PRIMARY) {
                            RewardRequest.sendReward(AdConstants.REWARD_CODE_PRIMARY, activity, adAppName, adRequestInner.getCodeId(), adContext.getUserId(),sessionId,adContext.getRewardExtra());
                        }
                        if (adContext.getRewardType() == AdConstants.REWARD_TYPE_SECONDARY) {
                            RewardRequest.sendReward(AdConstants.REWARD_CODE_SECONDARY, activity, adAppName, adRequestInner.getCodeId(), adContext.getUserId(),sessionId,adContext.getRewardExtra());
                        }
                    }
                }
            }

            // Load failure: keeps the first error text, sets loadState to -1, wakes the bidding
            // flow and reports status 7 with code and description joined by a colon, e.g. code
            // 4001 and "no fill" give "4001:no fill".
            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                //拉取到的视频广告内容加载播放异常
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdFailed=" + adError.getCode() + ":" + adError.getDesc());
                if (!callbackFlags[4]) {
                    callbackFlags[4] = true;
                    errorMessage = (adError.getCode() + ":" + adError.getDesc());
                }
                loadState = -1;
                AdManagerHolder.loadBiddingList(adContext);
                reportStatus(loadTime, activity, adAppName, adRequestInner.getSource(), "7", adError.getCode() + ":" + adError.getDesc(), sessionId,adContext.getUserId(),adRequestInner.getCodeId());
            }
        });
        //load Ad data for one time
        rewardVideoAd.load();

    }

    /**
     * loadState becomes 2 before any check, so it reads 2 even when there is no ad or it is not
     * ready and nothing is shown.
     */
    @Override
    public void showWith(Activity activity) {
        loadState = 2;
        if (rewardVideoAd == null) {
            return;
        }
        // When the SDK says the ad is not ready, nothing is shown and no report or listener call
        // follows.
        if (rewardVideoAd.isAdReady()) {
            rewardVideoAd.show(activity);
        }
    }

    /**
     * Stays -1 until onRewardedVideoAdLoaded in load, or play start in loadWithCallback, sets a
     * price.
     */
    @Override
    public int getEcpm() {
        return ecpm;
    }

    @Override
    public int getState() {
        return loadState;
    }

    @Override
    public AdPlatform getAdType() {
        // Uses request, which both loads assign.
        return AdPlatform.fromSource(request.getSource());
    }

    /**
     * Sequential-source load. Each gate failure adds 1 to outFlag, then either advances to the
     * next source or, with no callback, fails the listener with the message; the uninitialized and
     * limit exits also report status 7. Once the gates pass, status 9 is always reported and the
     * SDK ad loads with a listener that appends to outFlag on every callback.
     */
    @Override
    public void loadWithCallback(AdContext adContext, AdManagerHolder.NextSourceCallback nextSourceCallback, List<Integer> outFlag) {
        adContext.prepare();
        String sessionId = adContext.getAppId();
        String adAppName = adContext.getAdAppName();
        Activity activity = adContext.getActivity();
        // The request comes from the context instead of a parameter and is stored in the field for
        // getAdType.
        AdRequest adRequest2 = request = adContext.getAdRequest();
        this.placementId = adRequest2.getPlacementId();
        if (adRequest2.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_该类型代码位ID没有申请，请联系管理员");
            // An empty code id advances to the next source, or fails the listener when there is no
            // callback. No report is sent.
            outFlag.add(1);
            if (nextSourceCallback != null)
                nextSourceCallback.onNextSource();
            else
                adContext.getListener().onFail("该类型代码位ID没有申请，请联系管理员");
            return;
        }
        // A local start time, not the loadTime field; this path's reports and its 6-second retry
        // window both measure from it.
        Date startTime = new Date();
        List init = AdSdkUtil.getInitializedPositions(activity);
        if (!init.contains(adRequest2.getPlacementId())) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
            outFlag.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            } else {
                adContext.getListener().onFail("请求失败，未初始化");
            }
            reportStatus(startTime, activity, adAppName, adRequest2.getSource(), "7", "请求失败，未初始化", sessionId,adContext.getUserId(),adRequest2.getCodeId());
            return;
        }

        // Same -1-means-allowed convention as in load.
        int typeTimes = PositionFactory.checkRequestLimit(activity, adRequest2, startTime);
        if (-1 != typeTimes) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_超过请求次数，请" + typeTimes + "秒后再试");
            String errMsg = "超过请求次数，请" + typeTimes + "秒后再试";
            outFlag.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            } else {
                adContext.getListener().onFail(errMsg);
            }
            reportStatus(startTime, activity, adAppName, adRequest2.getSource(), "7", "超过请求次数，请" + typeTimes + "秒后再试", sessionId,adContext.getUserId(),adRequest2.getCodeId());
            return;
        }
        Map<String, Object> extraParams = new HashMap<>();
        // As in load, play start reads the field, so this map has to stay assigned until then.
        this.extraParams = extraParams;
        int timesResult = PositionFactory.checkShowLimit(activity, adRequest2, startTime, extraParams);
        if (-1 != timesResult) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_超过展现次数，请" + timesResult + "秒后再试");
            String errMsg = "超过展现次数，请" + timesResult + "秒后再试";
            outFlag.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            } else {
                adContext.getListener().onFail(errMsg);
            }
            reportStatus(startTime, activity, adAppName, adRequest2.getSource(), "7", "超过展现次数，请" + timesResult + "秒后再试", sessionId,adContext.getUserId(),adRequest2.getCodeId());
            return;
        }

        adContext.getListener().getSDKID(adRequest2.getSource(), sessionId);

        isClosed = false;
        isPlayFinished = false;
        retried = false;

        // Sent unconditionally here, unlike the config-gated report in load.
        reportStatus(startTime, activity, adAppName, adRequest2.getSource(), "9", "", sessionId,adContext.getUserId(),adRequest2.getCodeId());
        rewardVideoAd = new ATRewardVideoAd(activity, adRequest2.getCodeId());
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            // Appends to outFlag, then shows at once when the context asks for direct show and the
            // ad is ready, otherwise hands this adapter to the listener as cached. Neither ecpm
            // nor loadState is set here; the price is computed only at play start.
            @Override
            public void onRewardedVideoAdLoaded() {
                //Video data loading is completed, you can set the status of the ad loading
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdLoaded");
                outFlag.add(1);
                if (adContext.isShowDirectly()) {
                    if (rewardVideoAd.isAdReady()) {
                        rewardVideoAd.show(activity);
                    }
                } else {
                    adContext.getListener().onRewardVideoCached(TopOnRewardVideo.this);
                }
            }

            // The price comes from the played ad's currency: a CNY eCPM of 1.2 gives 120 cents, a
            // USD eCPM of 1.2 gives 120 × 6 = 720, and any other currency leaves 0. resolvePrice
            // then sets ecpm before the exposure callback and the reports read it.
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                //视频开始播放
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdPlayStart");
                // Appended before the play-start guard, so a repeated play start still adds an
                // entry even though the rest is skipped.
                outFlag.add(1);
                if (callbackFlags[1]) {
                    return;
                }
                callbackFlags[1] = true;
                double sdkEcpm = 0;
                // price in cents; USD is converted at a fixed factor of 6, other currencies count as 0
                int price = 0;
                String currency = entity.getCurrency();
                switch (currency) {
                    case "CNY":
                        sdkEcpm = entity.getEcpm();
                        price = (int) (100 * sdkEcpm);
                        break;
                    case "USD":
                        sdkEcpm = entity.getEcpm();
                        // Truncation happens before the multiply: USD 0.019 gives (int) 1.9 = 1,
                        // then 6.
                        price = (int) (100 * sdkEcpm) * 6;
                        break;
                }
                ecpm = PositionFactory.resolvePrice(price, adContext, adRequest2);
                if (adRequest2.isCallbackEnabled() && PositionFactory.randomHit(adContext.getRewardRate())) {
                    TopOnRewardVideo.this.exposureEcpm = PositionFactory.getDeltaPrice(ecpm, adContext);
                    adContext.getListener().onExposure(sessionId, TopOnRewardVideo.this);//展现
                }
                reportStatus(startTime, activity, adAppName, adRequest2.getSource(), "3", "", sessionId,adContext.getUserId(),adRequest2.getCodeId());
                //保存展现次数
                PositionFactory.applySaveLimit(TopOnRewardVideo.this.extraParams, activity, adRequest2);
                scheduleExposureCheck(adRequest2, activity, 8 * 1000, 1);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                //视频播放结束
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdPlayEnd");
                // Only appends to outFlag.
                outFlag.add(1);
            }

            // With no next source, the listener's onFail fires once through callbackFlags[4]; with
            // one, the chain advances once if the failure comes within 6000 ms of startTime. Every
            // failure is reported as status 7.
            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                //视频播放失败
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdPlayFailed");
                outFlag.add(1);
                if (nextSourceCallback == null) {
                    if (!callbackFlags[4]) {
                        callbackFlags[4] = true;
                        adContext.getListener().onFail("onVideoError:视频播放错误");
                    }
                }
                // Example: a failure 4000 ms after start moves to the next source and sets
                // retried; a second failure, or a first one at 7000 ms, is only reported.
                if (nextSourceCallback != null && !retried && (new Date().getTime() - startTime.getTime() <= 6000)) {
                    retried = true;
                    nextSourceCallback.onNextSource();
                }
                reportStatus(startTime, activity, adAppName, adRequest2.getSource(), "7", "onVideoError:视频播放错误", sessionId,adContext.getUserId(),adRequest2.getCodeId());
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                //视频播放被点击
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdPlayClicked");
                // Same gating and one-time status 5 as the click handling in load.
                outFlag.add(1);
                if (adRequest2.isCallbackEnabled() && PositionFactory.randomHit(adContext.getRewardRate())) {
                    adContext.getListener().onClick();//点击
                }
                if (!callbackFlags[2]) {
                    callbackFlags[2] = true;
                    reportStatus(startTime, activity, adAppName, adRequest2.getSource(), "5", "", sessionId,adContext.getUserId(),adRequest2.getCodeId());
                }
                isClosed = true;
            }

            // Same close handling as in load, apart from the outFlag entry.
            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                //视频关闭
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdClosed");
                outFlag.add(1);
                if (!callbackFlags[5]) {
                    callbackFlags[5] = true;
                    reportStatus(startTime, activity, adAppName, adRequest2.getSource(), "8", "", sessionId,adContext.getUserId(),adRequest2.getCodeId());
                    PositionFactory.handleBackFlow(adContext.getBackFlow(), activity);
                }
                adContext.getListener().onClose();//关闭
                isPlayFinished = true;
            }

            // Same one-time status 6 and draw-gated reward request as in load.
            @Override
            public void onReward(ATAdInfo entity) {
                //获得视频奖励
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onReward");
                outFlag.add(1);
                if (!callbackFlags[3]) {
                    callbackFlags[3] = true;
                    reportStatus(startTime, activity, adAppName, adRequest2.getSource(), "6", "", sessionId,adContext.getUserId(),adRequest2.getCodeId());
                    if (adRequest2.isCallbackEnabled() && PositionFactory.randomHit(adContext.getRewardRate())) {
                        adContext.getListener().onRewardVerify();//视频上报
                        if (adContext.getRewardType() == AdConstants.REWARD_TYPE_PRIMARY) {
                            RewardRequest.sendReward(AdConstants.REWARD_CODE_PRIMARY, activity, adAppName, adRequest2.getCodeId(), adContext.getUserId(),sessionId,adContext.getRewardExtra());
                        }
                        if (adContext.getRewardType() == AdConstants.REWARD_TYPE_SECONDARY) {
                            RewardRequest.sendReward(AdConstants.REWARD_CODE_SECONDARY, activity, adAppName, adRequest2.getCodeId(), adContext.getUserId(),sessionId,adContext.getRewardExtra());
                        }
                    }
                }
            }

            // Same fail-or-advance rules as play failure, but with the SDK's code and description
            // as text; loadState is not touched on this path.
            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                //拉取到的视频广告内容加载播放异常
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_TopOnRewardVideo_onRewardedVideoAdFailed=" + adError.getCode() + ":" + adError.getDesc());
                outFlag.add(1);
                if (nextSourceCallback == null) {
                    if (!callbackFlags[4]) {
                        callbackFlags[4] = true;
                        adContext.getListener().onFail(adError.getCode() + ":" + adError.getDesc());
                    }
                }
                if (nextSourceCallback != null && !retried && (new Date().getTime() - startTime.getTime() <= 6000)) {
                    retried = true;
                    nextSourceCallback.onNextSource();
                }
                reportStatus(startTime, activity, adAppName, adRequest2.getSource(), "7", adError.getCode() + ":" + adError.getDesc(), sessionId,adContext.getUserId(),adRequest2.getCodeId());
            }
        });
        //load Ad data for one time
        rewardVideoAd.load();
    }

    /**
     * Empty, so bid results do not affect this adapter.
     */
    @Override
    public void notifyBidResult(int price, int minPrice, AdPlatform winner) {
    }

    /**
     * Schedules one delayed AdWinReporter call on the main looper. i counts attempts: values above
     * 6 do nothing, and any value other than 1 halves the window, e.g. expireTime 8000 with i = 2
     * gives a delay from 500 up to just under 4500 ms. Nothing here reschedules, so each call
     * produces at most one report.
     */
    public final void scheduleExposureCheck(AdRequest adRequest, Activity activity, long expireTime, final int i) {
        // Checked both now and when the runnable runs, so a click or close in between cancels the
        // report.
        if (isClosed || isPlayFinished) {
            return;
        }
        if (i > 6) {
            return;
        }
        double timeDelta = Math.random() * expireTime;
        if (i != 1) {
            timeDelta = (timeDelta / 2);
        }
        int delayTime = (int) (500 + timeDelta);
        // The shared handler is created on the main looper on first use, so the report always runs
        // on the main thread.
        if (AdManager.mainHandler == null) {
            AdManager.mainHandler = new Handler(Looper.getMainLooper());
        }
        AdManager.mainHandler.postDelayed(new Runnable() {
            public void run() {
                if (isClosed|| isPlayFinished) {
                    return;
                }
                // Prices are held in cents and passed as whole units, e.g. 1250 becomes 12.5.
                AdWinReporter.report(adRequest.getWinConfig(), adRequest.getEnhancePrice() / 100.0, adRequest.getPrice() / 100.0, adRequest.getMinPrice() / 100.0, adRequest.getMaxPrice() / 100.0, activity);
            }
        }, delayTime);
    }

    /**
     * Builds and sends one report event per call. statusTime joins the status and the elapsed
     * milliseconds, e.g. status "3" after 4200 ms gives "3_4200". placementId and ecpm come from
     * the fields, so each report carries the price known when it is sent, and -1 is sent as null.
     */
    public final void reportStatus(Date startTime, Activity activity, String adAppName, int adSource, String status, String errorMsg, String sessionId,String newUserId,String codeId) {
        long consTime;
        // startTime has to be non-null; every caller passes the start time of its own load.
        consTime = new Date().getTime() - startTime.getTime();
        String statusTime = status + "_" + consTime;
        AdReportEvent reportEvent = new AdReportEvent();
        reportEvent.setActivity(activity);
        reportEvent.setAdAppName(adAppName);
        reportEvent.setSdkId(adSource);
        reportEvent.setStatus(status);
        reportEvent.setErrorMsg(errorMsg);
        reportEvent.setAppId(sessionId);
        reportEvent.setStatusTime(statusTime);
        reportEvent.setUserId(newUserId);
        reportEvent.setCodeId(codeId);
        reportEvent.setPlacementId(placementId);
        reportEvent.setEcpm(ecpm == -1 ? null : ecpm);
        RewardRequest.report(reportEvent);
    }
}
