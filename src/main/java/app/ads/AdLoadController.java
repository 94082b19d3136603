/*
 * Gates and issues ad-position requests for interstitial and reward-video ads, and launches the H5
 * screen. loadInteractionAd and loadRewardVideoAd each check a static flag for their ad type, set
 * it, schedule its reset on the main-thread handler 3 seconds later, and then call requestAd with
 * only the callback for their own type. requestAd shows an ad at once from the stored position
 * cache when one exists. It always issues a network request whose decrypted payload replaces that
 * cache, and the fresh payload drives loading only when no cache was present. Callbacks hear about
 * failures only in the no-cache case.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ads.admob.saas.SaasH5Activity;

import app.ads.config.H5Config;
import app.ads.config.InteractionConfig;
import app.ads.config.RewardVideoConfig;
import app.ads.constant.AdMessages;
import ad.core.base.adapter.LogConfig;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import app.ads.manager.model.AdConstants;
import app.reward.request.ApiClient;
import app.reward.request.HttpCallback;
import app.ads.manager.util.AdSdkUtil;
import ad.manager.util.CacheKeys;
import ad.manager.util.CryptoUtil;
import ad.manager.util.DeviceUtils;

import java.util.Map;

/**
 * 封装广告加载的请求内容
 */
public class AdLoadController {


    /**
     * Set while an interstitial request is inside its 3-second throttle window; it is static, so
     * it is shared by every caller in the process.
     */
    public static boolean interactionLoading = false;
    /**
     * Same throttle flag for reward-video requests, cleared by the delayed task posted in
     * loadRewardVideoAd.
     */
    public static boolean rewardLoading = false;


    /**
     * Returns the value it stored, so a caller can set and test the flag in one expression; the
     * delayed reset task calls it with false.
     */
    public static boolean setInteractionLoading(boolean isLoading) {
        interactionLoading = isLoading;
        return isLoading;
    }

    public static boolean setRewardLoading(boolean isLoading) {
        rewardLoading = isLoading;
        return isLoading;
    }

    /**
     * @param activity  上下文
     * @param h5Config  参数
     */
    public static void startH5Activity(Activity activity, H5Config h5Config) {
        // Opens SaasH5Activity from the given activity, passing the module group id and user id
        // from h5Config as extras; h5Config must not be null because its getters are called
        // directly.
        Intent intent = new Intent(activity, SaasH5Activity.class);
        intent.putExtra("moduleGroupId", h5Config.getModuleGroupId());
        intent.putExtra("userId", h5Config.getUserId());
        activity.startActivity(intent);
    }

