/*
 * Connects ADManager to the AdManager ad loader by registering one anonymous ADProxy. Each of its
 * show methods builds a config from an ADUtils ad id, starts the matching AdManager load, and
 * turns that loader's callbacks into logs, BurialPointUtil events or calls on the caller's
 * ADCallBack. Splash, reward and full-screen requests report back through ADCallBack: dismissal
 * goes to onAdDismiss, failure to onError, and reward or video completion to onReward. Feed and
 * interstitial requests only log and record events. None of this is in place until register has
 * run.
 */
package ad.provider;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garleria.base.ADManager;
import com.garleria.base.aar.base.manager.UserManager;
import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.burialpoint.BurialPointUtil;
import com.garleria.base.minterface.ADCallBack;
import com.garleria.base.minterface.ADProxy;
import com.garleria.base.utils.ADUtils;
import com.garleria.base.utils.LogUtil;
import app.ads.AdManager;
import ad.core.base.adapter.AdAdapter;
import app.ads.config.FeedConfig;
import app.ads.config.InteractionConfig;
import app.ads.config.RewardVideoConfig;
import app.ads.config.SplashConfig;
import com.tb.mob.utils.RequestPermission;

import app.ads.common.FeedAd;
import ad.core.base.adapter.RewardVideoAdapter;

/**
 * Holds no state; each show call builds its own config and callback, so separate requests share
 * only the values they read from ADUtils, UserManager and SPUtils.
 */
public class AdProvider {

