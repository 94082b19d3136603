package app.ads.mintegral;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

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
 * Mintegral banner, shown in the context's container until it is closed. As in the Mintegral splash and reward video, the
 * code id "A_B" names the placement A and the unit B, and the app id must be initialised. load
 * fetches for a bidding round and leaves the show to showWith; loadWithCallback (waterfall) shows
 * the ad as soon as it loads, and a refusal or failure adds 1 to cpms and hands on to the next
 * source. state: 0 idle, 1 loaded, 2 shown, -1 refused or failed. Reported: "9" request, "7" refused.
 */
public class MintegralBannerAdapter extends AdAdapter {
    public int state = 0;// 0未初始化 1广告加载 2广告渲染 -1失败
    /** The valuation price, or -1: the platform returns none here. */
    public int price = -1;
    public AdContext adRequest;
    public AdRequest adConfig;
    public Date loadStartTime;
    public MBBannerView bannerView;

    @Override
    public void load(AdContext adRequest, AdRequest adConfig) {
        PositionFactory.passThrough(adRequest, adConfig, this);
        start(adRequest, adConfig, null, null);
    }

    @Override
    public void loadWithCallback(AdContext adContext, NextSourceCallback callback, List<Integer> cpms) {
        start(adContext, adContext.getAdRequest(), callback, cpms);
    }

    /** The checks of every load (app id, code id, initialised app id, request and show limits), then the SDK load; cpms is null for a bidding load. */
    private void start(AdContext adRequest, AdRequest adConfig, NextSourceCallback callback, List<Integer> cpms) {
        this.adRequest = adRequest;
        this.adConfig = adConfig;
        loadStartTime = new Date();
        Activity activity = adRequest.getActivity();
        String refusal = null;
        int seconds;
        if (TextUtils.isEmpty(adConfig.getAppId())) {
            refusal = "MintegralInitId为空";
        } else if (adConfig.getCodeId().isEmpty()) {
            refusal = "该类型代码位ID没有申请，请联系管理员";
        } else if (!AdSdkUtil.getInitializedAppIds(activity).contains(adConfig.getAppId())) {
            refusal = "请求失败，未初始化";
        } else if (-1 != (seconds = PositionFactory.checkDailyLimit(activity, adConfig, loadStartTime))) {
            refusal = "超过请求次数，请" + seconds + "秒后再试";
        } else if (-1 != (seconds = PositionFactory.checkDailyLimitIntoMap(activity, adConfig, loadStartTime, new HashMap<>()))) {
            refusal = "超过展现次数，请" + seconds + "秒后再试";
        }
        if (refusal != null) {
            reportEvent("7", refusal);
            fail(callback, cpms, refusal);
            return;
        }
        reportEvent("9", "");
        // 代码位ID以"_"分隔两段: "A_B" gives placement "A" and unit "B"; without "_" both stay empty.
        String[] ids = adConfig.getCodeId().contains("_") ? adConfig.getCodeId().split("_") : new String[]{""};
        MBBannerView view = new MBBannerView(activity);
        bannerView = view;
        view.init(ids[0], ids.length > 1 ? ids[1] : "");
        view.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onLoadSuccessed");
                state = 1;
                price = PositionFactory.resolvePrice(-1, adRequest, adConfig);
                if (cpms == null) {
                    AdManagerHolder.loadBiddingList(adRequest);
                } else {
                    cpms.add(1);
                    showWith(activity);
                }
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                fail(callback, cpms, s);
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                state = 2;
                adRequest.getListener().onExposure(MintegralBannerAdapter.this);
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                adRequest.getListener().onClicked();
            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                adRequest.getListener().onClosed();
            }
        });
        view.load();
    }

    /** A refused or failed load: a bidding round hears it, a waterfall hands on (the listener hears it when there is no next source). */
    private void fail(NextSourceCallback callback, List<Integer> cpms, String msg) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_MintegralBanner_" + msg);
        state = -1;
        if (cpms == null) {
            AdManagerHolder.loadBiddingList(adRequest);
            return;
        }
        cpms.add(1);
        if (callback != null) {
            callback.onNextSource();
        } else {
            adRequest.getListener().onFail(msg);
        }
    }

    @Override
    public void showWith(Activity activity) {
        // State is set before the guard, so it reads 2 even when nothing is shown.
        state = 2;
        if (bannerView != null && bannerView.getParent() == null) {
            adRequest.getContainer().addView(bannerView, new ViewGroup.LayoutParams(-1, -2));
        }
    }

    @Override
    public int getEcpm() {
        return price;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public AdPlatform getAdType() {
        return AdPlatform.of(adConfig.getPlatformId());
    }

    @Override
    public void notifyBidResult(int event, int errorCode, AdPlatform adPlatform) {
    }

    /** One action event of the current load: extraData is the type, "_" and the ms since the load began ("9_12"). */
    public final void reportEvent(String requestType, String errorMsg) {
        AdReportEvent event = new AdReportEvent();
        event.setContext(adRequest.getActivity());
        event.setOrderNo(adRequest.getCacheKey());
        event.setSdkId(adConfig.getPlatformId());
        event.setActionType(requestType);
        event.setErrorNum(errorMsg);
        event.setAppId(adRequest.getAppId());
        event.setExtraData(requestType + "_" + (new Date().getTime() - loadStartTime.getTime()));
        event.setAppUserId(adRequest.getUserId());
        event.setThirdPositionId(adConfig.getCodeId());
        event.setPositionId(adConfig.getAppId());
        event.setCpm(price == -1 ? null : price);
        RewardRequest.uploadActions(event);
    }
}
