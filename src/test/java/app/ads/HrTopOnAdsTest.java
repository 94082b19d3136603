/*
 * Checks four more platforms' ads through AdManager's load methods, recording callbacks on
 * SdkInitAndReportTest.Events. setUp starts the server and runs init before each test, and each
 * loop clears the events per position. When an adapter passes no exposure on, a test waits instead
 * until the placeholder added last to the content view carries the expected label. For positions
 * whose code id starts with ym, a test clicks and closes the ad and asserts that nothing was
 * recorded.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import app.ads.config.BannerConfig;
import app.ads.config.InteractionConfig;
import app.ads.config.RewardVideoConfig;
import app.ads.config.SplashConfig;

/**
 * Haorui, TopOn, RichMob and Ym ads through AdManager.load* against the ad-server stand-in and the
 * platforms' SDK stand-ins: each ad shows, and its exposure, click and close (reward for a reward
 * video) reach the caller's callback as far as the adapter hands them on (RichMob's interstitial and
 * reward video no exposure; Ym's shown ads nothing, as its SDK has no listener for them).
 */
@RunWith(RobolectricTestRunner.class)
public class HrTopOnAdsTest {
    private Activity activity;
    private final SdkInitAndReportTest.Events events = new SdkInitAndReportTest.Events();

    @Before
    public void setUp() throws Exception {
        SdkInitAndReportTest.startAndInit();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The placeholder an ad stand-in put on screen: the last view added to the activity's content. */
    private ViewGroup shownAd() {
        // Only the content view's last child is followed; the search then descends through each
        // last child while the current view is a group without a click listener.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        while (last instanceof ViewGroup && !(last.hasOnClickListeners())) {
            last = ((ViewGroup) last).getChildAt(((ViewGroup) last).getChildCount() - 1);
        }
        // getChildAt returns null for an empty group, and this assertion reports that case instead
        // of handing null back.
        assertNotNull(last);
        return (ViewGroup) last;
    }

