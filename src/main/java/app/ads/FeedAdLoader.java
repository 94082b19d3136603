/*
 * Builds horizontal feed pages from a position configuration and hands their fragments to a
 * LoadCallback. fetchPositionAndShow reads the cached configuration for a position and starts a
 * network request that refreshes that cache. When a cache exists it renders from it immediately;
 * otherwise the decrypted response is rendered once it arrives. showHorizontalFeed parses the
 * JSON, stops if the channel is off, and creates one KsHorizontalFeedPage per position entry with
 * sdkId 5, wiring logging listeners and a back-flow handler that runs when the page adds an
 * external view.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsHorizontalFeedPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import ad.core.base.adapter.LogConfig;
import app.ads.util.ErrorReporter;
import ad.core.base.util.NumberUtils;
import app.ads.manager.model.AdConstants;
import adsdk.mediation.core.factory.PositionFactory;
import app.reward.request.ApiClient;
import app.reward.request.HttpCallback;
import app.ads.manager.util.AdSdkUtil;
import ad.manager.util.CryptoUtil;
import ad.manager.util.DeviceUtils;
import adsdk.common.json.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取信息流广告
 */
public class FeedAdLoader {
    /**
     * Receives each feed fragment created by showHorizontalFeed, possibly several per call, or an
     * error message.
     */
    public interface LoadCallback {
        void getContentPage(Fragment fragment);

        void onFail(String errorInfo);
    }

