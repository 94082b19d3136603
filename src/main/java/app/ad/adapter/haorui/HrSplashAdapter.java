package app.ad.adapter.haorui;

import android.app.Activity;
import android.util.Log;

import cn.haorui.sdk.core.ad.splash.SplashAd;
import cn.haorui.sdk.core.ad.splash.SplashAdListener;
import cn.haorui.sdk.core.ad.splash.SplashAdLoader;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import ad.manager.AdManagerHolder.NextSourceCallback;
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
 * @note 开屏广告
 * Haorui splash, shown in the context's container. load fetches for a bidding round and leaves the
 * show to showWith; loadWithCallback (waterfall) shows the ad as soon as it loads. adState: 0 idle,
 * 1 loaded, 2 shown, -1 failed. Stages reported: "9" request, "2" loaded, "3" exposure, "5" click,
 * "8" close, "7" refused or failed.
 */
public class HrSplashAdapter extends AdAdapter {
    // 广告实例
    public SplashAd splashAd;

    // 广告展现状态
    public int adState = 0;

    //广告单元
    public String positionId;

    //广告价格，该平台不回传价格
    public int price = -1;

    //广告请求对象
    public AdRequest adRequest;

    public AdContext adContext;

    public HashMap<String, Object> parms;

    @Override
    public void load(AdContext context, AdRequest adRequest) {
        PositionFactory.passThrough(context, adRequest, this);
        Date timeDate = new Date();
        String refusal = start(context, adRequest, timeDate, true);
        if (refusal != null) {
            adState = -1;
            AdManagerHolder.loadBiddingList(context);
            return;
        }
        fetch(context, adRequest, timeDate, null, null);
    }

    @Override
    public void loadWithCallback(AdContext context, NextSourceCallback nextSourceCallback, List<Integer> failedList) {
        AdRequest adRequest = context.getAdRequest();
        Date timeDate = new Date();
        String refusal = start(context, adRequest, timeDate, false);
        if (refusal != null) {
            failedList.add(1);
            if (nextSourceCallback != null) {
                nextSourceCallback.onNextSource();
            } else if (!refusal.isEmpty()) {
                context.getListener().onFail(refusal);
            }
            return;
        }
        fetch(context, adRequest, timeDate, nextSourceCallback, failedList);
    }

    /**
     * The checks of every Haorui load: code id, initialised position, request and show limits.
     * Returns null when the load may go on, else the reason ("" for an empty code id, which is not
     * reported). Stage "9" goes out when the load goes on: for a bidding load only when the config
     * value is 1.
     */
    private String start(AdContext context, AdRequest adRequest, Date timeDate, boolean bidding) {
        context.prepare();
        adContext = context;
        this.adRequest = adRequest;
        positionId = adRequest.getPlacementId();
        // 检查代码位ID是否已申请
        if (adRequest.getCodeId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_HrSplash_该类型代码位ID没有申请，请联系管理员");
            return "";
        }
        Activity activity = context.getActivity();
        String refusal = null;
        parms = new HashMap<>();
        int seconds;
        if (!AdSdkUtil.getInitializedPositions(activity).contains(adRequest.getPlacementId())) {
            refusal = "请求失败，未初始化";
        } else if (-1 != (seconds = PositionFactory.checkDailyLimit(activity, adRequest, timeDate))) {
            refusal = "超过请求次数，请" + seconds + "秒后再试";
        } else if (-1 != (seconds = PositionFactory.checkDailyLimitIntoMap(activity, adRequest, timeDate, parms))) {
            refusal = "超过展现次数，请" + seconds + "秒后再试";
        }
        if (refusal != null) {
            Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_HrSplash_" + refusal);
            reportEvent(timeDate, "7", refusal);
            return refusal;
        }
        if (!bidding || NumberUtils.toInteger(JsonParser.fromJson(AdSdkUtil.getConfigJson(activity.getApplicationContext()), Map.class).get(""), 1) == 1) {
            reportEvent(timeDate, "9", "");
        }
        return null;
    }

    /** Loads the SDK ad. With failedList (waterfall) the ad shows once loaded, and a failure hands on. */
    private void fetch(AdContext context, AdRequest adRequest, Date timeDate, NextSourceCallback nextSourceCallback, List<Integer> failedList) {
        Activity activity = context.getActivity();
        boolean[] once = new boolean[3];
        splashAd = null;
        new SplashAdLoader(activity, adRequest.getCodeId(), new SplashAdListener() {
            @Override
            public void onAdLoaded(SplashAd ad) {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_HrSplash_onAdLoaded");
                splashAd = ad;
                adState = 1;
                reportEvent(timeDate, "2", "");
                if (failedList == null) {
                    AdManagerHolder.loadBiddingList(context);
                } else {
                    failedList.add(1);
                    showWith(activity);
                }
            }

            @Override
            public void onAdError(String error) {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_HrSplash_onAdError=" + error);
                adState = -1;
                reportEvent(timeDate, "7", error);
                if (failedList == null) {
                    AdManagerHolder.loadBiddingList(context);
                    return;
                }
                failedList.add(1);
                if (nextSourceCallback != null) {
                    nextSourceCallback.onNextSource();
                } else {
                    context.getListener().onFail(error);
                }
            }

            @Override
            public void onAdExposure() {
                if (once[0]) {
                    return;
                }
                once[0] = true;
                if (adRequest.isCallbackEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                    exposureEcpm = PositionFactory.scaleByEcpm(price, context);
                    context.getListener().onExposure(HrSplashAdapter.this);
                }
                reportEvent(timeDate, "3", "");
                PositionFactory.applySaveLimit(parms, activity, adRequest);
            }

            @Override
            public void onAdClicked() {
                if (adRequest.isCallbackEnabled() && PositionFactory.randomHit(context.getHitRate())) {
                    context.getListener().onClicked();
                }
                if (!once[1]) {
                    once[1] = true;
                    reportEvent(timeDate, "5", "");
                }
            }

            @Override
            public void onAdClosed() {
                if (!once[2]) {
                    once[2] = true;
                    reportEvent(timeDate, "8", "");
                    PositionFactory.handleBackFlow(context.getBackFlow(), activity);
                }
                context.getListener().onDismiss();
            }
        }).loadAd();
    }

    @Override
    public void showWith(Activity activity) {
        // adState becomes 2 as soon as show is called, even when nothing was loaded.
        adState = 2;
        if (splashAd != null) {
            splashAd.showAd(adContext.getContainer());
        }
    }

    @Override
    public int getEcpm() {
        // -1 means no price is known. reportEvent sends null for it.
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

    /** One action event of the current load: stageTime is the stage, "_" and the ms since date ("3_1530"). */
    public final void reportEvent(Date date, String stage, String error) {
        AdReportEvent event = new AdReportEvent();
        event.setActivity(adContext.getActivity());
        event.setUuid(adContext.getUuid());
        event.setPlatformCode(adRequest.getPlatformCode());
        event.setStage(stage);
        event.setError(error);
        event.setPostId(adContext.getPostId());
        event.setStageTime(stage + "_" + (new Date().getTime() - date.getTime()));
        event.setStageInfo(adContext.getStageInfo());
        event.setCodeId(adRequest.getCodeId()); // 设置代码位ID
        event.setPositionId(positionId); // 设置广告位ID
        event.setPrice(price == -1 ? null : price);
        RewardRequest.uploadActions(event);
    }
}
