/*
 * Drives the ad SDK's jobs other than plain loads under Robolectric: cached position requests, the
 * H5 module page, the horizontal content feed and the period-reward page. setUp starts the server
 * and SDK through SdkInitAndReportTest.startAndInit and builds a fresh FragmentActivity for each
 * test. Callbacks record their outcomes as strings in the events list, and the assertions compare
 * that list in order, so an extra, missing or reordered callback fails a test. Waits go through
 * SdkInitAndReportTest.await, and timers posted to the main looper run when the test advances its
 * shadow clock.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ads.admob.R;
import com.ads.admob.saas.SaasH5Activity;
import com.kwad.sdk.api.KsContentPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.RewardVideoAdapter;
import app.ads.config.H5Config;
import app.ads.manager.util.AdSdkUtil;
import app.ads.video.config.RewardConfig;
import app.ads.video.model.VideoType;

/**
 * The SDK's jobs beside the load calls, against the ad-server stand-in: AdLoadController's cached
 * requests and H5 page, FeedAdLoader's horizontal feed and RewardVideoManager's reward page.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPagesTest {
    /**
     * Replaced in the second round of the reward test, so the page can be opened again on a new
     * activity.
     */
    private FragmentActivity activity;
    /**
     * JUnit makes a new instance for each test, so this starts empty; tests clear it between
     * phases so each assertion sees only its own phase.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkInitAndReportTest.startAndInit();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * The wait also ends at the first entry starting with "fail", so a failed load stops waiting
     * early and the assertion message then prints the whole list.
     */
    private void await(String event) throws InterruptedException {
        SdkInitAndReportTest.await(() -> events.contains(event) || events.stream().anyMatch(e -> e.startsWith("fail")));
        assertTrue(events.toString(), events.contains(event));
    }

    /** Closes the full-screen ad on top of the activity's content. */
    private void closeAd() {
        // The full-screen ad is taken to be the last child added to the content frame, with its
        // close control as that ad's second child; idling the looper then runs the posted dismiss
        // or close callbacks before the caller asserts.
        FrameLayout content = activity.findViewById(android.R.id.content);
        ((FrameLayout) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records only exposure, failure and dismiss; click, video and SDK-id calls are ignored, so
     * they cannot change the order the assertions expect.
     */
    private AdManager.InteractionCallback interactionCallback() {
        return new AdManager.InteractionCallback() {
            public void onExposure(AdAdapter adapter) {
                events.add("exposure");
            }

            public void onFail(String result) {
                events.add("fail " + result);
            }

            public void onClicked() {
            }

            public void onDismiss() {
                events.add("dismiss");
            }

            public void onVideoReady() {
            }

            public void onVideoComplete() {
            }

            public void getSDKID(Integer sdkId, String desc) {
            }
        };
    }

    @Test
    public void requestAdLoadsFromTheServerThenFromTheCache() throws Exception {
        // Round 0 expects both position caches to be empty and round 1 expects them to be filled,
        // so the first round must leave a cache behind for the second to use.
        for (int i = 0; i < 2; i++) {
            // the first round finds no cache and loads from the server's answer, the second from the cache it left
            assertEquals(i == 1, !AdSdkUtil.getPositionCache(activity, "csj_interaction").isEmpty());
            assertEquals(i == 1, !AdSdkUtil.getPositionCache(activity, "ks_rewardVideo").isEmpty());
            events.clear();
            // The interaction position takes an empty user id; only the reward position below is
            // given one.
            AdLoadController.requestAd("csj_interaction", "", activity, interactionCallback(), null);
            await("exposure");
            closeAd();
            // Comparing the exact list also proves there was no failure and no second exposure.
            assertEquals(List.of("exposure", "dismiss"), events);
            events.clear();
            // "user1" is within the 32-character user id limit that the throttle test below runs
            // into.
            AdLoadController.requestAd("ks_rewardVideo", "user1", activity, null, new AdManager.RewardVideoCallback() {
                public void onRewardVerify() {
                }

                public void onClose() {
                    events.add("close");
                }

                public void onSkippedVideo() {
                }

                public void onRewardVideoCached(RewardVideoAdapter ad) {
                    events.add("cached");
                }

                public void onFail(String result) {
                    events.add("fail " + result);
                }

                public void onExposure(String ecpm, AdAdapter adapter) {
                    events.add("exposure");
                }

                public void onClick() {
                }

                public void getSDKID(Integer sdkId, String desc) {
                }
            });
            await("exposure");
            closeAd();
            // The cached callback must come before the exposure, and the close only after closeAd.
            assertEquals(List.of("cached", "exposure", "close"), events);
        }
    }

    @Test
    public void requestAdOfAnUnknownPositionFailsWithTheServersMessage() throws Exception {
        AdLoadController.requestAd("no_such_position", "", activity, interactionCallback(), null);
        // Any event ends this wait, so a success would end it too; the exact list then checks that
        // the server's message reaches the callback unchanged, behind the "fail " prefix.
        SdkInitAndReportTest.await(() -> !events.isEmpty());
        assertEquals(List.of("fail 广告位不存在"), events);
    }

    @Test
    public void rewardLoadsNeedAShortUserIdAndWaitThreeSecondsBetweenCalls() {
        // Only failure messages are recorded here, and without a prefix, so the list holds exactly
        // what the SDK reports.
        AdManager.RewardVideoCallback callback = new AdManager.RewardVideoCallback() {
            public void onRewardVerify() {
            }

            public void onClose() {
            }

            public void onSkippedVideo() {
            }

            public void onRewardVideoCached(RewardVideoAdapter ad) {
            }

            public void onFail(String result) {
                events.add(result);
            }

            public void onExposure(String ecpm, AdAdapter adapter) {
            }

            public void onClick() {
            }

            public void getSDKID(Integer sdkId, String desc) {
            }
        };
        // 33 characters is one more than the 32 allowed, so this call is refused with the length
        // message, the first entry expected.
        AdLoadController.loadRewardVideoAd("ks_rewardVideo", "u".repeat(33), activity, callback);
        // a refused user id still holds the throttle: the next call within 3 s is dropped
        AdLoadController.loadRewardVideoAd("ks_rewardVideo", "", activity, callback);
        // Moving the looper clock 3 s ahead reopens the throttle; the empty id on the next call is
        // then refused, giving the second message. Exactly two messages means the call at 180
        // reported nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AdLoadController.loadRewardVideoAd("ks_rewardVideo", "", activity, callback);
        assertEquals(List.of("userID长度不能大于32位", "userID不能为空"), events);
    }

    @Test
    public void startH5ActivityOpensTheModulePageForTheUser() {
        AdLoadController.startH5Activity(activity, new H5Config().setModuleGroupId("m7").setUserId("u9"));
        // Robolectric records the started intent instead of launching it, so the test builds
        // SaasH5Activity from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaasH5Activity.class.getName(), intent.getComponent().getClassName());
        SaasH5Activity page = Robolectric.buildActivity(SaasH5Activity.class, intent).setup().get();
        // The WebView is expected to be the page's only content view, at child 0 of the content
        // frame.
        WebView web = (WebView) ((FrameLayout) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the path and query are checked, so the host taken from the app's settings does not
        // matter.
        assertTrue(url, url.endsWith("/h5/module?moduleGroupId=m7&userId=u9"));
    }

    @Test
    public void horizontalFeedHandsOverOneFragmentPerKuaishouEntry() throws Exception {
        List<Fragment> pages = new ArrayList<>();
        FeedAdLoader.fetchPositionAndShow(activity, "ks_content", "", "", new FeedAdLoader.LoadCallback() {
            public void getContentPage(Fragment fragment) {
                pages.add(fragment);
            }

            public void onFail(String errorInfo) {
                events.add("fail " + errorInfo);
            }
        });
        // Waits for both fragments or for any failure; checking the empty events list first shows
        // that a failure, not a timeout, is why the count might be short.
        SdkInitAndReportTest.await(() -> pages.size() == 2 || !events.isEmpty());
        assertEquals(List.of(), events);
        assertEquals(2, pages.size());
        // a position whose channel is closed hands over nothing
        pages.clear();
        // Same call on a position with a closed channel: onFail is the only callback expected,
        // with the server's message and no fragment.
        FeedAdLoader.fetchPositionAndShow(activity, "ks_closed", "", "", new FeedAdLoader.LoadCallback() {
            public void getContentPage(Fragment fragment) {
                pages.add(fragment);
            }

            public void onFail(String errorInfo) {
                events.add("fail " + errorInfo);
            }
        });
        SdkInitAndReportTest.await(() -> !events.isEmpty());
        assertEquals(List.of("fail 无法请求到源"), events);
        assertEquals(0, pages.size());
    }

    @Test
    public void rewardButtonCountsDownWhileTheVideoPlaysAndThenRewards() throws Exception {
        // the page is cleaned up and opened again on a new activity: its first video counts anew
        for (int round = 0; round < 2; round++) {
            // Round 1 needs a new activity because round 0 ended with
            // RewardVideoManager.cleanVideo.
            if (round == 1) activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            events.clear();
            // root stacks a container for the content page fragment under the reward button
            // layout; the generated id gives replace() a view it can find in this activity.
            FrameLayout root = new FrameLayout(activity);
            FrameLayout pageContainer = new FrameLayout(activity);
            pageContainer.setId(View.generateViewId());
            root.addView(pageContainer);
            root.addView(LayoutInflater.from(activity).inflate(R.layout.sdk_video_reward, root, false));
            activity.setContentView(root);
            // A 4 s period over 2 videos at 2 s each: the button starts at "4", stops at "2" once
            // the first video has used its 2 s, and after the move to the next video counts to 0
            // and shows the claim text.
            RewardConfig config = new RewardConfig().setPositionId("ks_rewardVideo").setContainerId(pageContainer.getId())
                    .setRewardSwitch(true).setRewardMode(RewardVideoManager.REWARD_MODE_PERIOD)
                    .setPeriodTime(4).setOneVideoPeriodTime(2).setRewardVideoCount(2);
            RewardVideoManager.requestPositionConfig(activity, config, new RewardVideoManager.RewardListener() {
                public void onFail(String msg) {
                    events.add("fail " + msg);
                }

                public void getContentPage(KsContentPage contentPage, int containerId) {
                    // commitNow attaches the fragment synchronously, so its view is already in
                    // pageContainer when the test clicks child 0.
                    activity.getSupportFragmentManager().beginTransaction().replace(containerId, contentPage.getFragment()).commitNow();
                }

                public void onVideoPlayResume(VideoType videoType) {
                }

                public void onVideoPlayPaused(VideoType videoType) {
                }

                public void onVideoPlayStart(VideoType videoType) {
                    events.add("start " + videoType);
                }

                public void onVideoPlayCompleted(VideoType videoType) {
                }

                public void onPageLeave(VideoType videoType) {
                }

                public void onRewardVerify() {
                    events.add("reward");
                }
            });
            await("start TYPE_VIDEO");
            // Runs the updates the video start posts, so the button already shows the full period
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            TextView button = activity.findViewById(R.id.saas_video_reward_tv);
            assertEquals("4", button.getText().toString());
            // the timer starts a second later and counts once a second while the video plays; each
            // video may spend 2 s, so the countdown waits at 2 until the user swipes to the next one
            countDownTo(button, "2");
            // Clicking the page's root view is what moves playback to the next video here, which
            // lets the held countdown go on.
            pageContainer.getChildAt(0).performClick();
            countDownTo(button, "领取");
            // Clicking the reward layout once the countdown ends is what yields onRewardVerify,
            // expected as the last event.
            activity.findViewById(R.id.saas_video_reward_rl).performClick();
            assertEquals("start TYPE_VIDEO", events.get(0));
            assertEquals("reward", events.get(events.size() - 1));
            // Resets the manager's state, so round 1 begins with a first video that counts from
            // the full period again.
            RewardVideoManager.cleanVideo();
        }
    }

    /**
     * Each step moves the looper clock 100 ms and also sleeps 100 ms of real time, for at most 10
     * s of wall time. After the text is reached it waits another 1.5 s and steps again, so the
     * final assertion shows the text holds there: "2" stays "2" instead of dropping to "1".
     */
    private static void countDownTo(TextView button, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!text.contentEquals(button.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(text, button.getText().toString());
    }
}
