/*
 * Runs a reward countdown over a KsAdSDK content-page video feed. requestPositionConfig sends a
 * network request for the position's config. If a cached copy exists, it builds content pages from
 * that copy at once; otherwise the fresh response is decrypted, cached and used. loadContentPages
 * builds a content page for each position entry whose sdkId is 5, hands it to the listener, and
 * posts initReward. initReward wires the reward button and starts a one-second timer thread, which
 * is created only once. All state lives in static fields shared by the main thread, the SDK
 * callbacks and the timer thread, and cleanVideo resets the ones that tie this state to one
 * screen.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.ads.admob.R;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;

import app.ads.video.model.VideoType;
import app.ads.video.config.RewardConfig;
import ad.core.base.platform.AdPlatform;
import app.ads.util.ErrorReporter;
import ad.manager.AdManagerHolder;
import app.ads.manager.model.AdConstants;
import app.ads.manager.model.AdReportEvent;
import adsdk.mediation.core.model.AdSdkConfig;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.util.AdSdkUtil;
import ad.manager.util.CacheKeys;
import ad.manager.util.CryptoUtil;
import ad.manager.util.DeviceUtils;
import app.reward.request.ApiClient;
import app.reward.request.HttpCallback;
import app.reward.request.RewardRequest;
import adsdk.common.json.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static ad.core.base.adapter.LogConfig.TAG;
import static ad.core.base.util.NumberUtils.getString;
import static ad.core.base.util.NumberUtils.parseBoolean;
import static ad.core.base.util.NumberUtils.parseInt;
import static ad.core.base.util.NumberUtils.parseLong;
import static ad.core.base.util.NumberUtils.toCollection;

/**
 * Every member is static, so the host UI, the SDK callbacks and the timer thread all read and
 * write the same values without an instance.
 */
public class RewardVideoManager {
    /**
     * In period mode every new video refills the per-video budget to the configured value, used by
     * the video-start handler.
     */
    public final static int REWARD_MODE_PERIOD = 2;
    /**
     * In interval mode the per-video budget is refilled on a new video only once the previous
     * budget has run out to zero or below.
     */
    public final static int REWARD_MODE_INTERVAL = 1;
    /**
     * Volatile because the timer thread reads it in its loop condition while the main thread sets
     * it in startRewardTimer and clears it in cleanVideo.
     */
    public static volatile boolean rewardTimerStarted;
    /**
     * -1 means no video has started yet, so the first started position (0) is greater and counts
     * as new.
     */
    public static int currentPosition = -1;
    /**
     * Rewards still claimable; set from the config and then replaced by the count saved for today,
     * if one exists.
     */
    public static int rewardVideoCount = 0;
    public static View rewardView;
    /**
     * One-second click debounce flag, set by the reward button's click handler and cleared by a
     * delayed post.
     */
    public static boolean clickGuard; // 防止重复点击
    public static TextView rewardTextView;
    /**
     * Total ticks left before the reward can be claimed; the timer lowers it by one per tick, and
     * at zero the button becomes claimable.
     */
    public static int periodTime;
    /**
     * Ticks the current video may still add to the countdown; at zero the timer disables itself
     * until a new video refills it.
     */
    public static int oneVideoPeriodTime;
    /**
     * The timer thread keeps running while this is false; it only skips its per-tick UI work.
     */
    public static boolean rewardEnabled; // 视频播放时为true,否则计时停止
    /**
     * Last content page built by loadContentPages; each matching position entry overwrites it.
     */
    public static KsContentPage contentPage;
    /**
     * Current timer thread; the loop exits once this no longer points at the running thread.
     */
    public static Thread thread;

    /**
     * Host callbacks. Every video event passes TYPE_DRAW when the item's materialType is 2, and
     * TYPE_VIDEO otherwise.
     */
    public interface RewardListener {
        void onFail(String msg);

        /**
         * The host is expected to place the page into the given container; initReward is posted
         * right after this returns.
         */
        void getContentPage(KsContentPage contentPage, @IdRes int containerId);

        void onVideoPlayResume(VideoType videoType);

        void onVideoPlayPaused(VideoType videoType);