    /**
     * Installs one ADProxy on ADManager. Every show method starts a new AdManager load on each
     * call.
     */
    public static void register() {
        // Each call to register creates a fresh proxy instance and passes it to registerADProxy.
        ADManager.getInstance().registerADProxy(new ADProxy() {

            @Override
            public void showFeedAd(Activity activity, ViewGroup viewGroup, ImageView view) {
                // Only the express ad id goes into the config; the activity is passed to loadFeed,
                // and the container is used later by feedAd.show.
                FeedConfig config = new FeedConfig.Builder()
                        .codeId(ADUtils.getExpressAdId())
                        .build();
                // The load event is recorded before loadFeed starts, so it comes before any fail
                // or show event from the callbacks below.
                BurialPointUtil.flowAdEvent("load");
                AdManager.loadFeed(config, activity, new AdManager.FeedCallback() {
                    @Override
                    public void onExposure(AdAdapter adapter) {

                    }

                    @Override
                    public void onClicked() {
                        LogUtil.e("ADProvider","onExposure: 信息流广告被点击");
                    }

                    @Override
                    public void onDismiss() {
                        LogUtil.e("ADProvider","onDismiss: 信息流广告被关闭");
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.e("ADProvider","onFail() 信息流广告加载失败，msg加载失败说明:"+msg);
                        BurialPointUtil.flowAdEvent("fail");
                    }

                    @Override
                    public void onLoad(FeedAd feedAd) {
                        // The show event is recorded when the ad loads, whether or not it gets
                        // attached; with a null viewGroup the ad is loaded and counted but not
                        // placed on screen.
                        BurialPointUtil.flowAdEvent("show");
                        if (viewGroup != null) {
                            feedAd.show(activity,viewGroup);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.e("ADProvider","onVideoComplete: 信息流广告视频播放完成");
                    }

                    @Override
                    public void onVideoReady() {
                        LogUtil.e("ADProvider","onVideoReady: 信息流广告视频准备就绪开始播放");
                    }
                });
            }

            @Override
            public void showSplashAD(Activity activity, ViewGroup viewGroup, ADCallBack callBack) {
                LogUtil.e("ADProvider", "广告初始化appId：" + ADUtils.getAppId());
                // The load is posted to run 1000 ms later through the view's message queue. The
                // permission request below therefore runs first, and the splash config and
                // listener are only built when the delayed task runs.
                viewGroup.postDelayed(() -> {
                    SplashConfig config = new SplashConfig.Builder().codeId(ADUtils.getSplashAdId()).container(viewGroup).build();
                    // Inside the lambda, this still refers to the enclosing anonymous ADProxy,
                    // which is passed as the listener's host; callBack is what receives dismissal
                    // and failure.
                    AdManager.loadSplash(config, activity, new SplashListener(this,callBack));
                }, 1000);
                RequestPermission.RequestPermissionIfNecessary(activity);
            }

            @Override
            public void showInteractionAd(Activity activity) {
                // Here the permission request runs synchronously before the interstitial load
                // starts.
                RequestPermission.RequestPermissionIfNecessary(activity);
                InteractionConfig interactionConfig = new InteractionConfig.FullScreenRequestBuilder()
                        .codeId(ADUtils.getInsertAdId())
                        .build();

                // cp_ad is read once per call, defaulting to 0, and captured by the callbacks. The
                // load, show and fail events of one request therefore all go to the same family: 0
                // uses cpAdEvent, while any other value, such as 1, uses cpPauseAdEvent.
                int cpAd = SPUtils.getInstance().getInt("cp_ad",0);

                LogUtil.e("显示插屏广告： cpAd == "+ cpAd);

                if (cpAd==0){
                    BurialPointUtil.cpAdEvent("load");
                }else {
                    BurialPointUtil.cpPauseAdEvent("load");
                }

                // No caller callback exists on this path, so results surface only as logs and
                // BurialPointUtil events.
                AdManager.loadInteraction(interactionConfig, activity, new AdManager.InteractionCallback() {
                    @Override
                    public void getSDKID(Integer sdkTag, String desc) {
                        LogUtil.e("ADProvider", "插屏广告.getSDKID");
                    }

                    @Override
                    public void onClicked() {
                        LogUtil.e("ADProvider", "插屏广告.onClicked");
                    }

                    @Override
                    public void onDismiss() {
                        LogUtil.e("ADProvider", "插屏广告.onDismiss");
                    }

                    @Override
                    public void onExposure(AdAdapter adapter) {
                        // Unlike the feed path, the interstitial show event waits for exposure
                        // rather than firing on load.
                        LogUtil.e("ADProvider", "onExposure: 插屏广告渲染成功");
                        if (cpAd==0){
                            BurialPointUtil.cpAdEvent("show");
                        }else {
                            BurialPointUtil.cpPauseAdEvent("show");
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.e("ADProvider", "插屏广告加载失败:" + msg);
                        if (cpAd==0){
                            BurialPointUtil.cpAdEvent("fail");
                        }else {
                            BurialPointUtil.cpPauseAdEvent("fail");
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.e("ADProvider", "插屏广告.onVideoComplete()视频播放完成");
                    }

                    @Override
                    public void onVideoReady() {
                        LogUtil.e("ADProvider", "插屏广告.onVideoReady()视频准备就绪开始播放");
                    }
                });
            }

            @Override
            public void showRewardAd(Activity activity, ADCallBack callBack) {
                // The user id is sent as a string together with the reward code id and a vertical
                // video orientation.
                String id = String.valueOf(UserManager.get().getUserId());
                RewardVideoConfig rewardConfig = new RewardVideoConfig.RewardRequestBuilder()
                        .codeId(ADUtils.getJiLiAdId())
                        .userId(id)
                        .orientation(AdManager.VideoOrientation.VIDEO_VERTICAL)
                        .build();
                // callBack must be non-null, because the close, fail and reward-verify paths call
                // it without a check.
                AdManager.loadRewardVideo(rewardConfig, activity, new AdManager.RewardVideoCallback() {
                    @Override
                    public void getSDKID(Integer sdkTag, String desc) {

                    }

                    @Override
                    public void onExposure(String ecpm, AdAdapter adapter) {
                    }

                    @Override
                    public void onClick() {
                        LogUtil.e("ADProvider", "onClick: 激励广告视频被点击");
                    }

                    // A skip produces no call to the caller's callback.
                    @Override
                    public void onSkippedVideo() {
                    }

                    @Override
                    public void onClose() {
                        // Closing maps to onAdDismiss whether or not a reward was earned; the
                        // reward is reported separately through onRewardVerify, so a fully watched
                        // video reaches the caller as two separate calls.
                        callBack.onAdDismiss();
                    }

                    @Override
                    public void onFail(String msg) {
                        callBack.onError();
                    }

                    @Override
                    public void onRewardVideoCached(RewardVideoAdapter rewardVideoAd) {
                    }

                    @Override
                    public void onRewardVerify() {
                        LogUtil.e("ADProvider", "激励广告完成--------------:");
                        // Only onRewardVerify grants the reward on this path; exposure and caching
                        // are ignored.
                        callBack.onReward();
                    }

                });
            }

            @Override
            public void showFullScreenVideoAd(Activity activity, ADCallBack callBack) {
                // Full-screen video uses the same interstitial loader and full-screen builder as
                // showInteractionAd. It differs only in the code id and in forwarding results to
                // callBack, which must be non-null.
                InteractionConfig fullConfig = new InteractionConfig.FullScreenRequestBuilder()
                        .codeId(ADUtils.getFullScreenAdId())
                        .build();
                AdManager.loadInteraction(fullConfig, activity, new AdManager.InteractionCallback() {
                    @Override
                    public void getSDKID(Integer sdkTag, String desc) {

                    }

                    @Override
                    public void onExposure(AdAdapter adapter) {

                    }

                    @Override
                    public void onClicked() {

                    }

                    @Override
                    public void onDismiss() {
                        callBack.onAdDismiss();
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.e("ADProvider", "全屏广告加载失败:"+msg);
                        callBack.onError();
                    }

                    @Override
                    public void onVideoComplete() {
                        // Here it is completion of the video, not a verify event, that grants the
                        // reward through onReward.
                        callBack.onReward();
                    }

                    @Override
                    public void onVideoReady() {

                    }
                });
            }
        });
    }
}
