package ads.topon.banner;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import adsdk.common.json.JsonParser;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdReportEvent;
import app.ads.manager.model.AdRequest;
import app.ads.manager.util.AdSdkUtil;
import app.reward.request.RewardRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TopOn (AnyThink) interstitial. load fetches for a bidding round and leaves the show to showWith;
 * loadWithCallback (waterfall) shows the ad as soon as it loads. state: 0 idle, 1 loaded, 2 shown,
 * -1 failed. Reports as the other TopOn adapters: "9" request, "2" loaded, "3" show, "5" click,
 * "8" close, "7" refused or failed.
 */
public class TopOnInterstitialAdapter extends AdAdapter {
    public ATInterstitial interstitialAd;
    public AdContext adContext;
    public AdRequest loadConfig;
    public String positionId;
    public Map<String, Object> extras;
    // 下标 1：已展示，2：已点击，4：已失败，5：已关闭
    public boolean[] callbackFlags = new boolean[6];
    public boolean retried;
    public int state = 0;
    public int price = -1;

    @Override
    public void load(AdContext context, AdRequest adConfig) {
        PositionFactory.passThrough(context, adConfig, this);
        String refusal = start(context, adConfig, true);
        if (refusal != null) {
            state = -1;
            AdManagerHolder.loadBiddingList(context);
            return;
        }
        fetch(context, adConfig, null, null);
    }

    @Override
    public void loadWithCallback(AdContext context, AdManagerHolder.NextSourceCallback callback, List<Integer> results) {
        AdRequest adConfig = context.getAdRequest();
        String refusal = start(context, adConfig, false);
        if (refusal != null) {
            results.add(1);
            if (callback != null) {
                callback.onNextSource();
            } else if (!refusal.isEmpty()) {
                context.getListener().onFail(refusal);
            }
            return;
        }
        fetch(context, adConfig, callback, results);
    }

    /**
     * Keeps the request and runs the checks of every TopOn load: code id, initialised position,
     * request and show limits. Returns null when the load may go on, else the reason ("" for an
     * empty code id, which is not reported). The "9" request report goes out when the load goes
     * on: for a bidding load only when the config value is 1.
     */
    private String start(AdContext context, AdRequest adConfig, boolean bidding) {
        context.prepare();
        adContext = context;
        loadConfig = adConfig;
        positionId = adConfig.getPlacementId();
        if (adConfig.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInteraction_TopOnInterstitial_该类型代码位ID没有申请，请联系管理员");
            return "";
        }
        Date startTime = new Date();
        Activity activity = context.getActivity();
        String refusal = null;
        extras = new HashMap<>();
        int seconds;
        if (!AdSdkUtil.getInitializedPositions(activity).contains(adConfig.getPlacementId())) {
            refusal = "请求失败，未初始化";
        } else if (-1 != (seconds = PositionFactory.checkDailyLimit(activity, adConfig, startTime))) {
            refusal = "超过请求次数，请" + seconds + "秒后再试";
        } else if (-1 != (seconds = PositionFactory.checkDailyLimitIntoMap(activity, adConfig, startTime, extras))) {
            refusal = "超过展现次数，请" + seconds + "秒后再试";
        }
        if (refusal != null) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInteraction_TopOnInterstitial_" + refusal);
            reportEvent(startTime, "7", refusal);
            return refusal;
        }
        if (!bidding || NumberUtils.toInteger(JsonParser.fromJson(AdSdkUtil.getConfigJson(activity.getApplicationContext()), Map.class).get(""), 1) == 1) {
            reportEvent(startTime, "9", "");
        }
        return null;
    }

    /** Loads the SDK ad. With results (waterfall) the ad shows once loaded, and a failure hands on once within 6 s. */
    private void fetch(AdContext context, AdRequest adConfig, AdManagerHolder.NextSourceCallback callback, List<Integer> results) {
        Activity activity = context.getActivity();
        Date startTime = new Date();
        retried = false;
        callbackFlags = new boolean[6];
        interstitialAd = new ATInterstitial(activity, adConfig.getCodeId());
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInteraction_TopOnInterstitial_onInterstitialAdLoaded");
                state = 1;
                ATAdStatusInfo status = interstitialAd.checkAdStatus();
                ATAdInfo top = status == null ? null : status.getATTopAdInfo();
                // 单位分
                price = PositionFactory.resolvePrice(top == null ? 0 : (int) (top.getEcpm() * 100), context, adConfig);
                PositionFactory.logGetEcpm("TopOnInterstitial", price, adConfig, context);
                reportEvent(startTime, "2", "");
                if (results == null) {
                    AdManagerHolder.loadBiddingList(context);
                } else {
                    results.add(1);
                    showWith(activity);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                String error = adError.getCode() + ":" + adError.getDesc();
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInteraction_TopOnInterstitial_onInterstitialAdLoadFail=" + error);
                state = -1;
                reportEvent(startTime, "7", error);
                if (results == null) {
                    AdManagerHolder.loadBiddingList(context);
                    return;
                }
                results.add(1);
                if (callback == null && !callbackFlags[4]) {
                    callbackFlags[4] = true;
                    context.getListener().onFail(error);
                } else if (callback != null && !retried && new Date().getTime() - startTime.getTime() <= 6000) {
                    // 6 秒内只切换一次下一个广告源
                    retried = true;
                    callback.onNextSource();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo info) {
                if (callbackFlags[1]) {
                    return;
                }
                callbackFlags[1] = true;
                if (adConfig.isCallbackEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                    exposureEcpm = PositionFactory.scaleByEcpm(price, context);
                    context.getListener().onExposure(TopOnInterstitialAdapter.this);
                }
                reportEvent(startTime, "3", "");
                PositionFactory.applySaveLimit(extras, activity, adConfig);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo info) {
                if (adConfig.isCallbackEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                    context.getListener().onClicked();
                }
                if (!callbackFlags[2]) {
                    callbackFlags[2] = true;
                    reportEvent(startTime, "5", "");
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo info) {
                if (!callbackFlags[5]) {
                    callbackFlags[5] = true;
                    reportEvent(startTime, "8", "");
                    PositionFactory.handleBackFlow(context.getBackFlow(), activity);
                }
                context.getListener().onDismiss();
            }
        });
        interstitialAd.load();
    }

    @Override
    public void showWith(Activity activity) {
        // The state becomes 2 even when there is no ready ad to show.
        state = 2;
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public int getEcpm() {
        return price;
    }

    @Override
    public AdPlatform getAdType() {
        return AdPlatform.fromType(loadConfig.getPlatformCode());
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void notifyBidResult(int price, int minPrice, AdPlatform winner) {
    }

    /** One action event of the current load; code "3" 1,530 ms after startTime carries "3_1530". */
    public final void reportEvent(Date startTime, String code, String errorMessage) {
        AdReportEvent event = new AdReportEvent();
        event.setActivity(adContext.getActivity());
        event.setScene(adContext.getScene());
        event.setAdType(loadConfig.getPlatformCode());
        event.setCode(code);
        event.setErrorMessage(errorMessage);
        event.setAdKey(adContext.getAdKey());
        event.setEventWay(code + "_" + (new Date().getTime() - startTime.getTime()));
        event.setRelatedId(adContext.getRelatedId());
        event.setCodeId(loadConfig.getCodeId());
        event.setPositionId(positionId);
        event.setPrice(price == -1 ? null : price);
        RewardRequest.uploadActions(event);
    }
}