        void onVideoPlayStart(VideoType videoType);

        void onVideoPlayCompleted(VideoType videoType);

        void onPageLeave(VideoType videoType);

        void onRewardVerify();
    }

    /**
     * The cached config is read before the request, so a cached copy drives this screen and the
     * fresh response only refreshes the cache for the next call.
     */
    public static void requestPositionConfig(final Activity activity,
                                             final RewardConfig config,
                                             final RewardListener listener) {

        final String positionId = config.getPositionId();
        final String channelNum = config.getChannelNum();
        final String channelVersion = config.getChannelVersion();
        final String localContent = AdSdkUtil.getCachedContent(activity.getApplicationContext(),
                positionId);

        // The query carries the position id, os=1, the channel number and version, and the device
        // IMEI.
        ApiClient.request(activity, new HttpCallback() {

            @Override
            public void onResponse(Map<String, Object> map) {
                Log.d(TAG, "replaceFrameLayout4Video_Network.onResponse");
                // Code 1 is success; the data field is decrypted before it is cached, so the cache
                // holds plain config text.
                int code = parseInt(map.get("code"));
                if (1 == code) {
                    String content = CryptoUtil.decrypt(getString(map.get("data")));
                    AdSdkUtil.saveCache(activity.getApplicationContext(), content, positionId);

                    // localContent was captured before the request. This check stops pages from
                    // being built twice when the cached copy was already loaded below.
                    if (TextUtils.isEmpty(localContent)) {
                        loadFromResponse(content, activity, config, listener);
                    }
                } else {
                    // A non-success code is reported and its message passed to onFail; no pages
                    // are built from this response.
                    ErrorReporter.report(getString(map.get("msg")));
                    listener.onFail(getString(map.get("msg")));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG, "replaceFrameLayout4Video_Network.onFailure");
                listener.onFail(msg);
                // For retry codes the cache is emptied, so the next call has no local copy and
                // builds pages from its own response.
                if (AdConstants.retryCodes.contains(code)) {
                    AdSdkUtil.saveCache(activity.getApplicationContext(), "", positionId);
                }
            }
        }, "/sets/v15/position" + "?positionId=" + positionId + "&os=" + 1
                + "&" + "channelNum" + "=" + channelNum
                + "&" + "channelVersion" + "=" + channelVersion
                + "&imei=" + DeviceUtils.getImei(activity));

        // 加载缓存内容
        if (TextUtils.isEmpty(localContent)) {
            return;
        }
        // Cached content is loaded on the calling thread while the network request is still
        // running.
        loadContentPages(localContent, activity, config, listener);
    }

    /**
     * 播放器暂停播放
     */
    public static void pausePlayer() {
        KsAdSDK.pauseCurrentPlayer();
    }

    /**
     * 播放器继续播放
     */
    public static void resumePlayer() {
        KsAdSDK.resumeCurrentPlayer();
    }

    /**
     * 获取视频位置
     */
    public static int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 设置视频位置
     */
    public static int setCurrentPosition(int position) {
        currentPosition = position;
        return currentPosition;
    }

    /**
     * 获取线程
     */
    public static Thread getThread() {
        return thread;
    }

    /**
     * 设置线程
     */
    public static Thread setThread(Thread thread) {
        RewardVideoManager.thread = thread;
        return RewardVideoManager.thread;
    }

    /**
     * 获取count
     */
    public static int getRewardVideoCount() {
        return rewardVideoCount;
    }

    /**
     * 开启reward
     */
    public static void initReward(final Activity activity,
                                  final RewardConfig config,
                                  final RewardListener listener) {
        // Called by a main-thread post in loadContentPages, after the host has received the
        // content page.
        setupRewardView(activity, config, listener);
    }