    /**
     * 请求广告
     */
    public static void requestAd(String positionId, String userId, Activity activity, final AdManager.InteractionCallback interactionCallback,
                           final AdManager.RewardVideoCallback rewardVideoCallback) {
        // The cache key and the cached payload are both derived from positionId; an empty or null
        // cache string means nothing is stored yet and selects the network-first path in the
        // response handler.
        String cacheKey = CacheKeys.getCacheKey(activity, positionId);
        String result = AdSdkUtil.getPositionCache(activity.getApplicationContext(), positionId);
        // With a cached payload, each non-null callback starts loading right away; the network
        // request below still runs to refresh the cache for later calls.
        if (!TextUtils.isEmpty(result)) {
            // 有缓存时直接用缓存展示
            if (null != interactionCallback) {
                InteractionConfig.FullScreenRequestBuilder interactionBuilder = new InteractionConfig.FullScreenRequestBuilder();
                interactionBuilder.setExtra("");
                // Interstitials are built with width 450 and an empty extra, the same as in the
                // no-cache branch, so both paths request the same ad shape.
                interactionBuilder.setWidth(450);
                AdManagerHolder.loadInteraction(result, cacheKey, interactionBuilder.build(),
                        activity, interactionCallback);
            }
            if (null != rewardVideoCallback) {
                RewardVideoConfig.RewardRequestBuilder rewardBuilder = new RewardVideoConfig.RewardRequestBuilder();
                rewardBuilder.setExtra("");
                rewardBuilder.setUserId(userId);
                // Reward videos carry the caller's userId and a vertical orientation;
                // loadInteractionAd passes null for this callback, so calls from this class run
                // only one of the two blocks.
                rewardBuilder.setOrientation(AdManager.VideoOrientation.VIDEO_VERTICAL);
                AdManagerHolder.loadRewardVideo(result,
                        cacheKey,
                        rewardBuilder.build(),
                        activity,
                        rewardVideoCallback);
            }
        }
        // The request runs asynchronously, and the anonymous callback captures result, the cache
        // state from before the request started. The query sends empty channelNum and
        // channelVersion values plus the IMEI from DeviceUtils.
        ApiClient.request(activity, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> bodyMap) {
                // A body code of 1 marks success; the data field is decrypted with CryptoUtil
                // before it is used or stored.
                if (1 == NumberUtils.asInteger(bodyMap.get("code")).intValue()) {
                    String strResult = CryptoUtil.decrypt(NumberUtils.asString(bodyMap.get("data")));
                    // When a cached payload was already shown, the fresh one is not loaded now; it
                    // is only saved, so the next call picks it up from the cache.
                    if (TextUtils.isEmpty(result)) {
                        // 无缓存时用请求结果展示
                        if (null != interactionCallback) {
                            InteractionConfig.FullScreenRequestBuilder interactionBuilder = new InteractionConfig.FullScreenRequestBuilder();
                            interactionBuilder.setExtra("");
                            interactionBuilder.setWidth(450);
                            AdManagerHolder.loadInteraction(strResult, cacheKey, interactionBuilder.build(),
                                    activity, interactionCallback);
                        }
                        if (null != rewardVideoCallback) {
                            RewardVideoConfig.RewardRequestBuilder rewardBuilder = new RewardVideoConfig.RewardRequestBuilder();
                            rewardBuilder.setExtra("");
                            rewardBuilder.setUserId(userId);
                            rewardBuilder.setOrientation(AdManager.VideoOrientation.VIDEO_VERTICAL);
                            AdManagerHolder.loadRewardVideo(strResult,
                                    cacheKey,
                                    rewardBuilder.build(),
                                    activity,
                                    rewardVideoCallback);
                        }
                    }
                    // Saved on every successful response, whether or not a cached payload existed,
                    // so the cache holds the latest server data.
                    AdSdkUtil.savePositionCache(activity.getApplicationContext(), strResult, positionId);
                } else {
                    // A non-1 code reaches the callbacks with the server's msg only when no cache
                    // was shown; with a cache, the caller already got an ad load and hears
                    // nothing.
                    if (TextUtils.isEmpty(result)) {
                        String msg = NumberUtils.asString(bodyMap.get("msg"));
                        if (null != interactionCallback) {
                            interactionCallback.onFail(msg);
                        }
                        if (null != rewardVideoCallback) {
                            rewardVideoCallback.onFail(msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport failures follow the same rule, with AdMessages.errorPrefix prepended
                // to the message.
                if (TextUtils.isEmpty(result)) {
                    if (null != interactionCallback) {
                        interactionCallback.onFail(AdMessages.errorPrefix + msg);
                    }
                    if (null != rewardVideoCallback) {
                        rewardVideoCallback.onFail(AdMessages.errorPrefix + msg);
                    }
                }
                // For codes in AdConstants.cacheClearCodes, the cache is overwritten with an empty
                // string, so the next call takes the no-cache path.
                if (AdConstants.cacheClearCodes.contains(code)) {
                    AdSdkUtil.savePositionCache(activity.getApplicationContext(), "", positionId);
                }
            }
        }, "/sets/v15/position" + "?positionId=" + positionId +
                "&os=1" +
                "&channelNum=" +
                "&channelVersion=" +
                "&imei=" + DeviceUtils.getImei(activity));
    }

    /**
     * 插屏广告组件
     */
    public static void loadInteractionAd(String positionId, Activity activity, final AdManager.InteractionCallback interactionCallback) {
        Log.d(LogConfig.loadTag, "___" + Process.myPid() + "___loadInteraction");
        // A call made while the flag is set is dropped without invoking the callback; tip mode 1
        // only logs the notice, and any other mode shows a Toast.
        if (interactionLoading) {
            if (AdSdkUtil.getTipMode(activity) == 1) {
                Log.d(LogConfig.loadTag, "请求频率过快");
            } else {
                Toast.makeText(activity, "请求频率过快", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The shared main-thread handler is created lazily on first use and reused by both load
        // methods.
        if (null == AdManager.mainHandler) {
            AdManager.mainHandler = new Handler(Looper.getMainLooper());
        }
        // Example: an accepted call at t=0 posts this reset, a second call at t=1s is rejected,
        // the flag clears at t=3s, and a call at t=3.5s goes through. The reset is time-based and
        // does not wait for the request to finish.
        AdManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setInteractionLoading(false);
            }
        }, 3000L);
        interactionLoading = true;
        // Passes an empty userId and a null reward callback, so requestAd builds only the
        // interstitial request.
        requestAd(positionId, "", activity, interactionCallback, null);
    }


    /**
     * 激励视频广告组件
     *
     * @param positionId 配置的参数
     * @param activity   界面上下文
     * @param userId     用户ID
     */
    public static void loadRewardVideoAd(String positionId, final String userId, final Activity activity,
                                         final AdManager.RewardVideoCallback rewardVideoCallback) {
        Log.d(LogConfig.loadTag, "___" + Process.myPid() + "___loadRewardVideo");

        // Rejected calls return without touching the callback, as in loadInteractionAd.
        if (rewardLoading) {
            if (AdSdkUtil.getTipMode(activity) == 1) {
                Log.d(LogConfig.loadTag, "请求频率过快");
            } else {
                Toast.makeText(activity, "请求频率过快", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // 3秒后解除频率限制
        if (null == AdManager.mainHandler) {
            AdManager.mainHandler = new Handler(Looper.getMainLooper());
        }
        AdManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRewardLoading(false);
            }
        }, 3000L);
        // The flag is set before userId is validated, so a rejected userId still blocks further
        // reward calls until the 3-second reset runs.
        rewardLoading = true;
        // userId must be non-empty and at most 32 characters. For example, a 33-character id fails
        // with the length message, and an empty or null id fails with the empty message; each is
        // reported to the callback and shown as a Toast.
        if (!TextUtils.isEmpty(userId)) {
            if (userId.length() > 32) {
                rewardVideoCallback.onFail("userID长度不能大于32位");
                Toast.makeText(activity, "userID长度不能大于32位", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            rewardVideoCallback.onFail("userID不能为空");
            Toast.makeText(activity, "userID不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the reward callback is passed, so requestAd builds only the reward-video request.
        requestAd(positionId, userId, activity, null, rewardVideoCallback);
    }
}