    /**
     * 请求并展示信息流式广告
     */
    public static void showHorizontalFeed(String moduleGroupJson, final Activity activity, final String mPositionId,
                                          String channelNum, String channelVersion, final LoadCallback callback) {
        Map<String, Object> dataMap = JsonParser.parseObject(moduleGroupJson, Map.class);
        // A channelStatus that asBoolean reads as false ends the call with onFail before any page
        // is built.
        if (!NumberUtils.asBoolean(dataMap.get("channelStatus"))) {
            callback.onFail("无法请求到源");
            // 渠道关了
            return;
        }
        // castOrDefault is given an empty map and an empty list as fallbacks; when the list has no
        // sdkId 5 entry, the method returns without calling the callback at all.
        Map<String, Object> backflowSet = NumberUtils.castOrDefault(dataMap.get("backflowSet"), new HashMap<String, Object>());
        List<Map<String, Object>> positionSetList = NumberUtils.castOrDefault(dataMap.get("positionSetList"), new ArrayList<Map<String, Object>>());
        for (Map<String, Object> position : positionSetList) {
            // Only entries with sdkId 5 are handled; each one builds its own page and triggers its
            // own getContentPage call, in list order.
            if (5 == NumberUtils.asInteger(position.get("sdkId")).intValue()) {
                String positionId = NumberUtils.asString(position.get("positionId"));
                // The positionId string is converted with NumberUtils.asLong to form the KsScene
                // id.
                KsScene feedScene = new KsScene.Builder(NumberUtils.asLong(positionId)).build();
                KsLoadManager loadManager = KsAdSDK.getLoadManager();
                // A null load manager ends the whole method. Later entries are skipped and the
                // callback is told through onFail.
                if (loadManager == null) {
                    callback.onFail("请求失败，未初始化");
                    return;
                }
                KsHorizontalFeedPage ksHorizontalFeedPage = loadManager.loadHorizontalPlayFeedPage(feedScene);

                // The page and video listeners only log events; they do not affect what the
                // callback receives.
                ksHorizontalFeedPage.setPageListener(new KsContentPage.PageListener() {
                    @Override
                    public void onPageEnter(KsContentPage.ContentItem contentItem) {
                        Log.d(LogConfig.feedTag, "showVideoLayout_setPageListener_onPageEnter");
                    }

                    @Override
                    public void onPageLeave(KsContentPage.ContentItem contentItem) {
                        Log.d(LogConfig.feedTag, "showVideoLayout_setPageListener_onPageLeave");
                    }

                    @Override
                    public void onPagePause(KsContentPage.ContentItem contentItem) {
                        Log.d(LogConfig.feedTag, "showVideoLayout_setPageListener_onPagePause");
                    }

                    @Override
                    public void onPageResume(KsContentPage.ContentItem contentItem) {
                        Log.d(LogConfig.feedTag, "showVideoLayout_setPageListener_onPageResume");
                    }
                });
                ksHorizontalFeedPage.setVideoListener(new KsContentPage.VideoListener() {
                    @Override
                    public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                        Log.d(LogConfig.feedTag, "showVideoLayout_setVideoListener_onVideoPlayCompleted");
                    }

                    @Override
                    public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
                        Log.d(LogConfig.feedTag, "showVideoLayout_setVideoListener_onVideoPlayError");
                    }

                    @Override
                    public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                        Log.d(LogConfig.feedTag, "showVideoLayout_setVideoListener_onVideoPlayPaused");
                    }

                    @Override
                    public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                        Log.d(LogConfig.feedTag, "showVideoLayout_setVideoListener_onVideoPlayResume");
                    }

                    @Override
                    public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                        Log.d(LogConfig.feedTag, "showVideoLayout_setVideoListener_onVideoPlayStart");
                    }
                });
                ksHorizontalFeedPage.setExternalViewControlListener(new KsContentPage.ExternalViewControlListener() {
                    @Override
                    public void addView(ViewGroup viewGroup) {
                        Log.d(LogConfig.feedTag, "showVideoLayout_setExternalViewControlListener_addView");
                        // When the page adds an external view, the backflowSet read from the
                        // configuration is passed with the activity to
                        // PositionFactory.handleBackFlow.
                        PositionFactory.handleBackFlow(backflowSet, activity);
                    }

                    @Override
                    public void removeView(ViewGroup viewGroup) {
                        Log.d(LogConfig.feedTag, "showVideoLayout_setExternalViewControlListener_removeView");
                    }
                });
                // The fragment is handed over right after wiring; attaching it to the UI is left
                // to the callback.
                Fragment contentPage = ksHorizontalFeedPage.getFragment();
                callback.getContentPage(contentPage);
            }
        }
    }

    /**
     * Pass-through to showHorizontalFeed, used by the network response path.
     */
    public static void loadFeedPage(String result, Activity activity, String positionId, String channelNum, String channelVersion, LoadCallback callback) {
        showHorizontalFeed(result, activity, positionId, channelNum, channelVersion, callback);
    }

    public static void fetchPositionAndShow(final Activity activity, final String positionId, final String channelNum,
                                            final String channelVersion, final LoadCallback callback) {
        // Read before the request is sent, so the response handler knows whether the cached
        // configuration was already rendered.
        final String result = AdSdkUtil.getPositionCache(activity.getApplicationContext(), positionId);
        // Unlike AdLoadController.requestAd, the query carries the caller's channelNum and
        // channelVersion.
        ApiClient.request(activity, new HttpCallback() {
            @Override
            public void onResponse(Map<String, Object> bodyMap) {
                // On code 1, the decrypted data is saved first and rendered only when no cache
                // existed; with a cache, the fresh data waits for the next call.
                if (1 == NumberUtils.asInteger(bodyMap.get("code")).intValue()) {
                    String strResult = CryptoUtil.decrypt(NumberUtils.asString(bodyMap.get("data")));
                    AdSdkUtil.savePositionCache(activity.getApplicationContext(), strResult, positionId);
                    // 无缓存时用请求结果展示
                    if (TextUtils.isEmpty(result)) {
                        loadFeedPage(strResult, activity, positionId, channelNum, channelVersion, callback);
                    }
                }
                else {
                    // A non-1 code is reported through ErrorReporter and passed to onFail even
                    // when the cached configuration was already rendered, so the callback can
                    // receive both a fragment and a failure.
                    ErrorReporter.report(NumberUtils.asString(bodyMap.get("msg")));
                    callback.onFail(NumberUtils.asString(bodyMap.get("msg")));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // onFail runs for every transport failure; codes in AdConstants.cacheClearCodes
                // also blank the cache, so the next call waits for the network.
                callback.onFail(msg);
                if (AdConstants.cacheClearCodes.contains(code)) {
                    AdSdkUtil.savePositionCache(activity.getApplicationContext(), "", positionId);
                }
            }
        }, "/sets/v15/position" + "?positionId=" + positionId +
                "&os=1" +
                "&channelNum=" + channelNum +
                "&channelVersion=" + channelVersion +
                "&imei=" + DeviceUtils.getImei(activity));
        // Rendering from cache happens after the request is queued; with no cache, this method
        // returns and rendering depends on the response.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // 直接显示
        showHorizontalFeed(result, activity, positionId, channelNum, channelVersion, callback);
    }
}
