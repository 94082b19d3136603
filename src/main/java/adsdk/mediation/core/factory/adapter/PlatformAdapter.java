package adsdk.mediation.core.factory.adapter;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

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
 * What the platform adapters built on it share, as GdtSplash and GdtBanner do it. load is the
 * bidding load: it fetches, prices and hands back through loadBiddingList, and showWith shows the
 * winner. loadWithCallback is the waterfall load: the ad shows as soon as it loads, and a failure
 * goes to the next source (or the listener's onFail when there is none). Both loads run the same
 * guards: code id present, platform initialised, request limit, show limit.
 */
public abstract class PlatformAdapter extends AdAdapter {
    public AdContext ctx;
    public AdRequest req;
    public NextSourceCallback next;
    /** null on the bidding load; the waterfall's answer list otherwise (one entry per answer). */
    public List<Integer> answers;
    public Date requestTime;
    /** Filled by the show-limit check, committed by applySaveLimit at the first exposure. */
    public Map<String, Object> extras;
    /** Once-only markers: [0] close report, [1] exposure, [2] click report, [3] reward, [4] onFail sent, [5] moved on. */
    public boolean[] flags = new boolean[6];
    /** 0 new, 1 loaded, 2 show asked for, -1 failed or refused. */
    public int state = 0;
    /** eCPM in cents; -1 while there is none (reported as null). */
    public int price = -1;
    /** Log and price-log name, e.g. "GdtInteraction". */
    public final String name;
    /**
     * TopOn and Haorui report as their other adapters do: a bidding load's "9" goes out only when
     * the app config's flag is 1, and the first close is reported "8".
     */
    protected boolean hrTopOnReports;

    protected PlatformAdapter(String name) {
        this.name = name;
    }

    /** Creates the SDK's ad for codeId and starts its load; its listener calls the methods below. */
    protected abstract void request(Activity activity, String codeId);

    /** Shows the loaded ad. */
    protected abstract void show(Activity activity);

    /** The caller's onFail. */
    protected void fail(String message) {
        ctx.getListener().onFail(message);
    }

    /** The caller's exposure and click callbacks. */
    protected void exposed() {
        ctx.getListener().onExposure(this);
    }

    protected void clicked() {
        ctx.getListener().onClicked();
    }

    /** The ad was closed: the caller's onDismiss (a reward video's onClose), then the back-flow. */
    protected void dismissed() {
        if (hrTopOnReports && !flags[0]) {
            flags[0] = true;
            report("8", "");
        }
        AdSdkUtil.setSdkFlag(ctx.getActivity(), false);
        ctx.getListener().onDismiss();
        PositionFactory.handleBackFlow(ctx.getBackFlowParams(), ctx.getActivity());
    }

    protected void rewarded() {
        ctx.getListener().onRewardVerify();
        report("8", "");
    }

    /** The first ad of a load; none fails the load and gives null. */
    protected <T> T first(List<T> ads) {
        if (ads == null || ads.isEmpty()) {
            failed("返回的广告对象为空");
            return null;
        }
        return ads.get(0);
    }

    /** A waterfall load has loaded: by default it shows at once. */
    protected void ready() {
        show(ctx.getActivity());
    }

    @Override
    public void load(AdContext context, AdRequest request) {
        context.prepare();
        PositionFactory.passThrough(context, request, this);
        start(context, request, null, null);
    }

    @Override
    public void loadWithCallback(AdContext context, NextSourceCallback callback, List<Integer> answers) {
        context.prepare();
        start(context, context.getRequest(), callback, answers);
    }

    private void start(AdContext context, AdRequest request, NextSourceCallback callback, List<Integer> list) {
        ctx = context;
        req = request;
        next = callback;
        answers = list;
        Activity activity = context.getActivity();
        // An empty code id is refused before the clock starts, so it sends no report.
        if (request.getCodeId().isEmpty()) {
            log("该类型代码位ID没有申请，请联系管理员");
            refuse(null);
            return;
        }
        requestTime = new Date();
        String refusal = null;
        if (!AdSdkUtil.getInitializedPositions(activity).contains(request.getPlacementId())) {
            refusal = "请求失败，未初始化";
        } else {
            int wait = PositionFactory.checkDailyLimit(activity, request, requestTime);
            if (-1 != wait) {
                refusal = "超过请求次数，请" + wait + "秒后再试";
            } else {
                extras = new HashMap<>();
                wait = PositionFactory.checkDailyLimitIntoMap(activity, request, requestTime, extras);
                if (-1 != wait) refusal = "超过展现次数，请" + wait + "秒后再试";
            }
        }
        if (refusal != null) {
            log(refusal);
            refuse(refusal);
            return;
        }
        log("loadId=" + request.getCodeId());
        if (answers != null || !hrTopOnReports || NumberUtils.toInteger(JsonParser.fromJson(AdSdkUtil.getConfigJson(activity.getApplicationContext()), Map.class).get(""), 1) == 1) {
            report("9", "");
        }
        request(activity, request.getCodeId());
    }

    /** A guard refused the load; message null for an empty code id (no report, no onFail). */
    private void refuse(String message) {
        if (answers == null) {
            state = -1;
            AdManagerHolder.loadBiddingList(ctx);
        } else {
            answers.add(1);
            if (next != null) next.onNextSource();
            else if (message != null) fail(message);
        }
        if (message != null) report("7", message);
    }

    /** The SDK loaded an ad priced sdkEcpm (cents). */
    protected void loaded(int sdkEcpm) {
        log("onADLoaded ecpm=" + sdkEcpm);
        price = price(sdkEcpm);
        if (answers == null) {
            state = 1;
            PositionFactory.logGetEcpm(name, price, req, ctx);
            AdManagerHolder.loadBiddingList(ctx);
            report("2", "");
        } else {
            answers.add(1);
            ready();
        }
    }

    /** The price in cents a loaded ad takes: a bidding load's is settled by PositionFactory.resolvePrice. */
    protected int price(int sdkEcpm) {
        return answers == null ? PositionFactory.resolvePrice(sdkEcpm, ctx, req) : sdkEcpm;
    }

    /** The SDK could not load (or play) the ad. */
    protected void failed(String message) {
        log("onError=" + message);
        AdSdkUtil.setSdkFlag(ctx.getActivity(), false);
        if (answers == null) {
            state = -1;
            AdManagerHolder.loadBiddingList(ctx);
        } else {
            answers.add(1);
            if (next == null) {
                if (!flags[4]) {
                    flags[4] = true;
                    fail(message);
                }
            } else if (!flags[5] && new Date().getTime() - requestTime.getTime() <= 6000) {
                // the next source is tried once, and only within 6 s of the request
                flags[5] = true;
                next.onNextSource();
            }
        }
        report("7", message);
    }

    /** The first exposure is reported and counted against the show limit; the caller hears of it by the hit rate. */
    protected void exposure() {
        log("onADExposure");
        if (flags[1]) return;
        flags[1] = true;
        if (sampled()) {
            exposureEcpm = PositionFactory.scaleByEcpm(price, ctx);
            exposed();
        }
        report("3", "");
        AdSdkUtil.setSdkFlag(ctx.getActivity(), false);
        PositionFactory.applySaveLimit(extras, ctx.getActivity(), req);
    }

    /** Clicks reach the caller by the hit rate; the first is reported. */
    protected void click() {
        log("onADClicked");
        if (sampled()) clicked();
        if (!flags[2]) {
            flags[2] = true;
            report("5", "");
        }
    }

    protected boolean sampled() {
        return req.isCallbackEnabled() && PositionFactory.randomHit(ctx.getHitRate());
    }

    @Override
    public void showWith(Activity activity) {
        state = 2;
        show(activity);
    }

    @Override
    public int getEcpm() {
        return price;
    }

    @Override
    public AdPlatform getAdType() {
        return AdPlatform.fromValue(req.getPlatformCode());
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void notifyBidResult(int bidPrice, int secondPrice, AdPlatform winner) {
        PositionFactory.logBidEcpm(name, bidPrice, secondPrice, winner, ctx);
    }

    protected void log(String message) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + name + "_" + message);
    }

    /** One event upload; stateTime is code + "_" + the ms since the request ("3_1500"). */
    public final void report(String code, String message) {
        AdReportEvent event = new AdReportEvent();
        event.setContext(ctx.getActivity());
        event.setOrderNo(ctx.getSource());
        event.setSdkId(req.getPlatformCode());
        event.setActionType(code);
        event.setErrorNum(message);
        event.setAppId(ctx.getAppId());
        event.setExtraData(code + "_" + (new Date().getTime() - requestTime.getTime()));
        event.setAppUserId(ctx.getUserId());
        event.setThirdPositionId(req.getCodeId());
        event.setPositionId(req.getPlacementId());
        event.setCpm(price == -1 ? null : Integer.valueOf(price));
        RewardRequest.uploadActions(event);
    }
}
