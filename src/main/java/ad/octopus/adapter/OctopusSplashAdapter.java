package ad.octopus.adapter;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.octopus.ad.SplashAd;
import com.octopus.ad.SplashAdListener;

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
 * Octopus splash, shown in the context's container; its events reach the caller through the
 * context's AdExtra, as the Octopus interstitial's do. load fetches for a bidding round and leaves
 * the show to showWith; loadWithCallback (waterfall) shows the ad as soon as it loads, and a refusal
 * or failure adds 1 to tBlack and hands on to the next source. status: 0 idle, 1 loaded, 2 shown,
 * -1 refused or failed. Reported: "9" request, "1" ready, "11" exposure, "2" click, "12" close,
 * "7" refused or failed.
 */
public class OctopusSplashAdapter extends AdAdapter {
    public int status = 0;
    /** The valuation price, or -1: the platform returns none. */
    public int rank = -1;
    public AdContext adContext;
    public AdRequest adRequest;
    public SplashAd splashAd;
    public Date requestTime;

    @Override
    public void load(AdContext adContext, AdRequest adRequest) {
        PositionFactory.passThrough(adContext, adRequest, this);
        start(adContext, adRequest, null, null);
    }

    @Override
    public void loadWithCallback(AdContext adContext, AdManagerHolder.NextSourceCallback nextSourceCallback, List<Integer> tBlack) {
        start(adContext, adContext.getAdRequest(), nextSourceCallback, tBlack);
    }

    /** The checks of every load (code id, initialised app id, request and show limits), then the SDK load; tBlack is null for a bidding load. */
    private void start(AdContext adContext, AdRequest adRequest, AdManagerHolder.NextSourceCallback nextSourceCallback, List<Integer> tBlack) {
        this.adContext = adContext;
        this.adRequest = adRequest;
        requestTime = new Date();
        Activity context = adContext.getActivity();
        String refusal = null;
        int timerSec;
        if (adRequest.getCodeId().isEmpty()) {
            refusal = "该类型代码位ID没有申请，请联系管理员";
        } else if (!AdSdkUtil.getInitializedIds(context).contains(adRequest.getPlacementId())) {
            refusal = "请求失败，未初始化";
        } else if (-1 != (timerSec = PositionFactory.checkDailyLimit(context, adRequest, requestTime))) {
            refusal = "超过请求次数，请" + timerSec + "秒后再试";
        } else if (-1 != (timerSec = PositionFactory.checkDailyLimitIntoMap(context, adRequest, requestTime, new HashMap<>()))) {
            refusal = "超过展现次数，请" + timerSec + "秒后再试";
        }
        if (refusal != null) {
            fail(nextSourceCallback, tBlack, refusal);
            return;
        }
        reportLoadEvent("9", "");
        splashAd = new SplashAd(context, adRequest.getCodeId(), new SplashAdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(LogConfig.TAG, "OctopusSplash,onAdLoaded.");
                status = 1;
                rank = PositionFactory.resolvePrice(-1, adContext, adRequest);
                reportLoadEvent("1", "");
                if (tBlack == null) {
                    AdManagerHolder.loadBiddingList(adContext);
                } else {
                    tBlack.add(1);
                    showWith(context);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                fail(nextSourceCallback, tBlack, "onAdFailedToLoad:" + errorCode);
            }

            @Override
            public void onAdShown() {
                adContext.getAdExtra().onAdImpression(null, OctopusSplashAdapter.this);
                reportLoadEvent("11", "");
            }

            @Override
            public void onAdClicked() {
                adContext.getAdExtra().onAdClicked(OctopusSplashAdapter.this);
                reportLoadEvent("2", "");
            }

            @Override
            public void onAdClosed() {
                adContext.getAdExtra().onAdClosed(OctopusSplashAdapter.this);
                reportLoadEvent("12", "");
            }
        });
        splashAd.loadAd();
    }

    /** A refused or failed load, reported "7": a bidding round hears it, a waterfall hands on (the listener hears it when there is no next source). */
    private void fail(AdManagerHolder.NextSourceCallback nextSourceCallback, List<Integer> tBlack, String msg) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadSplash_OctopusSplash_" + msg);
        status = -1;
        reportLoadEvent("7", msg);
        if (tBlack == null) {
            AdManagerHolder.loadBiddingList(adContext);
            return;
        }
        tBlack.add(1);
        if (nextSourceCallback != null) {
            nextSourceCallback.loadNext();
        } else {
            adContext.getSplashListener().onFail(msg);
        }
    }

    @Override
    public void showWith(Activity activity) {
        // status becomes 2 as soon as show is called, even when nothing was loaded.
        status = 2;
        if (splashAd != null) {
            splashAd.showAd(adContext.getContainer());
        }
    }

    @Override
    public int getEcpm() {
        return rank;
    }

    @Override
    public AdPlatform getAdType() {
        return AdPlatform.fromId(adRequest.getPlatformId());
    }

    @Override
    public int getState() {
        return status;
    }

    @Override
    public void notifyBidResult(int event, int code, AdPlatform adInfo) {
    }

    /** One action event of the current load: extraData is ret, "_" and the ms since the request ("7_350"). */
    public final void reportLoadEvent(String ret, String msg) {
        AdReportEvent event = new AdReportEvent();
        event.setContext(adContext.getActivity());
        event.setOrderNo(adContext.getCacheKey());
        event.setSdkId(adRequest.getPlatformId());
        event.setActionType(ret);
        event.setErrorNum(msg);
        event.setAppId(adContext.getAppId());
        event.setExtraData(ret + "_" + (new Date().getTime() - requestTime.getTime()));
        event.setAppUserId(adContext.getUserId());
        event.setThirdPositionId(adRequest.getCodeId());
        event.setPositionId(adRequest.getPlacementId());
        event.setCpm(rank == -1 ? null : rank);
        RewardRequest.uploadActions(event);
    }
}