    /** Clicks the ad, then its close mark. */
    private void clickAndClose() {
        ViewGroup ad = shownAd();
        ad.performClick();
        // Child 1 is the close mark, clicked after the ad so the click is reported before the
        // dismiss.
        ad.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashShowsInItsContainer() throws Exception {
        // Each row holds the code id and the adapter's simple class name expected in the exposure
        // event.
        for (String[] position : new String[][]{{"topon_splash", "TopOnSplashAd"}, {"hr_splash", "HrSplashAdapter"}, {"richmob_splash", "RichMobSplashAdapter"}}) {
            events.clear();
            // events itself serves as the splash callback.
            AdManager.loadSplash((SplashConfig) new SplashConfig.Builder().setCodeId(position[0]).build(), activity, events);
            events.await("exposure " + position[1]);
            clickAndClose();
            assertEquals(List.of("exposure " + position[1], "click", "dismiss"), events);
        }
        // the Ym SDK takes no listener for a shown ad: its splash only appears in the container
        events.clear();
        // With no listener, the test waits for the placeholder labelled "Ym splash 800" instead of
        // for an exposure.
        AdManager.loadSplash((SplashConfig) new SplashConfig.Builder().setCodeId("ym_splash").build(), activity, events);
        assertShown("Ym splash 800");
    }

    /** Waits for an ad whose label is text to be on screen, then clicks and closes it; the caller hears nothing of it (Ym). */
    private void assertShown(String text) throws InterruptedException {
        // Polls label() until it equals text; the check after the wait fails with both values if
        // it never did.
        SdkInitAndReportTest.await(() -> text.equals(label()));
        assertEquals(text, label());
        clickAndClose();
        // Even after the click and close, the callback has recorded nothing.
        assertEquals(List.of(), events);
    }

    private String label() {
        // Only the content view's last child is examined. The result is null when that child is
        // missing or has no click listener; otherwise it is the text of its first child, which
        // must be a TextView.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last == null || !last.hasOnClickListeners() ? null : ((TextView) ((ViewGroup) last).getChildAt(0)).getText().toString();
    }

    @Test
    public void unknownCodeIdFallsThroughToTheNextSource() throws Exception {
        // topon_fallthrough_splash: a TopOn source with an unknown code id, then a Haorui one
        AdManager.loadSplash((SplashConfig) new SplashConfig.Builder().setCodeId("topon_fallthrough_splash").build(), activity, events);
        events.await("exposure HrSplashAdapter");
    }

    /**
     * Shared by the interstitial tests; events doubles as the interstitial callback.
     */
    private void loadInteraction(String codeId) {
        AdManager.loadInteraction((InteractionConfig) new InteractionConfig.FullScreenRequestBuilder().setCodeId(codeId).build(), activity, events);
    }

    @Test
    public void toponInterstitialWinsItsBiddingRoundAndShows() throws Exception {
        // The bidding position must end with TopOnInterstitialAdapter exposed, then clicked and
        // closed.
        loadInteraction("topon_bidding_interaction");
        events.await("exposure TopOnInterstitialAdapter");
        clickAndClose();
        assertEquals(List.of("exposure TopOnInterstitialAdapter", "click", "dismiss"), events);
    }

    @Test
    public void interstitialOfHaoruiRichMobAndYmShowsOverTheActivity() throws Exception {
        loadInteraction("hr_interaction");
        events.await("exposure HrInterstitialAdapter");
        clickAndClose();
        assertEquals(List.of("exposure HrInterstitialAdapter", "click", "dismiss"), events);
        // RichMob's interstitial reports no exposure to the caller, only its click and close
        events.clear();
        loadInteraction("richmob_interaction");
        // There is no exposure to wait for, so the label shows when the interstitial is up.
        SdkInitAndReportTest.await(() -> "RichMob interstitial 1601".equals(label()));
        clickAndClose();
        // Only the click and the dismiss reach the callback for this position.
        assertEquals(List.of("click", "dismiss"), events);
        events.clear();
        loadInteraction("ym_interaction");
        assertShown("Ym interstitial 801");
    }

    @Test
    public void toponBannerShowsInTheContainer() throws Exception {
        AdManager.loadBanner((BannerConfig) new BannerConfig.Builder().setCodeId("topon_banner").build(), activity, events);
        events.await("exposure TopOnBannerAdapter");
        // No container is set, so the banner is found from the content view. Only a click follows,
        // with no close.
        shownAd().performClick();
        assertEquals(List.of("exposure TopOnBannerAdapter", "click"), events);
    }

    @Test
    public void rewardVideoVerifiesTheRewardWhenItsVideoEnds() throws Exception {
        // Each row pairs a code id with either the expected adapter class name or, for the richmob
        // and ym rows, the placeholder label to wait for.
        for (String[] position : new String[][]{{"topon_rewardVideo", "TopOnRewardVideo"}, {"hr_rewardVideo", "HrRewardVideoAdapter"},
                {"richmob_rewardVideo", "RichMob reward video 1604"}, {"ym_rewardVideo", "Ym reward video 804"}}) {
            events.clear();
            AdManager.loadRewardVideo((RewardVideoConfig) new RewardVideoConfig.RewardRequestBuilder().setCodeId(position[0]).setUserId("u1").build(), activity,
                    new AdManager.RewardVideoCallback() {
                        public void onRewardVerify() {
                            events.add("reward");
                        }

                        public void onClose() {
                            events.add("close");
                        }

                        public void onSkippedVideo() {
                        }

                        // This callback shows the cached ad itself with showWith, and skips a null
                        // ad.
                        public void onRewardVideoCached(RewardVideoAdapter ad) {
                            if (ad != null) ((AdAdapter) ad).showWith(activity);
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

                        public void getSDKID(Integer sdkId, String desc) {
                        }
                    });
            // ym rows only check that the placeholder appears and that the callback heard nothing,
            // then move to the next row.
            if (position[0].startsWith("ym")) {
                assertShown(position[1]);
                continue;
            }
            // richmob rows wait on the label; the other rows wait on the exposure.
            boolean richMob = position[0].startsWith("richmob"); // its reward video reports no exposure
            if (richMob) SdkInitAndReportTest.await(() -> position[1].equals(label()));
            else events.await("exposure " + position[1]);
            // Idles the looper for Placeholder.PLAY_MS, so the reward is recorded before the
            // click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Placeholder.PLAY_MS));
            clickAndClose();
            // The richmob sequence lacks the exposure; both sequences end with reward, click,
            // close.
            assertEquals(richMob ? List.of("reward", "click", "close") : List.of("exposure " + position[1], "reward", "click", "close"), events);
        }
    }

    @Test
    public void waterfallAdHandedToTheCallerTellsItsPlatform() throws Exception {
        // An Events subclass whose onExposure records the adapter's getAdType instead of its class
        // name.
        SdkInitAndReportTest.Events platforms = new SdkInitAndReportTest.Events() {
            public void onExposure(AdAdapter adapter) {
                add("exposure " + adapter.getAdType());
            }
        };
        AdManager.loadSplash((SplashConfig) new SplashConfig.Builder().setCodeId("richmob_splash").build(), activity, platforms);
        // The splash is clicked and closed before the banner is loaded.
        platforms.await("exposure TYPE_RichMob");
        clickAndClose();
        AdManager.loadBanner((BannerConfig) new BannerConfig.Builder().setCodeId("topon_banner").build(), activity, platforms);
        platforms.await("exposure TYPE_TopOnSDK");
        // The reward callback's onExposure has a different signature, so a separate list collects
        // its ad type. A failure message would land there too and break the equality.
        List<String> rewardPlatform = new java.util.ArrayList<>();
        AdManager.loadRewardVideo((RewardVideoConfig) new RewardVideoConfig.RewardRequestBuilder().setCodeId("topon_rewardVideo").setUserId("u1").build(), activity,
                new AdManager.RewardVideoCallback() {
                    public void onExposure(String ecpm, AdAdapter adapter) {
                        rewardPlatform.add(String.valueOf(adapter.getAdType()));
                    }

                    public void onFail(String result) {
                        rewardPlatform.add("fail " + result);
                    }

                    public void onRewardVerify() {
                    }

                    public void onClose() {
                    }

                    public void onSkippedVideo() {
                    }

                    public void onRewardVideoCached(RewardVideoAdapter ad) {
                    }

                    public void onClick() {
                    }

                    public void getSDKID(Integer sdkId, String desc) {
                    }
                });
        // Waits for either an exposure or a failure. Exactly one entry, naming the platform type,
        // must arrive.
        SdkInitAndReportTest.await(() -> !rewardPlatform.isEmpty());
        assertEquals(List.of("TYPE_TopOnSDK"), rewardPlatform);
    }
}
