/*
 * Drives the MBridge SDK rewarded-video handler through two entry points that share one sequence.
 * An empty position id, an app id missing from AdSdkUtil's initialized set, or either
 * PositionFactory daily limit ends the attempt early. Otherwise the position id is split into the
 * handler's two keys, a listener is registered and the load starts. The listener of load writes
 * state and calls AdManagerHolder.loadBiddingList, while that of loadWithCallback appends a price
 * to the shared cpms list and picks the winner once every candidate has answered. showWith uses
 * rewardVideoHandler, adContext and showToken as either path left them.
 */
package app.ads.mintegral;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.adapter.RewardVideoAdapter;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import ad.manager.AdManagerHolder.NextSourceCallback;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;
import app.ads.manager.model.AdReportEvent;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.util.AdSdkUtil;
import app.reward.request.RewardRequest;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rewarded-video adapter with two entry points. load loads one source directly. loadWithCallback loads it as
 * one bidder whose price joins a list shared with other sources. A direct load, or a won bid, sets
 * showToken, which showWith requires; a won bid then shows.
 */
public class MintegralRewardVideoAdapter extends AdAdapter implements RewardVideoAdapter {
    /**
     * Written by load's early returns (-1), by load's listener (1 on video load, 2 on show, -1 on
     * load or show failure) and by showWith (2, set before its guards); loadWithCallback reaches
     * it only through showWith on a won bid.
     */
    public int state = 0;// 0未初始化 1广告加载 2广告渲染 -1失败
    /**
     * Set by load, and by loadWithCallback only when its bid wins; showWith returns at once while
     * it is null.
     */
    public AdContext adContext;
    /**
     * Assigned by both entry points; getAdType reads its platform id, so it needs one of them to
     * have run first.
     */
    public AdRequest adRequest;
    /**
     * Kept for reportEvent, which sends it as the report's position id.
     */
    public String appId;

    /**
     * -1 means no price, and reportEvent sends it as null.
     */
    public int price = -1;

    /**
     * The handler's request id, read right after a video loads; show receives it alongside the
     * context's request id.
     */
    public String showToken;

    /**
     * Set only by load, just before its checks, and used as the start of every duration that load
     * reports.
     */
    public Date loadStartTime;

    /**
     * Created anew by each entry-point call, replacing the previous handler, and read through this
     * field by showWith and by the listener callbacks.
     */
    public MBRewardVideoHandler rewardVideoHandler;

