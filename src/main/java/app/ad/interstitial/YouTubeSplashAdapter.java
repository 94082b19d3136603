package app.ad.interstitial;

import android.app.Activity;
import android.util.Log;

import com.alliance.ssp.ad.api.SAAdError;
import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.manager.AdManagerHolder;
import ad.manager.AdManagerHolder.NextSourceCallback;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdReportEvent;
import app.ads.manager.model.AdRequest;
import app.ads.manager.util.AdSdkUtil;
import app.reward.request.RewardRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * SA-Alliance ("YouT") splash, shown in the context's container. load fetches for a bidding round
 * and leaves the show to showWith; loadWithCallback (waterfall) shows the ad as soon as it loads,
 * and a refusal or failure adds 1 to results and hands on to the next source. state: 0 idle,
 * 1 loaded, 2 shown, -1 refused or failed. Reported: "9" request, "0" loaded, "1" SDK failure,
 * "7" refused.
 */
public class YouTubeSplashAdapter extends AdAdapter {
    public int state = 0;
    /** The valuation price, or -1: the platform returns none. */
    public int price = -1;
    public AdContext context;
    public AdRequest request;
    public SAAllianceAd splashAd;
    public Date requestTime;

    @Override
    public void load(AdContext context, AdRequest request) {
        PositionFactory.passThrough(context, request, this);
        start(context, request, null, null);
    }

    @Override
    public void loadWithCallback(AdContext context, NextSourceCallback callback, List<Integer> resultCodes) {
        start(context, context.getRequest(), callback, resultCodes);
    }

    /** The checks of every load (code id, initialised app id, request and show limits), then the SDK load; resultCodes is null for a bidding load. */
    private void start(AdContext context, AdRequest request, NextSourceCallback callback, List<Integer> resultCodes) {
        this.context = context;
        this.request = request;
        requestTime = new Date();
        Activity activity = context.getActivity();
        String refusal = null;
        int remain;
        if (request.getCodeId().isEmpty()) {
            refusal = "该类型代码位ID没有申请，请联系管理员";
        } else if (!AdSdkUtil.getInitializedSources(activity).contains(request.getPlacementId())) {
            refusal = "请求失败，未初始化";
        } else if (-1 != (remain = PositionFactory.checkDailyLimit(activity, request, requestTime))) {
            refusal = "超过请求次数，请" + remain + "秒后再试";
        } else if (-1 != (remain = PositionFactory.checkDailyLimitIntoMap(activity, request, requestTime, new HashMap<>()))) {
            refusal = "超过展现次数，请" + remain + "秒后再试";
        }
        if (refusal != null) {
            reportEvent("7", refusal);
            fail(callback, resultCodes, refusal);
            return;
        }
        reportEvent("9", "");
        SAAllianceAdParams params = new SAAllianceAdParams();
        params.setPosId(request.getCodeId());
        params.setVideoMuted(true);
        splashAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
        splashAd.loadSASplashAd(params, new SASplashAdLoadListener() {
            @Override
            public void onSASplashAdLoaded() {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YouTSplash_load");
                state = 1;
                price = PositionFactory.resolvePrice(-1, context, request);
                reportEvent("0", "");
                if (resultCodes == null) {
                    AdManagerHolder.loadBiddingList(context);
                } else {
                    resultCodes.add(1);
                    showWith(activity);
                }
            }

            @Override
            public void onSASplashAdFailed(SAAdError adError) {
                String message = "errorCode:" + adError.getCode() + ",errMsg:" + adError.getMessage();
                reportEvent("1", message);
                fail(callback, resultCodes, message);
            }

            @Override
            public void onSASplashAdClicked() {
                AdManagerHolder.onClick(context);
            }

            @Override
            public void onSASplashAdDismissed() {
                AdManagerHolder.onClose(context);
            }

            @Override
            public void onSASplashAdImpression() {
                AdManagerHolder.onExposure(context);
            }
        });
    }

    /** A refused or failed load: a bidding round hears it, a waterfall hands on (the listener hears it when there is no next source). */
    private void fail(NextSourceCallback callback, List<Integer> resultCodes, String message) {
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_YouTSplash_" + message);
        state = -1;
        if (resultCodes == null) {
            AdManagerHolder.loadBiddingList(context);
            return;
        }
        resultCodes.add(1);
        if (callback != null) {
            callback.onNextSource();
        } else {
            context.getSplashListener().onFail(message);
        }
    }

    @Override
    public void showWith(Activity activity) {
        // state becomes 2 as soon as show is called, even when nothing was loaded.
        state = 2;
        if (splashAd != null) {
            splashAd.showSplash(context.getContainer());
        }
    }

    @Override
    public int getEcpm() {
        return price;
    }

    @Override
    public void notifyBidResult(int newPrice, int losFlag, AdPlatform secondPlatform) {
    }

    @Override
    public AdPlatform getAdType() {
        return AdPlatform.fromCode(request.getPlatformCode());
    }

    @Override
    public int getState() {
        return state;
    }

    /** One action event of the current load: extraData is the code, "_" and the ms since the request ("0_350"). */
    public final void reportEvent(String code, String message) {
        AdReportEvent event = new AdReportEvent();
        event.setContext(context.getActivity());
        event.setOrderNo(context.getCacheKey());
        event.setSdkId(request.getPlatformCode());
        event.setActionType(code);
        event.setErrorNum(message);
        event.setAppId(context.getAppId());
        event.setExtraData(code + "_" + (new Date().getTime() - requestTime.getTime()));
        event.setAppUserId(context.getUserId());
        event.setThirdPositionId(request.getCodeId());
        event.setPositionId(request.getPlacementId());
        event.setCpm(price == -1 ? null : price);
        RewardRequest.uploadActions(event);
    }
}