    // 开始倒计时
    public static void startRewardTimer(final RewardConfig config) {
        Log.d(TAG, "threadStart_config.isReward_switch=" + config.isRewardSwitch());
        if (!config.isRewardSwitch()) {
            return;
        }
        rewardEnabled = true;
        // 计时线程只启动一次
        if (!rewardTimerStarted) {
            // Set before the delayed post, so a second call within that one second cannot schedule
            // a second thread.
            rewardTimerStarted = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The thread is stored before start() so the loop condition comparing
                    // getThread() to the current thread holds from the first check.
                    RewardVideoManager.setThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop only ends when cleanVideo clears rewardTimerStarted or a
                            // later start replaces this thread; while rewardEnabled is false it
                            // just sleeps, so pausing never ends the thread.
                            while (getRewardTimerStarted() && getThread() == Thread.currentThread()) {
                                Log.d(TAG, "threadStart_isOneThread=" + "true");

                                if (getRewardEnabled()) {
                                    // UI work is posted to the main looper because the TextView
                                    // must be updated on the main thread; the timer thread itself
                                    // only sleeps.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "threadStart_reward_oneVideo_periodTime="
                                                    + getOneVideoPeriodTime());
                                            Log.d(TAG, "threadStart_reward_periodTime="
                                                    + getPeriodTime());
                                            if (null != getRewardTextView()) {
                                                if (getPeriodTime() > 0) {
                                                    // Example: periodTime 30 and oneVideoPeriodTime 10
                                                    // give ten ticks, leaving 20 and 0. The next tick
                                                    // lands here and stops counting until a new video
                                                    // refills the per-video budget.
                                                    if (getOneVideoPeriodTime() <= 0) {
                                                        setRewardEnabled(false);
                                                        // 单次倒计时用完，停止计时
                                                    } else {
                                                        // Both counters drop together, so each video can use
                                                        // up at most its per-video budget of the total
                                                        // countdown.
                                                        decrementOneVideoPeriodTime();
                                                        decrementPeriodTime();
                                                        getRewardTextView().setText("" +
                                                                getPeriodTime()); // 更新计时页面控件,单次倒计时刷新控件值
                                                    }
                                                } else { // 倒计时结束
                                                    getRewardTextView().setText("领取"); // 更新计时页面控件
                                                    // The only place the button becomes clickable;
                                                    // setupRewardView and each claim leave it
                                                    // non-clickable.
                                                    getRewardView().setClickable(true);
                                                    setRewardEnabled(false);
                                                }
                                            }
                                        }
                                    });
                                }

                                try {
                                    // Each tick is a post plus a one-second sleep, so the
                                    // countdown runs at roughly one tick per second, not exactly.
                                    Thread.sleep(1000); // 以毫秒为单位
                                } catch (InterruptedException e) {
                                    // An interrupt is only printed; the loop carries on while its
                                    // conditions hold.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }));
                    getThread().start();
                }
            }, 1 * 1000);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1 * 1200);
    }

    /**
     * Read by the timer loop on every pass to decide whether to keep running.
     */
    public static boolean getRewardTimerStarted() {
        return rewardTimerStarted;
    }

    /**
     * Used only when nothing was cached, so the fresh config builds the pages.
     */
    public static void loadFromResponse(String content, Activity activity,
                                        RewardConfig config,
                                        RewardListener listener) {
        loadContentPages(content, activity, config, listener);
    }

    /**
     * 获取当前是否在计时状态
     */
    public static boolean getRewardEnabled() {
        return rewardEnabled;
    }

    /**
     * 设置当前是否在计时状态
     */
    public static boolean setRewardEnabled(boolean status) {
        rewardEnabled = status;
        return rewardEnabled;
    }

    /**
     * 判断是否可以再次点击
     */
    public static boolean getClickGuard() {
        return clickGuard;
    }

    /**
     * 设置是否可以再次点击
     */
    public static boolean setClickGuard(boolean status) {
        clickGuard = status;
        return status;
    }

    /**
     * 获取整体倒计时
     */
    public static int getPeriodTime() {
        return periodTime;
    }

    /**
     * 设置整体倒计时
     */
    public static int setPeriodTime(int time) {
        periodTime = time;
        return periodTime;
    }

    /**
     * --periodTime
     */
    public static int decrementPeriodTime() {
        // Returns the value before the decrement; callers ignore the return value.
        return periodTime--;
    }

    /**
     * 获取单次倒计时
     */
    public static int getOneVideoPeriodTime() {
        return oneVideoPeriodTime;
    }

    /**
     * 设置单次倒计时
     */
    public static int setOneVideoPeriodTime(int time) {
        oneVideoPeriodTime = time;
        return oneVideoPeriodTime;
    }

    /**
     * --oneVideoPeriodTime
     */
    public static int decrementOneVideoPeriodTime() {
        // Post-decrement like decrementPeriodTime; the timer ignores the returned old value.
        return oneVideoPeriodTime--;
    }

    /**
     * --rewardVideoCount
     */
    public static int decrementRewardVideoCount() {
        // Returns the count before the decrement; the click handler reads the new value through
        // getRewardVideoCount.
        return rewardVideoCount--;
    }

    /**
     * 获取奖励按钮view
     */
    public static View getRewardView() {
        return rewardView;
    }

    /**
     * 获取倒计时文本控件
     */
    public static TextView getRewardTextView() {
        return rewardTextView;
    }

    /**
     * 解析广告位配置并加载快手内容页
     */
    public static void loadContentPages(String content, final Activity activity,
                                        final RewardConfig config,
                                        final RewardListener listener) {
        // The configured position id is used for reporting, while each entry's remote positionId
        // feeds the KsScene.
        final String configPositionId = config.getPositionId();
        String channelNum = config.getChannelNum();
        String channelVersion = config.getChannelVersion();
        // Expects the decrypted JSON config, as cached by requestPositionConfig.
        Map<String, Object> data = JsonParser.parse(content, Map.class);

        // When channelStatus is false, the listener gets onFail and no content page is built.
        if (!parseBoolean(data.get("channelStatus"))) {
            listener.onFail("无法请求到源");
            return;
        }
        // Captured for onPageEnter, which passes it to handleBackFlow on every page enter.
        final Map<String, Object> backflowMap = toCollection(data.get("backflowSet"),
                new HashMap<String, Object>());

        List<Map> positionSets = toCollection(data.get("positionSetList"),
                new ArrayList<Map>());
        for (Map<String, Object> positionSet : positionSets) {
            final int sdkId = parseInt(positionSet.get("sdkId"));
            // Entries with any other sdkId are skipped, so a config with no sdkId 5 entry builds
            // no page and sends no callback.
            if (5 != sdkId) {
                continue;
            }
            Log.d(TAG, "replaceFrameLayout4Video_5==sdkId");

            AdSdkConfig sdkConfig = new AdSdkConfig();
            String appId = getString(positionSet.get("appId"));
            // The platform is initialised only when the stored init status is 1 and appId is
            // non-empty; otherwise the page loads with whatever SDK state already exists.
            int status = AdSdkUtil.getInitStatus(activity.getApplicationContext(), appId);
            sdkConfig.setStatus(status);
            if (1 == status && !TextUtils.isEmpty(appId)) {
                sdkConfig.setAppId(appId);
                AdManagerHolder.initKuaishou(activity.getApplicationContext(), sdkConfig,
                        AdPlatform.TYPE_KS.getValue(), AdManager.config);
            }

            final String remotePositionId = getString(positionSet.get("positionId"));
            // The remote positionId string is parsed to a long for the scene builder.
            KsScene scene = new KsScene.Builder(parseLong(remotePositionId)).build();
            contentPage = KsAdSDK.getLoadManager().loadContentPage(scene);

            contentPage.setPageListener(new KsContentPage.PageListener() {
                public void onPageEnter(KsContentPage.ContentItem contentItem) {
                    Log.d(TAG, "showVideoLayout_onPageEnter");
                    try {
                        // Only items with materialType 2 send a report, with type "1,3" and the
                        // remote position id.
                        if (contentItem.materialType == 2) {
                            Log.d(TAG, "showVideoLayout_onPageEnter_MaterialType");
                            String key = CacheKeys.buildKey(activity, configPositionId);
                            AdReportEvent event = new AdReportEvent();
                            event.setActivity(activity);
                            event.setPositionId(configPositionId);
                            event.setSdkId(sdkId);
                            event.setReportType("1,3");
                            event.setExtra("");
                            event.setKey(key);
                            event.setUserId("");
                            event.setTime("");
                            event.setRemotePositionId(remotePositionId);
                            event.setDetail("");
                            RewardRequest.uploadActions(event);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "showVideoLayout_onPageEnter_Exception=" + e.getMessage());
                    }

                    PositionFactory.handleBackFlow(backflowMap, activity);
                }

                public void onPageLeave(KsContentPage.ContentItem contentItem) {
                    Log.d(TAG, "showVideoLayout_onPageLeave");
                    VideoType videoType;
                    if (contentItem.materialType == 2) {
                        videoType = VideoType.TYPE_DRAW;
                    } else {
                        videoType = VideoType.TYPE_VIDEO;
                    }
                    listener.onPageLeave(videoType);
                }

                public void onPagePause(KsContentPage.ContentItem contentItem) {
                    Log.d(TAG, "showVideoLayout_onPagePause");
                }

                public void onPageResume(KsContentPage.ContentItem contentItem) {
                    Log.d(TAG, "showVideoLayout_onPageResume");
                }
            });

            KsContentPage.VideoListener videoListener = new KsContentPage.VideoListener() {
                public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                    Log.d(TAG, "showVideoLayout_onVideoPlayCompleted");
                    VideoType videoType;
                    if (contentItem.materialType == 2) {
                        videoType = VideoType.TYPE_DRAW;
                    } else {
                        videoType = VideoType.TYPE_VIDEO;
                    }
                    listener.onVideoPlayCompleted(videoType);
                }

                public void onVideoPlayError(KsContentPage.ContentItem contentItem,
                                             int what, int extra) {
                    Log.d(TAG, "showVideoLayout_onVideoPlayError");
                    try {
                        if (contentItem.materialType == 2) {
                            Log.d(TAG, "showVideoLayout_onVideoPlayError_MaterialType");
                            String key = CacheKeys.buildKey(activity, configPositionId);
                            AdReportEvent event = new AdReportEvent();
                            event.setActivity(activity);
                            event.setPositionId(configPositionId);
                            event.setSdkId(sdkId);
                            event.setReportType("7");
                            // The player's what and extra codes are joined with a colon; for
                            // example, what 1 and extra 0 give "1:0".
                            event.setExtra(what + ":" + extra);
                            event.setKey(key);
                            event.setUserId("");
                            event.setTime("");
                            event.setRemotePositionId(remotePositionId);
                            event.setDetail("");
                            RewardRequest.uploadActions(event);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "showVideoLayout_onVideoPlayError_Exception=" + e.getMessage());
                    }
                }

                public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                    Log.d(TAG, "showVideoLayout_onVideoPlayPaused");
                    VideoType videoType = null;
                    if (contentItem.materialType == 2) {
                        videoType = VideoType.TYPE_DRAW;
                    } else {
                        videoType = VideoType.TYPE_VIDEO;
                    }
                    listener.onVideoPlayPaused(videoType);

                    // Counting is stopped on the main thread, so the timer loop keeps sleeping but
                    // stops changing the countdown.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setRewardEnabled(false);
                        }
                    });
                }

                public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                    Log.d(TAG, "showVideoLayout_onVideoPlayResume");
                    VideoType videoType = null;
                    if (contentItem.materialType == 2) {
                        videoType = VideoType.TYPE_DRAW;
                    } else {
                        videoType = VideoType.TYPE_VIDEO;
                    }
                    listener.onVideoPlayResume(videoType);

                    // Resume re-enables counting even when the per-video budget is already zero;
                    // the next tick then finds it at zero and disables counting again.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setRewardEnabled(true);
                        }
                    });
                }

                public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                    VideoType videoType = null;
                    if (contentItem.materialType == 2) {
                        Log.d(TAG, "showVideoLayout_onVideoPlayStart_AD=" + contentItem.position);
                        videoType = VideoType.TYPE_DRAW;
                    } else {
                        Log.d(TAG, "showVideoLayout_onVideoPlayStart_VIDEO=" + contentItem.position);
                        videoType = VideoType.TYPE_VIDEO;
                    }
                    listener.onVideoPlayStart(videoType);

                    // Only a position beyond the last one seen counts as a new video, so replaying
                    // or scrolling back never refills the per-video budget; currentPosition starts
                    // at -1, and cleanVideo sets it back, so position 0 counts.
                    if (getCurrentPosition() < contentItem.position) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Example with a configured budget of 10 and 4 ticks left at a new
                                // video: interval mode keeps 4, while period mode (below) resets
                                // it to 10.
                                if (getOneVideoPeriodTime() <= 0 &&
                                        REWARD_MODE_INTERVAL == config.getRewardMode()) {
                                    setOneVideoPeriodTime(config.getOneVideoPeriodTime());
                                }
                                if (REWARD_MODE_PERIOD == config.getRewardMode()) {
                                    setOneVideoPeriodTime(config.getOneVideoPeriodTime());
                                }

                                // Counting restarts only when the refreshed budget is positive.
                                if (getOneVideoPeriodTime() > 0) {
                                    setRewardEnabled(true);
                                }
                            }
                        });
                        // Set at once on the callback thread rather than in the post, so a
                        // repeated start for the same position before the post runs is not counted
                        // twice.
                        setCurrentPosition(contentItem.position);
                    }
                }
            };
            contentPage.setVideoListener(videoListener);

            // The load, button, e-commerce and share listeners below only log; none of them
            // affects the reward state.
            contentPage.addPageLoadListener(new KsContentPage.OnPageLoadListener() {
                @Override
                public void onLoadError(KsContentPage ksContentPage, String message) {
                    Log.d(TAG, "showVideoLayout_onLoadError");
                }

                @Override
                public void onLoadFinish(KsContentPage ksContentPage, int loadState) {
                    Log.d(TAG, "showVideoLayout_onLoadFinish");
                }

                @Override
                public void onLoadStart(KsContentPage ksContentPage, int loadState) {
                    Log.d(TAG, "showVideoLayout_onLoadStart");
                }
            });

            contentPage.setVideoBtnClickListener(new KsContentPage.KsVideoBtnClickListener() {
                @Override
                public void onAvatarClick(int position) {
                    Log.d(TAG, "setVideoBtnClickListener_onAvatarClick");
                }

                @Override
                public void onClickLikeBtn(int position, boolean isLikeNow) {
                    Log.d(TAG, "setVideoBtnClickListener_onClickLikeBtn_int=" + position
                            + ",boolean=" + isLikeNow);
                }

                @Override
                public void onCommentsClick(int position) {
                    Log.d(TAG, "setVideoBtnClickListener_onCommentsClick");
                }
            });

            contentPage.setEcBtnClickListener(new KsContentPage.KsEcBtnClickListener() {
                @Override
                public void onCurrentGoodCardClick(String url) {
                    Log.d(TAG, "setEcBtnClickListener_onCurrentGoodCardClick");
                }

                @Override
                public void onGoShoppingBtnClick(String url) {
                    Log.d(TAG, "setEcBtnClickListener_onGoShoppingBtnClick");
                }

                @Override
                public void onOpenKwaiBtnClick() {
                    Log.d(TAG, "setEcBtnClickListener_onOpenKwaiBtnClick");
                }
            });

            contentPage.setShareListener(new KsContentPage.KsShareListener() {
                @Override
                public void onClickShareButton(String url) {
                    Log.d(TAG, "setShareListener_onClickShareButton");
                }
            });

            // The page is handed to a finishing activity no more; exceptions from the host's
            // getContentPage are logged and skip initReward.
            if (!activity.isFinishing()) {
                try {
                    listener.getContentPage(contentPage, config.getContainerId());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            initReward(activity, config, listener); // Add reward button
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * With the switch on, it wires the reward button, loads the counters, matches them against
     * today's saved record, and starts the timer if any rewards remain. With the switch off, it
     * only hides the button.
     */
    public static void setupRewardView(final Activity activity,
                                       final RewardConfig config,
                                       final RewardListener listener) {
        if (config.isRewardSwitch()) { //添加倒计时功能
            rewardView = activity.findViewById(R.id.saas_video_reward_rl);
            rewardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) { // 用户点击时发放奖励
                    // Debounce: a second click within one second of the first is ignored.
                    if (getClickGuard()) {
                        return;
                    } else {
                        setClickGuard(true);
                    }
                    // 1秒后允许再次点击
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setClickGuard(false);
                        }
                    }, 1000);
                    // Clicks before the countdown reaches zero grant nothing; the button is also
                    // non-clickable until then.
                    if (getPeriodTime() > 0) { // 倒计时结束后点击才可发放奖励
                        return;
                    } else {
                        Log.d(TAG, "initReward_奖励已发放");
                        listener.onRewardVerify();
                        // The count is lowered and saved with the current time, so reopening the
                        // screen the same day restores it. For example, claiming with 3 left saves
                        // 2.
                        decrementRewardVideoCount();
                        AdSdkUtil.saveRewardRecord(activity, new Date().getTime(), getRewardVideoCount());
                        // If rewards remain, both budgets are reset and the button is disabled
                        // again. Otherwise the button is hidden and the switch turned off, so
                        // later startRewardTimer calls return early.
                        if (getRewardVideoCount() > 0) {
                            getRewardView().setVisibility(View.VISIBLE); // 倒计时重启
                            setPeriodTime(config.getPeriodTime());
                            setOneVideoPeriodTime(config.getOneVideoPeriodTime());
                            getRewardTextView().setText("" + getPeriodTime()); //更新计时页面控件，计时重启
                            getRewardView().setClickable(false);
                        } else {
                            getRewardView().setVisibility(View.GONE);
                            config.setRewardSwitch(false);
                        }
                    }
                }
            });
            // The button stays non-clickable until the timer shows 领取.
            rewardView.setClickable(false);

            rewardTextView = activity.findViewById(R.id.saas_video_reward_tv);
            rewardVideoCount = config.getRewardVideoCount();
            periodTime = setPeriodTime(config.getPeriodTime());
            oneVideoPeriodTime = setOneVideoPeriodTime(config.getOneVideoPeriodTime());
            rewardTextView.setText("" + periodTime);

            // The saved record is read as a millisecond timestamp and a count separated by "_".
            String record = AdSdkUtil.getRewardRecord(activity);
            if (!record.isEmpty()) {
                String[] records = record.split("_");
                // The stored day and today are both formatted as yyyy-MM-dd in local time. If they
                // match, the saved count replaces the config count; on a new day a fresh record
                // with the config count is written.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String oldDateStr = formatter.format(new Date(parseLong(records[0])));
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String newDateStr = String.format("%d-%02d-%02d", year, month, day);
                if (oldDateStr.equals(newDateStr)) {
                    rewardVideoCount = parseInt(records[1]);
                } else {
                    AdSdkUtil.saveRewardRecord(activity, new Date().getTime(), rewardVideoCount);
                }
            } else {
                AdSdkUtil.saveRewardRecord(activity, new Date().getTime(), rewardVideoCount);
            }

            // With no rewards left the button is hidden, the switch turned off and the timer never
            // started.
            if (rewardVideoCount > 0) {
                rewardView.setVisibility(View.VISIBLE);
                startRewardTimer(config); // 启动倒计时
            } else {
                rewardView.setVisibility(View.GONE);
                config.setRewardSwitch(false);
            }
        } else {
            // The lookup and hiding run inside a try, so an exception from either, such as a
            // missing view, is ignored.
            try {
                rewardView = activity.findViewById(R.id.saas_video_reward_rl);
                rewardView.setVisibility(View.GONE);
            } catch (Exception e) { // do nothing
            }
        }
    }

    /**
     * Clearing rewardTimerStarted ends the timer loop within about one tick. Resetting the
     * position lets the next feed's position 0 count as new, and nulling the views makes any
     * pending tick skip its UI work. The counters are reloaded by setupRewardView on the next
     * screen.
     */
    public static void cleanVideo() {
        Log.d(TAG, "TbVideoManager_cleanVideo");
        rewardTimerStarted = false;
        currentPosition = -1;
        rewardView = null;
        rewardTextView = null;
        contentPage = null;
    }
}
