/*
 * Checks three platforms' adapters through AdManager's load methods. Each test loads one position
 * per platform and waits on SdkInitAndReportTest.Events for that adapter's exposure. It then finds
 * the ad's placeholder on screen by its label, clicks it (and its close mark where one applies),
 * and asserts the exact event sequence. setUp starts the server and runs init through
 * SdkInitAndReportTest, then builds an activity whose content is a single FrameLayout. That layout
 * is the container for splash and banner loads and the slot that the feed and draw-feed callbacks
 * fill. Each loop iteration clears the shared events, so an assertion sees only its own position.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.RewardVideoAdapter;
import adstandin.Placeholder;
import app.ads.common.FeedAd;
import app.ads.config.BannerConfig;
import app.ads.config.DrawFeedConfig;
import app.ads.config.FeedConfig;
import app.ads.config.InteractionConfig;
import app.ads.config.RewardVideoConfig;
import app.ads.config.SplashConfig;

/**
 * CSJ, Kuaishou and Baidu ads through AdManager.load* against the ad-server stand-in and the
 * platforms' SDK stand-ins: each ad shows, and its exposure, click and close (reward for a reward
 * video, video events for a draw feed) reach the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CsjKsBaiduAdsTest {
    private Activity activity;
    private FrameLayout container;
    /**
     * One Events list is shared by the tests that pass it as the callback and by the anonymous
     * callbacks that add to it.
     */
    private final SdkInitAndReportTest.Events events = new SdkInitAndReportTest.Events();

    @Before
    public void setUp() throws Exception {
        SdkInitAndReportTest.startAndInit();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // The container becomes the content view, so anything added to it is also found from the
        // window's decor view.
        activity.setContentView(container);
    }

    /** The placeholder of the ad whose label starts with label, anywhere in the window. */
    private static ViewGroup find(View view, String label) {
        // Depth-first search. A group counts as a placeholder when it has exactly two children and
        // the first is a TextView whose text starts with label. For example, label "KS" matches a
        // first child reading "KS ...". Returns the first match in child order.
        if (view instanceof ViewGroup group) {
            if (group.getChildCount() == 2 && group.getChildAt(0) instanceof TextView text
                    && text.getText().toString().startsWith(label)) {
                return group;
            }
            // Otherwise each child subtree is searched in order, stopping at the first one that
            // holds a match.
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewGroup found = find(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        // Non-group views and subtrees without a match give null.
        return null;
    }

    /** Clicks the ad, then (close true) its close mark. */
    private void click(String label, boolean close) {
        // The search starts from the decor view, so ads added anywhere in the window are found,
        // not only those in the container.
        ViewGroup ad = find(activity.getWindow().getDecorView(), label);
        // Fails with the label as the message when no matching placeholder is on screen.
        assertNotNull(label, ad);
        ad.performClick();
        // The placeholder's second child is its close mark. The draw-feed test passes false and
        // only clicks.
        if (close) ad.getChildAt(1).performClick();
        // Runs the main looper so callbacks posted by the clicks are delivered before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void play() {
        // Advances the looper clock by Placeholder.PLAY_MS and runs every task due in that span.
        // The reward and draw-feed tests call it before clicking so the reward and video-end
        // events are recorded first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Placeholder.PLAY_MS));
    }

    @Test
    public void splashShowsInItsContainer() throws Exception {
        // Each row holds the code id, the adapter's simple class name expected in the exposure
        // event, and the label prefix its placeholder shows.
        for (String[] position : new String[][]{{"csj_splash", "CsjSplashAdapter", "CSJ"}, {"ks_splash", "KsSplashAdapter", "KS"},
                {"baidu_splash", "BaiduSplashAdapter", "Baidu"}}) {
            events.clear();
            // The container is passed in the config, and the next line checks that the splash
            // landed inside it.
            AdManager.loadSplash((SplashConfig) new SplashConfig.Builder().setCodeId(position[0]).setContainer(container).build(), activity, events);
            events.await("exposure " + position[1]);
            assertNotNull(find(container, position[2]));
            click(position[2], true);
            // Exact order: exposure, then the click, then the dismiss caused by the close mark.
            assertEquals(List.of("exposure " + position[1], "click", "dismiss"), events);
        }
    }

    @Test
    public void interactionShowsOverTheActivity() throws Exception {
        for (String[] position : new String[][]{{"csj_interaction", "CsjInteractionAdapter", "CSJ"},
                {"ks_interaction", "KsInteractionAdapter", "KS"}, {"baidu_interaction", "BaiduInteractionAdapter", "Baidu"}}) {
            events.clear();
            // No container is given, so the interstitial is found from the decor view.
            AdManager.loadInteraction((InteractionConfig) new InteractionConfig.FullScreenRequestBuilder().setCodeId(position[0]).build(),
                    activity, events);
            events.await("exposure " + position[1]);
            click(position[2], true);
            assertEquals(List.of("exposure " + position[1], "click", "dismiss"), events);
        }
    }

    @Test
    public void bannerShowsInItsContainer() throws Exception {
        // Only one platform has a banner row here; the container is passed as for the splash.
        AdManager.loadBanner((BannerConfig) new BannerConfig.Builder().setCodeId("csj_banner").setContainer(container).build(), activity, events);
        events.await("exposure CsjBannerAdapter");
        assertNotNull(find(container, "CSJ"));
        click("CSJ", true);
        assertEquals(List.of("exposure CsjBannerAdapter", "click", "dismiss"), events);
    }

    @Test
    public void feedAdIsPlacedByTheApp() throws Exception {
        for (String[] position : new String[][]{{"csj_Feed", "CsjFeedAdapter", "CSJ"}, {"ks_Feed", "KsFeedAdapter", "KS"},
                {"baidu_Feed", "BaiduFeedAdapter", "Baidu"}}) {
            events.clear();
            // Cleared each round, so the previous platform's feed view does not stay in the
            // container.
            container.removeAllViews();
            // AdManager does not show a feed itself. onLoad records "load" and shows the ad in the
            // container, and that show leads to the exposure awaited below.
            AdManager.loadFeed((FeedConfig) new FeedConfig.Builder().setCodeId(position[0]).build(), activity, new AdManager.FeedCallback() {
                public void onLoad(FeedAd feedAd) {
                    events.add("load");
                    feedAd.show(activity, container);
                }

                public void onExposure(AdAdapter adapter) {
                    events.add("exposure " + adapter.getClass().getSimpleName());
                }

                public void onFail(String result) {
                    events.add("fail " + result);
                }

                public void onClicked() {
                    events.add("click");
                }

                // The video callbacks are left empty, so the expected list holds only load,
                // exposure, click and dismiss.
                public void onVideoReady() {
                }

                public void onVideoComplete() {
                }

                public void onDismiss() {
                    events.add("dismiss");
                }
            });
            events.await("exposure " + position[1]);
            click(position[2], true);
            // "load" precedes the exposure because the exposure only follows feedAd.show inside
            // onLoad.
            assertEquals(List.of("load", "exposure " + position[1], "click", "dismiss"), events);
        }
    }

    @Test
    public void rewardVideoVerifiesTheRewardWhenItsVideoCompletes() throws Exception {
        for (String[] position : new String[][]{{"csj_rewardVideo", "CsjRewardVideoAdapter", "CSJ"},
                {"ks_rewardVideo", "KsRewardVideoAdapter", "KS"}, {"baidu_rewardVideo", "BaiduRewardVideoAdapter", "Baidu"}}) {
            events.clear();
            // The request carries the user id "user1". The callback records cached, reward, click,
            // close, skipped and failures, each under its own name.
            AdManager.loadRewardVideo((RewardVideoConfig) new RewardVideoConfig.RewardRequestBuilder().setCodeId(position[0]).setUserId("user1").build(),
                    activity, new AdManager.RewardVideoCallback() {
                        public void onRewardVerify() {
                            events.add("reward");
                        }

                        public void onClose() {
                            events.add("close");
                        }

                        public void onSkippedVideo() {
                            events.add("skipped");
                        }

                        public void onRewardVideoCached(RewardVideoAdapter ad) {
                            events.add("cached");
                        }

                        public void onFail(String result) {
                            events.add("fail " + result);
                        }

                        public void onExposure(String ecpm, AdAdapter adapter) {
                            events.add("exposure " + adapter.getClass().getSimpleName());
                        }

                        public void onClick() {
                            events.add("click");
                        }

                        // getSDKID calls are ignored and never enter the event list.
                        public void getSDKID(Integer sdkId, String desc) {
                        }
                    });
            events.await("exposure " + position[1]);
            // The video plays to its end before the click, so "reward" is recorded before click
            // and close.
            play();
            click(position[2], true);
            // "cached" is reported before the exposure, and no "skipped" appears because the video
            // was played out.
            assertEquals(List.of("cached", "exposure " + position[1], "reward", "click", "close"), events);
        }
    }

    @Test
    public void drawFeedViewGoesToTheAppAndReportsItsVideo() throws Exception {
        // Only two platforms have a draw-feed row; the second column is the label to click.
        for (String[] position : new String[][]{{"csj_drawFeed", "CSJ"}, {"ks_drawFeed", "KS"}}) {
            events.clear();
            container.removeAllViews();
            // The draw feed hands its view over through getView, and the callback adds it to the
            // container where the label search finds it.
            AdManager.loadDrawFeed((DrawFeedConfig) new DrawFeedConfig.Builder().setCodeId(position[0]).build(), activity,
                    new AdManager.DrawFeedCallback() {
                        public void onRenderSuccess() {
                            events.add("render");
                        }

                        public void onRenderFail() {
                            events.add("fail render");
                        }

                        public void getView(View view) {
                            events.add("view");
                            container.addView(view);
                        }

                        public void onVideoStart() {
                            events.add("video start");
                        }

                        // Resume and pause are not recorded, since nothing in this test pauses the
                        // video.
                        public void onVideoResume() {
                        }

                        public void onVideoPause() {
                        }

                        public void onVideoCompleted() {
                            events.add("video end");
                        }

                        public void onClicked() {
                            events.add("click");
                        }

                        public void onFail(String result) {
                            events.add("fail " + result);
                        }
                    });
            // Waits for the video start, then plays the video out, so "video end" comes before the
            // click.
            events.await("video start");
            play();
            // Click only: no close mark is clicked, so no close event is expected.
            click(position[1], false);
            // "render" comes before "view": render success is reported before the view is handed
            // over.
            assertEquals(List.of("render", "view", "video start", "video end", "click"), events);
        }
    }
}
