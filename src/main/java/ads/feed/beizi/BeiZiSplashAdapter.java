package ads.feed.beizi;

import android.app.Activity;
import android.util.Log;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;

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
import java.util.Map;

/**
 * BeiZi splash, shown in the context's container, with the callback rules of BeiziFeedAd: exposure
 * and click reach the listener only when the source's callback flag is on and the hit rate draws
 * them, and the first show commits the show limit. load fetches for a bidding round and leaves the
 * show to showWith; loadWithCallback (waterfall) shows the ad as soon as it loads, and a refusal or
 * failure adds 1 to finishCount and hands on to the next source. loadState: 0 idle, 1 loaded,
 * 2 shown, -1 refused or failed. Reported once each: "9" request, "3" shown, "5" click, "7" failed.
 */
public class BeiZiSplashAdapter extends AdAdapter {
    public AdContext adRequest;
    public AdRequest adInfo;
    public SplashAd splashAd;
    public Date requestTime;
    public Map<String, Object> extras;
    public int loadState = 0;
    /** The valuation price, or -1 until a load resolves one. */
    public int bidPrice = -1;
    //	0:onAdShown, 1:onAdClicked
    public boolean[] reportedFlags = {false, false};

    @Override
    public void load(AdContext context, AdRequest request) {
        PositionFactory.passThrough(context, request, this);
        start(context, request, null, null);
    }

    @Override
    public void loadWithCallback(AdContext context, AdManagerHolder.NextSourceCallback callback, List<Integer> finishCount) {
        start(context, context.getAdRequest(), callback, finishCount);
    }

    /** The checks of every load (code id, initialised app id, request and show limits), then the SDK load; finishCount is null for a bidding load. */
    private void start(AdContext context, AdRequest request, AdManagerHolder.NextSourceCallback callback, List<Integer> finishCount) {
        this.adRequest = context;
        this.adInfo = request;
        requestTime = new Date();
        Activity activity = context.getActivity();
        extras = new HashMap<>();
        String refusal = null;
        int seconds;
        if (request.getSdkPositionId().isEmpty()) {
            refusal = "该类型代码位ID没有申请，请联系管理员";
        } else if (!AdSdkUtil.getInitializedPositions(activity).contains(request.getPositionCode())) {
            refusal = "请求失败，未初始化";
        } else if (-1 != (seconds = PositionFactory.checkDailyLimit(activity, request, requestTime))) {
            refusal = "超过请求次数，请" + seconds + "秒后再试";
        } else if (-1 != (seconds = PositionFactory.checkDailyLimitIntoMap(activity, request, requestTime, extras))) {
            refusal = "超过展现次数，请" + seconds + "秒后再试";
        }
        if (refusal != null) {
            fail(callback, finishCount, refusal);
            return;
        }
        sendReport("9", "");
        splashAd = new SplashAd(activity, request.getSdkPositionId(), new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_BeiZiSplash_onAdLoaded");
                loadState = 1;
                bidPrice = PositionFactory.resolvePrice(-1, context, request);
                if (finishCount == null) {
                    AdManagerHolder.getInstance().loadBiddingList(context);
                } else {
                    finishCount.add(1);
                    showWith(activity);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                fail(callback, finishCount, errorCode + ":onAdFailed");
            }

            @Override
            public void onAdShown() {
                if (reportedFlags[0]) return;
                reportedFlags[0] = true;
                if (request.isCallbackEnabled() && PositionFactory.randomHit(context.getCallbackRate())) {
                    exposureEcpm = PositionFactory.scaleByEcpm(bidPrice, context);
                    context.getAdListener().onExposure(BeiZiSplashAdapter.this);
                }
                sendReport("3", "");
                PositionFactory.applySaveLimit(extras, activity, request);
            }

            @Override
            public void onAdClicked() {
                if (request.isCallbackEnabled() && PositionFactory.randomHit(context.getCallbackRate())) {
                    context.getAdListener().onClicked();
                }
                if (!reportedFlags[1]) {
                    reportedFlags[1] = true;
                    sendReport("5", "");
                }
            }

            @Override
            public void onAdClosed() {
                context.getAdListener().onDismiss();
            }
        }, 5000L);
        splashAd.loadAd();
    }

    /** A refused or failed load, reported "7": a bidding round hears it, a waterfall hands on (the listener hears it when there is no next source). */
    private void fail(AdManagerHolder.NextSourceCallback callback, List<Integer> finishCount, String message) {
        Log.d(LogConfig.TAG, "___" + android.os.Process.myPid() + "___loadSplash_BeiZiSplash_" + message);
        loadState = -1;
        sendReport("7", message);
        if (finishCount == null) {
            AdManagerHolder.getInstance().loadBiddingList(adRequest);
            return;
        }
        finishCount.add(1);
        if (callback != null) {
            callback.onNextSource();
        } else {
            adRequest.getAdListener().onFail(message);
        }
    }

    @Override
    public void showWith(Activity activity) {
        // loadState becomes 2 as soon as show is called, even when nothing was loaded.
        loadState = 2;
        if (splashAd != null) {
            splashAd.show(adRequest.getContainer());
        }
    }

    @Override
    public int getEcpm() {
        return bidPrice;
    }

    @Override
    public AdPlatform getAdType() {
        return AdPlatform.fromId(adInfo.getPlatformId());
    }

    @Override
    public int getState() {
        return loadState;
    }

    @Override
    public void notifyBidResult(int loadState, int price, AdPlatform adSource) {
    }

    /** One action event of the current load: extraData is the code, "_" and the ms since the request ("3_900"). */
    public final void sendReport(String responseCode, String failReason) {
        AdReportEvent event = new AdReportEvent();
        event.setContext(adRequest.getActivity());
        event.setOrderNo(adRequest.getCacheKey());
        event.setSdkId(adInfo.getPlatformId());
        event.setActionType(responseCode);
        event.setErrorNum(failReason);
        event.setAppId(adRequest.getAppId());
        event.setExtraData(responseCode + "_" + (new Date().getTime() - requestTime.getTime()));
        event.setAppUserId(adRequest.getUserId());
        event.setThirdPositionId(adInfo.getSdkPositionId());
        event.setPositionId(adInfo.getPositionCode());
        event.setCpm(bidPrice == -1 ? null : bidPrice);
        RewardRequest.uploadActions(event);
    }
}