    @Override
    public void load(AdContext adContext, AdRequest adRequest) {
        adContext.getAdType();
        String adSlot = adContext.getAdSlot();
        String mSlotId = adContext.getSlotId();
        Activity activity = adContext.getActivity();

        PositionFactory.passThrough(adContext, adRequest, this);
        this.appId = adRequest.getAppId();
        this.adRequest = adRequest;
        this.adContext = adContext;
        // getPositionId must not be null here; an empty id returns with no report, before
        // loadStartTime is taken.
        if (adRequest.getPositionId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_该类型代码位ID没有申请，请联系管理员");
            state = -1;
            AdManagerHolder.loadBiddingList(adContext);

        } else {
            // Taken before the checks, so a failure report's duration covers only the time spent
            // in them.
            loadStartTime = new Date();

            if (!AdSdkUtil.getInitializedAppIds(activity).contains(adRequest.getAppId())) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
                state = -1;
                AdManagerHolder.loadBiddingList(adContext);
                reportEvent(loadStartTime, activity, mSlotId, adRequest.getPlatformId(), "7", "请求失败，未初始化", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }

            // The limit check returns -1 when the request may go ahead; any other value is treated
            // as a block and quoted as a wait in seconds, so 45 produces a log line and report
            // asking to retry after 45 seconds.
            int seconds = PositionFactory.checkDailyLimit(activity, adRequest, loadStartTime);
            if (-1 != seconds) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_超过请求次数，请" + seconds + "秒后再试");
                state = -1;
                AdManagerHolder.loadBiddingList(adContext);
                reportEvent(loadStartTime, activity, mSlotId, adRequest.getPlatformId(), "7", "超过请求次数，请" + seconds + "秒后再试", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            // A second limit check with the same return convention, given the same start time and
            // a fresh map.
            seconds = PositionFactory.checkDailyLimitIntoMap(activity, adRequest, loadStartTime, map);
            if (-1 != seconds) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_超过展现次数，请" + seconds + "秒后再试");
                state = -1;
                AdManagerHolder.loadBiddingList(adContext);
                reportEvent(loadStartTime, activity, mSlotId, adRequest.getPlatformId(), "7", "超过展现次数，请" + seconds + "秒后再试", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }
            adContext.getRewardListener().getSDKID(adRequest.getPlatformId(), adSlot);

            String tbAppId = "";
            String tbAppKey = "";

            // 代码位ID以"_"分隔两段
            if (adRequest.getPositionId().contains("_")) {
                tbAppId = adRequest.getPositionId().split("_")[0];
                tbAppKey = adRequest.getPositionId().split("_")[1];
            }

            // A position id such as "123_abc" gives the handler "123" and "abc", and anything
            // after a second underscore is dropped; with no underscore both keys stay empty
            // strings.
            rewardVideoHandler = new MBRewardVideoHandler(activity, tbAppId, tbAppKey);
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___MintegralRewardVideo_TbAppTest_loadId=" + adRequest.getPositionId());
            String appConfig = AdSdkUtil.getAppConfig(activity.getApplicationContext());
            Map<String, Object> appConfigMap = JsonParser.parse(appConfig, Map.class);
            Integer reportRequest = NumberUtils.toInteger(appConfigMap.get(""), 1);

            // Only load makes the type "9" report conditional: it goes out when the configured
            // flag resolves to 1, which is also the fallback passed to NumberUtils.toInteger.
            if (reportRequest == 1) {
                reportEvent(loadStartTime, activity, mSlotId, adRequest.getPlatformId(), "9", "", adSlot, adContext.getRequestId(), adRequest.getPositionId());
            }
            // These callbacks capture the adContext parameter, which is the same object stored in
            // the field above.
            rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                // Success of the video itself: the listener is told, the request id is kept for
                // showWith, state becomes 1, and only then does the round re-evaluate through
                // loadBiddingList.
                @Override
                public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onVideoLoadSuccess");
                    adContext.getRewardListener().onADReceive();
                    showToken = rewardVideoHandler.getRequestId();
                    state = 1;
                    AdManagerHolder.loadBiddingList(adContext);
                }

                // Reapplies the mute mode: a context mute of 1 stays 1, and any other value, such
                // as 0, becomes 2.
                @Override
                public void onLoadSuccess(MBridgeIds mBridgeIds) {
                    rewardVideoHandler.playVideoMute(1 == adContext.getMute() ? 1 : 2);
                }

                // The listener hears the SDK message first, then the adapter is marked failed and
                // the round re-evaluates.
                @Override
                public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onVideoLoadFail___" + message);
                    adContext.getRewardListener().onFail(message);
                    // A load failure puts price back to -1, so a later report carries null.
                    price = -1;
                    state = -1;
                    AdManagerHolder.loadBiddingList(adContext);
                }

                // Display confirmed: state moves to 2 and the listener records an exposure.
                @Override
                public void onAdShow(MBridgeIds mBridgeIds) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onAdShow");
                    state = 2;
                    adContext.getRewardListener().onExposure();
                }

