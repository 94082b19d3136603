/*
 * Loads and shows an SDK splash ad for the mediation layer through two entry points. load
 * registers the adapter with AdManagerHolder when an ad becomes available and leaves showing to
 * showWith. loadWithCallback, a waterfall variant, shows the ad as soon as it is available, and
 * hands each failure to a NextSourceCallback, or to the splash listener when there is none. Both
 * check the load id, position initialization, the request limit and then the show limit before
 * building a SplashAd and calling loadAd with a size taken from the screen. The loads, listeners,
 * showWith, the getters and reportResult share the request, context, posId, splashAd, state and
 * errorCode fields. Every report goes through reportResult, which tags the result code with the
 * elapsed milliseconds.
 */
package ad.octopus.loader;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.octopus.group.AdListener;
import com.octopus.group.IAd;
import com.octopus.group.SplashAd;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;
import app.ads.manager.model.AdReportEvent;
import adsdk.mediation.core.factory.PositionFactory;
import app.reward.request.RewardRequest;
import app.ads.manager.util.AdSdkUtil;
import ad.core.manager.util.ScreenUtils;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splash adapter with the same load flow as the rewarded loader. It also keeps the AdContext so
 * show() can use its container, and loads with a 5000L argument instead of 10000L.
 */
public class OctopusGroupSplashAdapter extends AdAdapter {
    /**
     * Stays null until a load runs, and showWith returns without showing while it is null.
     */
    public AdContext context;
    /**
     * The request of the most recent load, from whichever entry point ran.
     */
    public AdRequest request;
    /**
     * Replaced by each load that passes every check; showWith and the loadWithCallback listener
     * use whatever it holds when they run.
     */
    public SplashAd splashAd;
    /**
     * Set only by load, after the load-id check; loadWithCallback keeps its start time in a local
     * instead.
     */
    public Date startTime;
    /**
     * Placement id of the latest load, copied into every report as the position id.
     */
    public String posId;
    /**
     * 0 before any load, -1 after a rejection or SDK error in load, 1 when an ad becomes
     * available, and 2 once it is presented or showWith is called. Rejections in loadWithCallback
     * leave it unchanged.
     */
    public int state = 0;
    /**
     * Only load's onLoadError writes it and nothing resets it, so a code from an earlier load
     * stays in later reports.
     */
    public int errorCode = -1;

    /**
     * Bid results are ignored.
     */
    @Override
    public void notifyBidResult(int loadType, int type, AdPlatform info) {
    }

