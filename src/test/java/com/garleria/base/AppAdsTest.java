/*
 * Presses the app's ad buttons on MainActivity as a user would and checks the results at two
 * levels: the status text that MainActivity.getStatus builds, and the burial-point messages logged
 * under BurialPointUtil.TAG and captured by ShadowLog. Before each test an AdServer is started on
 * the port of the first URL in R.array.ad_server_urls. A failure is provoked by putting a position
 * id into SPUtils, under the key that button reads, before the click. Every test first waits for
 * the splash ad to go, so its dismiss always leads the status text.
 */
package com.garleria.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.base.utils.Utils;
import com.garleria.base.burialpoint.BurialPointUtil;
import com.garleria.base.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import adserver.AdServer;
import adstandin.Placeholder;

/**
 * The app's ad jobs as a user starts them from the main screen: MainActivity → ADManager →
 * AdProvider → AdManager, against the ad-server stand-in and the ad-SDK stand-ins. A code id set
 * in the app's settings (SPUtils) stands for a position that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAdsTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the first configured URL, so requests from the app reach this server
        // without any change to the app's settings.
        AdServer.start(URI.create(app.getResources().getStringArray(R.array.ad_server_urls)[0]).getPort());
    }

    /** The launcher, once its splash ad has gone. */
    private MainActivity start() throws Exception {
        // Stores the new activity in the field, which the button helpers below use.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splash_container);
        // Uses AppStartTest.await, which advances the looper clock, so a timed splash can end
        // while the test waits.
        AppStartTest.await(() -> splash.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Only the message text is kept, in logging order, e.g. "flow_ad: load".
     */
    private static List<String> events() {
        return ShadowLog.getLogsForTag(BurialPointUtil.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Clicks a main-screen button; returns the full-screen ad it shows over the screen. */
    private ViewGroup showOver(int button) {
        activity.findViewById(button).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Waits until the content frame holds something beside the main layout, then takes child 1
        // as the ad.
        MovieTestSupport.await(() -> content.getChildCount() > 1);
        return (ViewGroup) content.getChildAt(1);
    }

    private static void close(ViewGroup ad) {
        // The ad's second child is its close control; idling runs the dismiss callbacks that
        // follow.
        ad.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void play() {
        // Moves the looper clock by Placeholder.PLAY_MS, the same step after which AppStartTest
        // finds the splash gone, so a timed ad reaches its end before the test closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Placeholder.PLAY_MS));
    }

    @Test
    public void splashAsksPermissionsAndItsDismissOrFailureLeadsToTheMainScreen() throws Exception {
        assertEquals("开屏：onAdDismiss", start().getStatus());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // With this id saved, the next start's splash fails and the new activity's status reports
        // the error callback instead of the dismiss.
        SPUtils.getInstance().put("splash_ad_id", "nofill_splash");
        assertEquals("开屏：onError", start().getStatus());
    }

    @Test
    public void feedShowsInItsSlotAndLoadShowFailAreCounted() throws Exception {
        ViewGroup slot = start().findViewById(R.id.feed_container);
        activity.findViewById(R.id.btn_feed).performClick();
        MovieTestSupport.await(() -> slot.getChildCount() > 0);
        SPUtils.getInstance().put("express_ad_id", "no_such_position");
        activity.findViewById(R.id.btn_feed).performClick();
        // Two clicks make four events: load and show for the slot, then load and fail for the
        // unknown position.
        MovieTestSupport.await(() -> events().size() == 4);
        assertEquals(List.of("flow_ad: load", "flow_ad: show", "flow_ad: load", "flow_ad: fail"), events());
    }

    @Test
    public void interactionEventsFollowTheCpAdSetting() throws Exception {
        start();
        close(showOver(R.id.btn_interaction));
        // Setting cp_ad to 1 in the "garleria" preferences makes the next interaction ad log under
        // cp_pause_ad; the first one, closed above, logged under cp_ad.
        Utils.getContext().getSharedPreferences("garleria", 0).edit().putInt("cp_ad", 1).commit();
        showOver(R.id.btn_interaction);
        MovieTestSupport.await(() -> events().size() == 4);
        assertEquals(List.of("cp_ad: load", "cp_ad: show", "cp_pause_ad: load", "cp_pause_ad: show"), events());
    }

    @Test
    public void rewardOnlyWhenVerifiedDismissOnCloseErrorOnFailure() throws Exception {
        start();
        close(showOver(R.id.btn_reward));
        // The first reward ad was closed at once and gives only a dismiss; this one plays to its
        // end first, so onReward comes between the two dismisses, and the unknown position then
        // adds the error.
        ViewGroup ad = showOver(R.id.btn_reward);
        play();
        close(ad);
        SPUtils.getInstance().put("jili_ad_id", "no_such_position");
        activity.findViewById(R.id.btn_reward).performClick();
        MovieTestSupport.await(() -> activity.getStatus().endsWith("onError"));
        assertEquals("开屏：onAdDismiss\n激励视频：onAdDismiss, onReward, onAdDismiss, onError", activity.getStatus());
    }

    @Test
    public void fullScreenVideoRewardsOnCompletionThenDismisses() throws Exception {
        start();
        ViewGroup ad = showOver(R.id.btn_full_screen);
        play();
        close(ad);
        // The full-screen video reports its reward on completion, before the dismiss that closing
        // it brings.
        assertEquals("开屏：onAdDismiss\n全屏视频：onReward, onAdDismiss", activity.getStatus());
    }
}