                @Override
                public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    adContext.getRewardListener().onClosed();
                }

                // A show failure marks the adapter failed and re-runs the round before the
                // listener gets the message with a display-failure prefix.
                @Override
                public void onShowFail(MBridgeIds mBridgeIds, String message) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onShowFail---" + message);
                    state = -1;
                    AdManagerHolder.loadBiddingList(adContext);
                    String msg = "展现失败：" + message;
                    adContext.getRewardListener().onError(msg);
                }

                @Override
                public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onVideoAdClicked");
                    adContext.getRewardListener().onClicked();
                }

                // The reward is verified when the video completes, not at close; onAdClose ignores
                // its RewardInfo.
                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onVideoComplete");
                    adContext.getRewardListener().onRewardVerify(true);
                }

                @Override
                public void onEndcardShow(MBridgeIds mBridgeIds) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onEndcardShow");
                }
            });
            // Mute is set with the same 1-or-2 mapping as onLoadSuccess, after the listener is
            // registered and before load() starts the request.
            int muteMode = adContext.getMute() == 1 ? 1 : 2;
            rewardVideoHandler.playVideoMute(muteMode);
            rewardVideoHandler.load();
        }
    }

    /**
     * Shows only when handler, context and token are all present and the handler reports ready;
     * when isReady is false it returns without calling any listener.
     */
    @Override
    public void showWith(Activity activity) {
        state = 2;
        if (rewardVideoHandler == null) {
            return;
        }

        if (adContext == null) {
            return;
        }

        // showToken is set by a load, or by a won bid.
        if (showToken == null) {
            return;
        }

        if (rewardVideoHandler.isReady()) {
            rewardVideoHandler.show(adContext.getRequestId(), showToken);
        }
    }

    /**
     * Returns the price field, which is -1 while no price is held.
     */
    @Override
    public int getEcpm() {
        return price;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Maps the stored request's platform id to an AdPlatform.
     */
    @Override
    public AdPlatform getAdType() {
        return AdPlatform.of(adRequest.getPlatformId());
    }

    @Override
    public void notifyBidResult(int price, int minPrice, AdPlatform winner) {

    }

    /**
     * Bidding path. With a callback, each failure calls onNextSource so the waterfall moves on;
     * with none, the reward listener's onFail gets the reason. Every early failure appends 1 to
     * cpms, so this source still fills a slot towards the candidate count checked in the win
     * decision. this.adContext is left alone until a bid wins.
     */
    @Override
    public void loadWithCallback(AdContext adContext, NextSourceCallback callback, List<Integer> cpms) {

        adContext.getAdType();

        String adSlot = adContext.getAdSlot();
        String mSlotId = adContext.getSlotId();
        Activity activity = adContext.getActivity();
        // The request comes from the context here, not from a parameter.
        AdRequest adRequest = adContext.getAdRequest();
        this.appId = adRequest.getAppId();
        this.adRequest = adRequest;

        // getPositionId must not be null; an empty id fails without a report and before any date
        // is taken.
        if (adRequest.getPositionId().isEmpty()) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_该类型代码位ID没有申请，请联系管理员");
            cpms.add(1);
            if (callback != null) {
                callback.onNextSource();
            } else {
                adContext.getRewardListener().onFail("该类型代码位ID没有申请，请联系管理员");
            }
        } else {
            // Local start time for this call's reports; the loadStartTime field is not touched.
            Date date = new Date();
            if (!AdSdkUtil.getInitializedAppIds(activity).contains(adRequest.getAppId())) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionInitState_load___未初始化");
                cpms.add(1);
                if (callback != null) {
                    callback.onNextSource();
                } else {
                    adContext.getRewardListener().onFail("请求失败，未初始化");
                }
                reportEvent(date, activity, mSlotId, adRequest.getPlatformId(), "7", "请求失败，未初始化", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }

            int seconds = PositionFactory.checkDailyLimit(activity, adRequest, date);
            if (-1 != seconds) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_超过请求次数，请" + seconds + "秒后再试");
                cpms.add(1);
                if (callback != null) {
                    callback.onNextSource();
                } else {
                    adContext.getRewardListener().onFail("超过请求次数，请" + seconds + "秒后再试");
                }
                reportEvent(date, activity, mSlotId, adRequest.getPlatformId(), "7", "超过请求次数，请" + seconds + "秒后再试", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }

            HashMap<String, Object> map = new HashMap<>();
            seconds = PositionFactory.checkDailyLimitIntoMap(activity, adRequest, date, map);
            if (-1 != seconds) {
                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadRewardVideo_MintegralRewardVideo_超过展现次数，请" + seconds + "秒后再试");
                cpms.add(1);
                if (callback != null) {
                    callback.onNextSource();
                } else {
                    adContext.getRewardListener().onFail("超过展现次数，请" + seconds + "秒后再试");
                }
                reportEvent(date, activity, mSlotId, adRequest.getPlatformId(), "7", "超过展现次数，请" + seconds + "秒后再试", adSlot, adContext.getRequestId(), adRequest.getPositionId());
                return;
            }

            adContext.getRewardListener().getSDKID(adRequest.getPlatformId(), adSlot);

            String tbAppId = "";
            String tbAppKey = "";

            // Same split as load: "123_abc" yields "123" and "abc".
            if (adRequest.getPositionId().contains("_")) {
                tbAppId = adRequest.getPositionId().split("_")[0];
                tbAppKey = adRequest.getPositionId().split("_")[1];
            }
            // The handler is stored in the field for showWith. A losing bid sets it back to null.
            rewardVideoHandler = new MBRewardVideoHandler(activity, tbAppId, tbAppKey);

            // Unlike load, this path always sends the type "9" report.
            reportEvent(date, activity, mSlotId, adRequest.getPlatformId(), "9", "", adSlot, adContext.getRequestId(), adRequest.getPositionId());
            // Listener of the bidding path. It never writes state itself and reads the callback
            // and cpms captured from this call.
            rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                // Turns the SDK's prices into one integer bid and, when a callback is set, enters
                // it in the shared list; with no callback, the bid is neither recorded nor shown.
                @Override
                public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                    adContext.getRewardListener().onADReceive();
                    List<Double> prices = rewardVideoHandler.getAllPrices();
                    // Highest price times 100, truncated by the int cast: prices [0.8, 1.255] give
                    // 1.255, then 125.5, entered as 125. A null or empty list, or prices all at or
                    // below 0, leave 0.
                    double maxPrice = 0;
                    if (prices != null && !prices.isEmpty()) {
                        for (int i = 0; i<prices.size(); i++){
                            if (prices.get(i) > maxPrice) {
                                maxPrice = prices.get(i);
                            }
                        }
                        maxPrice = maxPrice * 100;
                    }
                    // Only the size of the context's bid list is used, as the number of answers to
                    // wait for.
                    List<Integer> cpmCandidates = adContext.getBidList();
                    if (callback != null) {
                        // This answer is added before the count, so only the answer that brings
                        // cpms up to the candidate count runs the comparison; earlier answers just
                        // leave their price.
                        cpms.add((int) maxPrice);
                        // 所有竞价结果返回后比较出价
                        if (cpms.size() == cpmCandidates.size()) {
                            // pos is the first entry of the highest price. This bidder wins when its
                            // own price is that highest price, ties included. For example, with
                            // its 150 in [120, 150] it wins, with its 90 in [120, 90] it loses.
                            int pos = 0;
                            int cpm = cpms.get(0);
                            for (int i = 1; i < cpms.size(); i++) {
                                if (cpms.get(i) > cpm) {
                                    pos = i;
                                    cpm = cpms.get(i);
                                }
                            }
                            if (cpm == (int) maxPrice) {
                                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___Mintegral,竞胜，Cpm=" + maxPrice);
                                // Winning stores the SDK request id as showToken, without which
                                // showWith does nothing, and passes the truncated price to the
                                // listener.
                                showToken = rewardVideoHandler.getRequestId();
                                adContext.getRewardListener().setCpm((int) maxPrice);
                                // Stores the context so showWith's guard passes, then shows at
                                // once, which needs the handler to report ready.
                                MintegralRewardVideoAdapter.this.adContext = adContext;
                                showWith(activity);
                            } else {
                                Log.d(LogConfig.TAG, "___" + Process.myPid() + "___Mintegral,未竞胜:myPrice=" + maxPrice + "___flag=" + pos + "___maxPrice=" + cpms.get(pos));
                                adContext.getRewardListener().onFail("未竞胜");
                                // Losing clears the cached video and drops the handler, so showWith
                                // returns at its first guard.
                                if (rewardVideoHandler != null) {
                                    rewardVideoHandler.clearVideoCache();
                                    rewardVideoHandler = null;
                                }
                            }
                        }
                    }
                }

                // Same mute reapplication as in load: 1 stays 1, anything else becomes 2.
                @Override
                public void onLoadSuccess(MBridgeIds mBridgeIds) {
                    rewardVideoHandler.playVideoMute(1 == adContext.getMute() ? 1 : 2);
                }

                // A failed load still adds 1 to cpms, then either hands on to the next source or
                // reports the SDK message through onFail.
                @Override
                public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
                    if (cpms != null) {
                        cpms.add(1);
                    }
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onVideoLoadFail___" + message);
                    if (callback != null) {
                        callback.onNextSource();
                    } else {
                        adContext.getRewardListener().onFail(message);
                    }
                }

                // Records an exposure only; unlike load's listener, it leaves state as showWith
                // set it.
                @Override
                public void onAdShow(MBridgeIds mBridgeIds) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onAdShow");
                    adContext.getRewardListener().onExposure();
                }

                @Override
                public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    adContext.getRewardListener().onClosed();
                }

                // Re-runs the round through loadBiddingList on this path too, then passes the
                // prefixed message to onError.
                @Override
                public void onShowFail(MBridgeIds mBridgeIds, String message) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onShowFail---" + message);
                    AdManagerHolder.loadBiddingList(adContext);
                    String msg = "展现失败：" + message;
                    adContext.getRewardListener().onError(msg);
                }

                @Override
                public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onVideoAdClicked");
                    adContext.getRewardListener().onClicked();
                }

                // Reward verification is tied to completion, as in load.
                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onVideoComplete");
                    adContext.getRewardListener().onRewardVerify(true);
                }

                @Override
                public void onEndcardShow(MBridgeIds mBridgeIds) {
                    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___onEndcardShow");
                }
            });
            // Mute and listener are both in place before load() starts the request.
            int muteMode = adContext.getMute() == 1 ? 1 : 2;
            rewardVideoHandler.playVideoMute(muteMode);
            rewardVideoHandler.load();
        }

    }

    /**
     * Builds and uploads one report. typeDuration is the type, an underscore and the milliseconds
     * elapsed since loadStartTime, for example "7_350". loadStartTime must not be null. appId and
     * price come from the fields.
     */
    public final void reportEvent(Date loadStartTime, Activity activity, String slotId, int adId, String requestType, String errorMsg, String adSlot, String requestId, String positionId) {
        Date endTime = new Date();
        String typeDuration = requestType + "_" + (endTime.getTime() - loadStartTime.getTime());
        AdReportEvent adReportEvent = new AdReportEvent();
        adReportEvent.setActivity(activity);
        adReportEvent.setOrderNo(slotId);
        adReportEvent.setPlatformId(adId);
        adReportEvent.setType(requestType);
        adReportEvent.setErrorMsg(errorMsg);
        adReportEvent.setAdSlot(adSlot);
        adReportEvent.setTypeDuration(typeDuration);
        adReportEvent.setRequestId(requestId);
        adReportEvent.setCodeId(positionId);
        // The report's position id field is filled with the app id, while codeId carries the ad
        // position id passed in.
        adReportEvent.setPositionId(appId);
        adReportEvent.setErrorCode(price == -1 ? null : price);
        // Hands the finished event to RewardRequest.uploadActions; nothing is returned or checked
        // here.
        RewardRequest.uploadActions(adReportEvent);
    }
}
