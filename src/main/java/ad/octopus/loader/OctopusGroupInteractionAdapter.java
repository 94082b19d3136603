package ad.octopus.loader;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.octopus.group.AdListener;
import com.octopus.group.IAd;
import com.octopus.group.InterstitialAd;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.manager.AdManagerHolder;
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
 * Octopus group interstitial, shown over the Activity, with the load flow of the group's splash and
 * reward loaders: its events reach the caller through AdManagerHolder. load fetches for a bidding
 * round (a loaded ad registers with addLoadedAdapter) and leaves the show to showWith;
 * loadWithCallback (waterfall) shows the ad as soon as it loads, and a refusal or failure adds 1 to
 * errs and hands on to the next source. state: 0 idle, 1 loaded, 2 shown, -1 refused or failed.
 * Reported: "9" request, "1" loaded, "8" SDK error, "7" refused.
 */
public class OctopusGroupInteractionAdapter extends AdAdapter {
    public AdContext context;
    public AdRequest request;
    public InterstitialAd interstitialAd;
    public Date startTime;
    public int state = 0;
    /** The valuation price, or -1: the platform returns none. */
    public int price = -1;

    @Override
    public void load(AdContext context, AdRequest request) {
        PositionFactory.passThrough(context, request, this);
        start(context, request, null, null);
    }

    @Override
    public void loadWithCallback(AdContext context, AdManagerHolder.NextSourceCallback callback, List<Integer> errs) {
        start(context, context.getLoadRequest(), callback, errs);
    }

    /** The checks of every load (load id, initialised app id, request and show limits), then the SDK load; errs is null for a bidding load. */
    private void start(AdContext context, AdRequest request, AdManagerHolder.NextSourceCallback callback, List<Integer> errs) {
        this.context = context;
        this.request = request;
        startTime = new Date();
        Activity topActivity = context.getTopActivity();
        String refusal = null;
        int err;
        if (request.getLoadId().isEmpty()) {
            refusal = "该类型代码位ID没有申请，请联系管理员";
        } else if (!AdSdkUtil.getInitializedPositions(topActivity).contains(request.getPlacementId())) {
            refusal = "请求失败，未初始化";
        } else if (-1 != (err = PositionFactory.checkDailyLimit(topActivity, request, startTime))) {
            refusal = "超过请求次数，请" + err + "秒后再试";
        } else if (-1 != (err = PositionFactory.checkDailyLimitIntoMap(topActivity, request, startTime, new HashMap<>()))) {
            refusal = "超过展现次数，请" + err + "秒后再试";
        }
        if (refusal != null) {
            fail(callback, errs, "7", refusal);
            return;
        }
        context.getInterstitialListener().getSDKID(request.getPlatform(), context.getPageId());
        reportResult("9", "");
        interstitialAd = new InterstitialAd(topActivity, request.getLoadId(), new AdListener() {
            public void onAvailable(IAd ad) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInteraction_OctopusGroupInteraction_onAdAvailable");
                state = 1;
                price = PositionFactory.resolvePrice(-1, context, request);
                reportResult("1", "");
                PositionFactory.saveRequestTime(topActivity, request, startTime);
                if (errs == null) {
                    AdManagerHolder.addLoadedAdapter(request, OctopusGroupInteractionAdapter.this);
                    AdManagerHolder.onLoaded(context);
                } else {
                    errs.add(1);
                    AdManagerHolder.onSourceLoaded(context);
                    showWith(topActivity);
                }
            }

            public void onLoadError(String code) {
                fail(callback, errs, "8", code);
            }

            public void onPresent(IAd ad) {
                state = 2;
                AdManagerHolder.onExposure(context);
            }

            public void onClick(IAd ad) {
                AdManagerHolder.onClick(context);
            }

            public void onDismissed(IAd ad) {
                AdManagerHolder.onClose(context);
            }
        }, 5000L);
        interstitialAd.loadAd();
    }

    /** A refused or failed load, reported under resultCode: a bidding round hears it, a waterfall hands on (the listener hears it when there is no next source). */
    private void fail(AdManagerHolder.NextSourceCallback callback, List<Integer> errs, String resultCode, String msg) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadInteraction_OctopusGroupInteraction_" + msg);
        state = -1;
        reportResult(resultCode, msg);
        if (errs == null) {
            AdManagerHolder.onLoadFailed(context);
            return;
        }
        errs.add(1);
        AdManagerHolder.onSourceFailed(context);
        if (callback != null) {
            callback.onNext();
        } else {
            context.getInterstitialListener().onFail(msg);
        }
    }

    @Override
    public void showWith(Activity topActivity) {
        // state becomes 2 as soon as show is called, even when nothing is shown.
        state = 2;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.showAd(topActivity);
        }
    }

    @Override
    public int getEcpm() {
        return price;
    }

    @Override
    public AdPlatform getAdType() {
        return AdPlatform.fromId(request.getPlatform());
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void notifyBidResult(int loadType, int type, AdPlatform info) {
    }

    /** One action event of the current load: extraData is resultCode, "_" and the ms since the request ("8_480"). */
    public final void reportResult(String resultCode, String message) {
        AdReportEvent event = new AdReportEvent();
        event.setContext(context.getTopActivity());
        event.setOrderNo(context.getCacheKey());
        event.setSdkId(request.getPlatform());
        event.setActionType(resultCode);
        event.setErrorNum(message);
        event.setAppId(context.getAppId());
        event.setExtraData(resultCode + "_" + (new Date().getTime() - startTime.getTime()));
        event.setAppUserId(context.getUserId());
        event.setThirdPositionId(request.getLoadId());
        event.setPositionId(request.getPlacementId());
        event.setCpm(price == -1 ? null : price);
        RewardRequest.uploadActions(event);
    }
}