    /**
     * A rejection sets state -1 and calls AdManagerHolder.onLoadFailed; every rejection except the
     * empty-load-id one also reports code "7". When all checks pass, the method builds the
     * SplashAd and starts loadAd, and the outcome arrives later on the listener.
     */
    @Override
    public void load(AdContext adContext, AdRequest request) {
        adContext.getActivity();
        String pageId = adContext.getPageId();
        String sceneId = adContext.getSceneId();
        Activity topActivity = adContext.getTopActivity();
        PositionFactory.passThrough(adContext, request, this);
        this.posId = request.getPlacementId();
        this.request = request;
        // show() reads the container from this field.
        this.context = adContext;
        // This return comes before startTime is set, and no report is sent for it.
        if (request.getLoadId().isEmpty()) {
            Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + "loadSplash_OctopusGroupSplash_该类型代码位ID没有申请，请联系管理员");
            this.state = -1;
            AdManagerHolder.onLoadFailed(adContext);
            return;
        }
        // One instant serves as the request time for the limit checks, the reports and
        // saveRequestTime. The listener reads this call's local, so a later load does not
        // change what an earlier listener reports.
        Date requestTime = new Date();
        this.startTime = requestTime;
        // Whether the placement id is in this list decides the branch; a position missing from it
        // falls through to the "not initialized" failure after this block.
        List<String> list = AdSdkUtil.getInitializedPositions(topActivity);
        if (list.contains(request.getPlacementId())) {
            // -1 means within the limit. Any other value is the wait in seconds placed in the
            // message.
            int err = PositionFactory.checkDailyLimit(topActivity, request, this.startTime);
            // For example, a return of 30 fails the load and puts a wait of 30 into both the log
            // line and the "7" report.
            if (-1 != err) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadSplash_OctopusGroupSplash_超过请求次数，请" + err + "秒后再试");
                String msg = "超过请求次数，请" + err + "秒后再试";
                this.state = -1;
                AdManagerHolder.onLoadFailed(adContext);
                reportResult(this.startTime, topActivity, sceneId, request.getPlatform(), "7", msg, pageId, adContext.getSessionId(), request.getLoadId());
                return;
            }
            HashMap<String, Object> showLimitIntoMap = new HashMap<>();
            int err2 = PositionFactory.checkDailyLimitIntoMap(topActivity, request, this.startTime, showLimitIntoMap);
            if (-1 != err2) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadSplash_OctopusGroupSplash_超过展现次数，请" + err2 + "秒后再试");
                String msg = "超过展现次数，请" + err2 + "秒后再试";
                this.state = -1;
                AdManagerHolder.onLoadFailed(adContext);
                reportResult(this.startTime, topActivity, sceneId, request.getPlatform(), "7", msg, pageId, adContext.getSessionId(), request.getLoadId());
                return;
            }
            List normalList = adContext.getNormalList();
            Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + ("OctopusGroupSplash_TbAppTest_loadId=" + request.getLoadId()));
            Map tbAppTestIdIntoMap = JsonParser.parse(AdSdkUtil.getAppTestConfig(topActivity.getApplicationContext()), Map.class);
            Integer debugFlag = NumberUtils.toInteger(tbAppTestIdIntoMap.get(""), 1);
            // Report "9" only when debugFlag is 1, which is also the fallback handed to toInteger.
            if (debugFlag.intValue() == 1) {
                reportResult(this.startTime, topActivity, sceneId, request.getPlatform(), "9", "", pageId, adContext.getSessionId(), request.getLoadId());
            }
            // The listener captures this call's adContext, request and requestTime, so callbacks
            // from an older SplashAd report against their own load while still writing the shared
            // state field.
            this.splashAd = new SplashAd(topActivity, request.getLoadId(), new AdListener() {
                // Presenting sets state 2 and counts an exposure with the holder.
                public void onPresent(IAd arg0) {
                    Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + "loadSplash_OctopusGroupSplash_onAdPresent");
                    OctopusGroupSplashAdapter.this.state = 2;
                    AdManagerHolder.onExposure(adContext);
                }

                public void onAvailable(IAd arg0) {
                    OctopusGroupSplashAdapter.this.state = 1;
                    Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + "loadSplash_OctopusGroupSplash_onAdAvailable");
                    // Only load registers the adapter with addLoadedAdapter.
                    AdManagerHolder.addLoadedAdapter(request, OctopusGroupSplashAdapter.this);
                    AdManagerHolder.onLoaded(adContext);
                    reportResult(requestTime, topActivity, sceneId, request.getPlatform(), "1", "", pageId, adContext.getSessionId(), request.getLoadId());
                    // Saved only on success, with this call's requestTime.
                    PositionFactory.saveRequestTime(topActivity, request, requestTime);
                }

                // Dismissal closes through onClose and leaves state at its last value.
                public void onDismissed(IAd arg0) {
                    Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + "loadSplash_OctopusGroupSplash_onAdDismissed");
                    AdManagerHolder.onClose(adContext);
                }

                public void onClick(IAd arg0) {
                    Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + "loadSplash_OctopusGroupSplash_onAdClick");
                    AdManagerHolder.onClick(adContext);
                }

                public void onLoadError(String arg0) {
                    OctopusGroupSplashAdapter.this.state = -1;
                    // The SDK message is read as an int error code first. A non-numeric message
                    // gives -1, which is sent as no code.
                    OctopusGroupSplashAdapter.this.errorCode = NumberUtils.toInteger(arg0, -1).intValue();
                    AdManagerHolder.onLoadFailed(adContext);
                    Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + ("loadSplash_OctopusGroupSplash_onLoadError:" + arg0));
                    reportResult(requestTime, topActivity, sceneId, request.getPlatform(), "8", arg0, pageId, adContext.getSessionId(), request.getLoadId());
                }
            }, 5000L);
            // Size is truncated to int. The height is the screen height minus 100, e.g. 2340.0
            // becomes 2240.
            this.splashAd.loadAd((int) ScreenUtils.getScreenWidth(topActivity), (int) (ScreenUtils.getScreenHeight(topActivity) - 100.0f));
            // This return means the uninitialized-failure path below runs only when the placement
            // is missing from the list.
            return;
        }
        // startTime was set just before the list check, so this "7" report carries an elapsed time
        // close to zero.
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("PositionInitState_load___" + "未初始化"));
        this.state = -1;
        AdManagerHolder.onLoadFailed(adContext);
        reportResult(this.startTime, topActivity, sceneId, request.getPlatform(), "7", "请求失败，未初始化", pageId, adContext.getSessionId(), request.getLoadId());
    }

    @Override
    public void showWith(Activity topActivity) {
        // state becomes 2 before the null checks, even when nothing is shown.
        this.state = 2;
        SplashAd splashAd = this.splashAd;
        if (splashAd == null) {
            return;
        }
        AdContext adContext = this.context;
        if (adContext == null) {
            return;
        }
        // Displays into the container of whichever context the last load stored.
        splashAd.show(adContext.getContainer());
    }

    /**
     * Returns errorCode, so the value is -1 until onLoadError in load reads a numeric SDK message.
     */
    @Override
    public int getEcpm() {
        return this.errorCode;
    }

    /**
     * request is null until a load has run, so calling this first throws NullPointerException.
     */
    @Override
    public AdPlatform getAdType() {
        return AdPlatform.fromId(this.request.getPlatform());
    }

    @Override
    public int getState() {
        return this.state;
    }

    /**
     * Each rejection before loading adds 1 to errs, then hands over to callback.onNext, or to the
     * splash listener's onFail when callback is null. An SDK load error hands over the same way
     * but does not touch errs or state. On success the ad is shown at once instead of being
     * registered for showWith.
     */
    @Override
    public void loadWithCallback(AdContext adContext, AdManagerHolder.NextSourceCallback callback, List<Integer> errs) {
        adContext.getActivity();
        String pageId = adContext.getPageId();
        String sceneId = adContext.getSceneId();
        Activity topActivity = adContext.getTopActivity();
        // The request comes from the context rather than from a parameter, and it replaces request
        // for getAdType and reportResult.
        AdRequest loadRequest = adContext.getLoadRequest();
        this.posId = loadRequest.getPlacementId();
        this.request = loadRequest;
        this.context = adContext;
        // An empty load id moves on without a report; with no callback the listener's onFail is
        // told.
        if (loadRequest.getLoadId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("loadSplash_OctopusGroupSplash_该类型代码位ID没有申请，请联系管理员"));
            errs.add(1);
            if (callback != null) {
                callback.onNext();
                return;
            }
            adContext.getSplashListener().onFail("该类型代码位ID没有申请，请联系管理员");
            return;
        }
        // Local only, so startTime keeps the value the last load set.
        Date requestTime = new Date();
        List<String> initList = AdSdkUtil.getInitializedPositions(topActivity);
        if (initList.contains(loadRequest.getPlacementId())) {
            int err = PositionFactory.checkDailyLimit(topActivity, loadRequest, requestTime);
            // The show limit is checked only when the request limit returned -1. The request-limit
            // rejection follows this block.
            if (-1 == err) {
                int err2 = PositionFactory.checkDailyLimitIntoMap(topActivity, loadRequest, requestTime, new HashMap<>());
                // As with the request limit, any value other than -1 is a wait in seconds and
                // rejects the load.
                if (-1 != err2) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("loadSplash_OctopusGroupSplash_超过展现次数，请" + err2 + "秒后再试"));
                    errs.add(1);
                    if (callback != null) {
                        callback.onNext();
                    } else {
                        adContext.getSplashListener().onFail("超过展现次数，请" + err2 + "秒后再试");
                    }
                    reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "7", "超过展现次数，请" + err2 + "秒后再试", pageId, adContext.getSessionId(), loadRequest.getLoadId());
                    return;
                }
                List normalList = adContext.getNormalList();
                // Sent here without any debug-flag check.
                reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "9", "", pageId, adContext.getSessionId(), loadRequest.getLoadId());
                // As in load, the listener holds this call's values, while its state writes and
                // the splashAd read in onAvailable go to the shared fields.
                this.splashAd = new SplashAd(topActivity, loadRequest.getLoadId(), new AdListener() {
                    public void onPresent(IAd arg0) {
                        Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + "loadSplash_OctopusGroupSplash_onAdPresent");
                        OctopusGroupSplashAdapter.this.state = 2;
                        AdManagerHolder.onExposure(adContext);
                    }

                    // The ad is shown right away instead of waiting for showWith, and
                    // onSourceLoaded is used in place of addLoadedAdapter and onLoaded.
                    public void onAvailable(IAd arg0) {
                        OctopusGroupSplashAdapter.this.state = 1;
                        Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + "loadSplash_OctopusGroupSplash_onAdAvailable");
                        AdManagerHolder.onSourceLoaded(adContext);
                        OctopusGroupSplashAdapter.this.splashAd.show(adContext.getContainer());
                        reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "1", "", pageId, adContext.getSessionId(), loadRequest.getLoadId());
                        // Saved only on success, with this call's requestTime.
                        PositionFactory.saveRequestTime(topActivity, loadRequest, requestTime);
                    }

                    public void onDismissed(IAd arg0) {
                        Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + "loadSplash_OctopusGroupSplash_onAdDismissed");
                        // This path closes through onSourceClosed, not onClose.
                        AdManagerHolder.onSourceClosed(adContext);
                    }

                    public void onClick(IAd arg0) {
                        Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + "loadSplash_OctopusGroupSplash_onAdClick");
                        AdManagerHolder.onClick(adContext);
                    }

                    // Unlike the listener in load, this one leaves state and errorCode untouched,
                    // so getState keeps returning its earlier value.
                    public void onLoadError(String arg0) {
                        Log.d(LogConfig.TAG, ("___" + Process.myPid() + "___") + ("loadSplash_OctopusGroupSplash_onLoadError:" + arg0));
                        AdManagerHolder.onSourceFailed(adContext);
                        if (callback != null) {
                            callback.onNext();
                        } else {
                            adContext.getSplashListener().onFail(arg0);
                        }
                        reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "8", arg0, pageId, adContext.getSessionId(), loadRequest.getLoadId());
                    }
                }, 5000L);
                // Uses the same screen-derived size as load.
                this.splashAd.loadAd((int) ScreenUtils.getScreenWidth(topActivity), (int) (ScreenUtils.getScreenHeight(topActivity) - 100.0f));
                return;
            }
            // Reached when checkDailyLimit returned a value other than -1; the show limit was not
            // checked.
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("loadSplash_OctopusGroupSplash_超过请求次数，请" + err + "秒后再试"));
            errs.add(1);
            if (callback != null) {
                callback.onNext();
            } else {
                adContext.getSplashListener().onFail("超过请求次数，请" + err + "秒后再试");
            }
            reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "7", "超过请求次数，请" + err + "秒后再试", pageId, adContext.getSessionId(), loadRequest.getLoadId());
            return;
        }
        // The position is not initialized. The hand-over is the same as for the other rejections,
        // followed by a "7" report timed from requestTime.
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___" + ("PositionInitState_load___" + "未初始化"));
        errs.add(1);
        if (callback != null) {
            callback.onNext();
        } else {
            adContext.getSplashListener().onFail("请求失败，未初始化");
        }
        reportResult(requestTime, topActivity, sceneId, loadRequest.getPlatform(), "7", "请求失败，未初始化", pageId, adContext.getSessionId(), loadRequest.getLoadId());
    }

    /**
     * Callers pass the scene id as logCode and the page id as scenesId. posId and errorCode are
     * read from the fields when the call is made.
     */
    public final void reportResult(Date startTime, Activity context, String logCode, int adPlatform, String resultCode, String message, String scenesId, String sessionId, String requestId) {
        // The result code joined with the elapsed milliseconds, e.g. "8_480" for an error 480 ms
        // after startTime.
        String time = resultCode + "_" + (new Date().getTime() - startTime.getTime());
        AdReportEvent event = new AdReportEvent();
        event.setContext(context);
        event.setLogCode(logCode);
        event.setPlatform(adPlatform);
        event.setResultCode(resultCode);
        event.setMessage(message);
        event.setScenesId(scenesId);
        event.setTime(time);
        event.setSessionId(sessionId);
        event.setCodeId(requestId);
        // posId is read at call time, so a report from an older listener carries the position of
        // the latest load.
        String positionId = this.posId;
        event.setPositionId(positionId);
        int i = this.errorCode;
        // -1 means no SDK error was recorded and is sent as null.
        event.setErrorCode(i == -1 ? null : Integer.valueOf(i));
        RewardRequest.report(event);
    }
}
