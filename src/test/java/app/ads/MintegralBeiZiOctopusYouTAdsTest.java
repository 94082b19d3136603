/*
 * Drives splash, interaction, banner, feed and reward-video loads through AdManager for several ad
 * platforms. It checks that each ad is exposed, shows a label naming its platform and kind, and
 * reports click and close in order. Every load shares the Recorder callback, which writes into the
 * shared events list and keeps the adapter handed over with the latest exposure, so each test
 * clears events before a new load. exposed() runs the main looper until an exposure or a failure,
 * then reads the label from the view that shownAd() finds, and clickAndClose() clicks that view
 * and its close mark. Bidding and waterfall positions check which source shows when another fails
 * or bids lower.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import java.util.ArrayList;
import java.util.List;

import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.RewardVideoAdapter;
import ad.core.base.platform.AdPlatform;
import adstandin.Placeholder;
import app.ads.common.FeedAd;
import app.ads.config.BannerConfig;
import app.ads.config.FeedConfig;
import app.ads.config.InteractionConfig;
import app.ads.config.RewardVideoConfig;
import app.ads.config.SplashConfig;

/**
 * Mintegral, BeiZi, Octopus, Octopus group and SA-Alliance ("YouT") ads through AdManager.load*
 * against the ad-server stand-in and the platforms' SDK stand-ins: each ad of each platform shows,
 * and its exposure, click and close (reward for a reward video) reach the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralBeiZiOctopusYouTAdsTest {
    /**
     * Built fresh for each test in setUp; ads put their views under its content view, and feed
     * frames are added to it, which is where shownAd() looks.
     */
    private Activity activity;
    /**
     * Names of the callbacks heard, in arrival order; failures are stored as "fail <result>" so
     * the waits can stop on them. Recorder writes here, so a test clears it before each new load.
     */
    private final List<String> events = new ArrayList<>();
    /** Every callback the loads take, recording what it hears; a feed ad goes into the activity. */
    private final Recorder callback = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Every load below needs AdManager initialised; startAndInit asserts that init succeeded,
        // so a failed init stops the test here rather than in a load.
        SdkInitAndReportTest.startAndInit();
        // setup() drives the activity through create, start and resume, so it has a content view
        // for ads to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the looper until the ad is exposed (or the load failed), and returns its label. */
    private String exposed() throws InterruptedException {
        // Waits for either an exposure or any failure entry, so a failed load ends the wait at
        // once instead of after the ten-second limit.
        SdkInitAndReportTest.await(() -> events.contains("exposure") || events.stream().anyMatch(e -> e.startsWith("fail")));
        // Exact match: a failure, or a click or dismiss already recorded, fails here and the
        // message shows the whole list.
        assertEquals(List.of("exposure"), events);
        // The ad's first child holds its text label, which the tests check with startsWith against
        // the platform and kind expected.
        return ((TextView) shownAd().getChildAt(0)).getText().toString();
    }

    /** The placeholder an ad stand-in put on screen: the last one under the activity's content. */
    private ViewGroup shownAd() {
        // Descends from the content view through each group's last child until it meets a view
        // with a click listener, taken as the ad; the last child is the most recently added, so a
        // newer ad is found ahead of an older one still on screen.
        View last = activity.findViewById(android.R.id.content);
        while (last instanceof ViewGroup && !last.hasOnClickListeners()) {
            last = ((ViewGroup) last).getChildAt(((ViewGroup) last).getChildCount() - 1);
        }
        return (ViewGroup) last;
    }

    /** Clicks the ad, then its close mark. */
    private void clickAndClose() {
        ViewGroup ad = shownAd();
        // The ad body is clicked first and the close mark second, which gives the recorded order
        // click then dismiss.
        ad.performClick();
        ad.getChildAt(1).performClick();
        // Runs the work the clicks posted, so both callbacks are recorded before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashOfEachPlatformShowsInItsContainer() throws Exception {
        // Each pair is a code id and the label prefix its ad must show; one loop covers every
        // platform with the same activity and callback.
        for (String[] position : new String[][]{{"mintegral_splash", "Mintegral 开屏"}, {"beizi_splash", "BeiZi 开屏"},
                {"octopus_splash", "Octopus 开屏"}, {"octopusGroup_splash", "Octopus group 开屏"}, {"youT_splash", "SA-Alliance 开屏"}}) {
            // The list is shared across iterations, so it is cleared before each load.
            events.clear();
            AdManager.loadSplash((SplashConfig) new SplashConfig.Builder().setCodeId(position[0]).build(), activity, callback);
            assertTrue(position[0], exposed().startsWith(position[1]));
            clickAndClose();
            // The code id is the assertion message, so a failure names the position that broke.
            assertEquals(position[0], List.of("exposure", "click", "dismiss"), events);
        }
    }

    @Test
    public void interactionOfEachPlatformShowsOverTheActivity() throws Exception {
        for (String[] position : new String[][]{{"mintegral_interaction", "Mintegral 插屏"}, {"octopus_interaction", "Octopus 插屏"},
                {"octopusGroup_interaction", "Octopus group 插屏"}, {"youT_interaction", "SA-Alliance 插屏"}}) {
            events.clear();
            AdManager.loadInteraction((InteractionConfig) new InteractionConfig.FullScreenRequestBuilder().setCodeId(position[0]).build(), activity, callback);
            assertTrue(position[0], exposed().startsWith(position[1]));
            clickAndClose();
            assertEquals(position[0], List.of("exposure", "click", "dismiss"), events);
        }
    }

    @Test
    public void mintegralBannerShowsUntilClosed() throws Exception {
        AdManager.loadBanner((BannerConfig) new BannerConfig.Builder().setCodeId("mintegral_banner").build(), activity, callback);
        assertTrue(exposed().startsWith("Mintegral 横幅"));
        clickAndClose();
        assertEquals(List.of("exposure", "click", "dismiss"), events);
    }

    @Test
    public void beiziFeedAdIsHandedToTheCallerAndShowsWhereItIsPut() throws Exception {
        // A feed ad is not put on screen by the load: Recorder.onLoad adds a frame to the activity
        // and attaches the ad there, which is where shownAd() then finds it.
        AdManager.loadFeed((FeedConfig) new FeedConfig.Builder().setCodeId("beizi_Feed").setWidth(360).build(), activity, callback);
        assertTrue(exposed().startsWith("BeiZi 信息流"));
        clickAndClose();
        assertEquals(List.of("exposure", "click", "dismiss"), events);
    }

    @Test
    public void rewardVideoOfEachPlatformVerifiesTheRewardWhenItsVideoEnds() throws Exception {
        for (String[] position : new String[][]{{"mintegral_rewardVideo", "Mintegral 激励视频"}, {"octopus_rewardVideo", "Octopus 激励视频"},
                {"octopusGroup_rewardVideo", "Octopus group 激励视频"}, {"youT_rewardVideo", "SA-Alliance 激励视频"}}) {
            events.clear();
            AdManager.loadRewardVideo((RewardVideoConfig) new RewardVideoConfig.RewardRequestBuilder().setCodeId(position[0]).setUserId("u1").build(), activity, callback);
            assertTrue(position[0], exposed().startsWith(position[1]));
            // Moves the looper clock on by the play time so the video ends and the reward callback
            // fires; without this the list would lack "reward".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Placeholder.PLAY_MS));
            clickAndClose();
            // "reward" comes between exposure and click because the video ended before
            // clickAndClose ran.
            assertEquals(position[0], List.of("exposure", "reward", "click", "dismiss"), events);
        }
    }

    @Test
    public void octopusAdapterHandedOverWithItsExposureNamesItsPlatform() throws Exception {
        // waterfall sources: the app may ask the adapter it is handed which platform showed
        AdManager.loadInteraction((InteractionConfig) new InteractionConfig.FullScreenRequestBuilder().setCodeId("octopus_interaction").build(), activity, callback);
        exposed();
        // callback.adapter holds the adapter from the latest exposure, so each check must follow
        // its own load's exposed().
        assertEquals(AdPlatform.TYPE_Octopus, callback.adapter.getAdType());
        for (String[] position : new String[][]{{"octopus_rewardVideo", "TYPE_Octopus"}, {"octopusGroup_rewardVideo", "TYPE_OctopusGroup"}}) {
            events.clear();
            AdManager.loadRewardVideo((RewardVideoConfig) new RewardVideoConfig.RewardRequestBuilder().setCodeId(position[0]).setUserId("u1").build(), activity, callback);
            exposed();
            // valueOf turns the constant name in the table into the AdPlatform value, so the table
            // can stay plain strings.
            assertEquals(position[0], AdPlatform.valueOf(position[1]), callback.adapter.getAdType());
        }
        events.clear();
        AdManager.loadSplash((SplashConfig) new SplashConfig.Builder().setCodeId("octopusGroup_splash").build(), activity, callback);
        exposed();
        assertEquals(AdPlatform.TYPE_OctopusGroup, callback.adapter.getAdType());
    }

    @Test
    public void loadedBidderWinsOverOneThatFailed() throws Exception {
        // octopus_bidding_interaction: a YouT bidder with an unknown code id and an Octopus one. The
        // looper's clock stands still, so the round's timeout never passes: both answers decide it.
        AdManager.loadInteraction((InteractionConfig) new InteractionConfig.FullScreenRequestBuilder().setCodeId("octopus_bidding_interaction").build(), activity, callback);
        // exposed() asserts the list is exactly ["exposure"], so this also proves the failing
        // bidder's failure never reached the caller.
        assertTrue(exposed().startsWith("Octopus 插屏"));
    }

    @Test
    public void octopusGroupSourceWhoseLoadFailsWithATextMessageLeavesTheAdToTheOctopusOne() throws Exception {
        // an Octopus group source with an unknown code id (its SDK's error text: "40004: no ad for unknown")
        // and an Octopus one: bidding splash, bidding and waterfall reward video; the reward comes once
        AdManager.loadSplash((SplashConfig) new SplashConfig.Builder().setCodeId("octopusGroup_bidding_splash").build(), activity, callback);
        assertTrue(exposed().startsWith("Octopus 开屏"));
        // The splash is closed before the reward loads start so its click and dismiss do not mix
        // into their events.
        clickAndClose();
        for (String position : new String[]{"octopusGroup_bidding_rewardVideo", "octopusGroup_fallthrough_rewardVideo"}) {
            events.clear();
            AdManager.loadRewardVideo((RewardVideoConfig) new RewardVideoConfig.RewardRequestBuilder().setCodeId(position).setUserId("u1").build(), activity, callback);
            assertTrue(position, exposed().startsWith("Octopus 激励视频"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Placeholder.PLAY_MS));
            clickAndClose();
            assertEquals(position, List.of("exposure", "reward", "click", "dismiss"), events);
        }
    }

    @Test
    public void mintegralSplashBidderWinsOverALowerPriceAndFailsOverWhenUnknown() throws Exception {
        // a Mintegral bidder priced 300 and a BeiZi one priced 200; the same with the Mintegral code id unknown
        for (String[] position : new String[][]{{"mintegral_bidding_splash", "Mintegral 开屏"}, {"mintegral_unknown_bidding_splash", "BeiZi 开屏"}}) {
            events.clear();
            AdManager.loadSplash((SplashConfig) new SplashConfig.Builder().setCodeId(position[0]).build(), activity, callback);
            // startsWith on the label shows which bidder won, since both positions load the same
            // kind of ad.
            assertTrue(position[0], exposed().startsWith(position[1]));
            clickAndClose();
            assertEquals(position[0], List.of("exposure", "click", "dismiss"), events);
        }
    }

    @Test
    public void unknownCodeIdFallsThroughToTheNextSource() throws Exception {
        // an Octopus source with an unknown code id, then a YouT one; a Mintegral one, then a BeiZi one
        for (String[] position : new String[][]{{"octopus_fallthrough_splash", "SA-Alliance 开屏"}, {"mintegral_fallthrough_splash", "BeiZi 开屏"}}) {
            events.clear();
            AdManager.loadSplash((SplashConfig) new SplashConfig.Builder().setCodeId(position[0]).build(), activity, callback);
            // No click and close here, so the first ad stays on screen; the next one is still
            // found because shownAd() takes the last child.
            assertTrue(position[0], exposed().startsWith(position[1]));
        }
    }

    /**
     * Implements all five callback interfaces so one instance serves every load. Methods the
     * interfaces name differently (onClicked and onClick, onDismiss and onClose) record the same
     * word, so assertions read alike for each ad kind. As an inner class it writes to the test's
     * activity and events.
     */
    private class Recorder implements AdManager.SplashCallback, AdManager.BannerCallback, AdManager.InteractionCallback,
            AdManager.FeedCallback, AdManager.RewardVideoCallback {
        /** The adapter handed over with the latest exposure. */
        AdAdapter adapter;

        /**
         * A new full-width, wrap-content frame is added to the activity's content and the ad
         * attached to it, so it becomes the last child shownAd() walks to.
         */
        public void onLoad(FeedAd feedAd) {
            FrameLayout frame = new FrameLayout(activity);
            activity.addContentView(frame, new ViewGroup.LayoutParams(-1, -2));
            feedAd.attachTo(activity, frame);
        }

        /**
         * Both exposure forms keep the adapter for later checks; the eCPM string of the other form
         * is not used.
         */
        public void onExposure(AdAdapter adapter) {
            this.adapter = adapter;
            events.add("exposure");
        }

        public void onExposure(String ecpm, AdAdapter adapter) {
            this.adapter = adapter;
            events.add("exposure");
        }

        public void onFail(String result) {
            events.add("fail " + result);
        }

        public void onClicked() {
            events.add("click");
        }

        public void onClick() {
            events.add("click");
        }

        public void onDismiss() {
            events.add("dismiss");
        }

        public void onClose() {
            events.add("dismiss");
        }

        public void onRewardVerify() {
            events.add("reward");
        }

        /**
         * Progress, caching and SDK-id callbacks are required by the interfaces but not checked,
         * so they record nothing.
         */
        public void onTick(long millisUntilFinished) {
        }

        public void onVideoReady() {
        }

        public void onVideoComplete() {
        }

        public void getSDKID(Integer integer, String desc) {
        }

        public void onSkippedVideo() {
        }

        public void onRewardVideoCached(RewardVideoAdapter rewardVideoAd) {
        }
    }

    @Test
    public void waterfallAdHandedToTheCallerKeepsItsStatePriceAndPlatform() throws Exception {
        // beizi_Feed is priced 300 and the context's eCPM is 100%, so its exposure is priced 300 too
        AdManager.loadFeed((FeedConfig) new FeedConfig.Builder().setCodeId("beizi_Feed").setWidth(360).build(), activity, new Recorder() {
            public void onLoad(FeedAd feedAd) {
                AdAdapter ad = (AdAdapter) feedAd;
                // Logs state, price and platform as handed over, before super.onLoad attaches the
                // ad and so leads to its exposure.
                events.add("loaded " + ad.getState() + " " + ad.getEcpm() + " " + ad.getAdType());
                super.onLoad(feedAd);
            }

            public void onExposure(AdAdapter adapter) {
                // Replaces the plain "exposure" entry with the exposure price, so the list holds
                // exactly the two entries asserted below.
                events.add("exposure " + adapter.exposureEcpm);
            }
        });
        // Waits for both entries: the load first, then the exposure it leads to.
        SdkInitAndReportTest.await(() -> events.size() == 2);
        assertEquals(List.of("loaded 1 300 TYPE_BeiZi", "exposure 300"), events);
        events.clear();
        AdManager.loadInteraction((InteractionConfig) new InteractionConfig.FullScreenRequestBuilder().setCodeId("youT_interaction").build(), activity, new Recorder() {
            // No onLoad override is needed here, because an interaction ad is shown by the load
            // itself.
            public void onExposure(AdAdapter adapter) {
                events.add("exposure " + adapter.getAdType());
            }
        });
        SdkInitAndReportTest.await(() -> !events.isEmpty());
        assertEquals(List.of("exposure TYPE_YouT"), events);
    }
}
