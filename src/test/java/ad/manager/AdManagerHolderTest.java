/*
 * Tests AdManager's load rules end to end: each test sends one load through AdManager to a local
 * AdServer, and a single Recorder captures every callback in order. setUp starts the server on the
 * port of the first ad_server_urls entry and inits app "10001". It waits for init's success, then
 * clears that event so each test's assertions see only its own events. Because the server answers
 * asynchronously, most tests drive Robolectric's main looper through await until the expected
 * event is recorded.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ads.admob.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import ad.core.base.adapter.AdAdapter;
import adserver.AdServer;
import app.ads.AdManager;
import app.ads.config.AdConfig;
import app.ads.config.BannerConfig;
import app.ads.config.SplashConfig;
import app.ads.manager.util.AdSdkUtil;

/**
 * The rules of AdManager's loads and AdManagerHolder's rounds, against the ad-server stand-in
 * (adserver.json: app "10001" and its GDT positions). Each load type of each platform is in the
 * platforms' tests (app.ads.*AdsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerHolderTest {
    private Activity activity;
    /**
     * One recorder serves as the init callback and as every load's callback, so all events land in
     * one ordered list.
     */
    private final Recorder rec = new Recorder();

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The server is started before init is called, so it is already listening when init and
        // the loads run.
        AdServer.start(URI.create(ctx.getResources().getStringArray(R.array.ad_server_urls)[0]).getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.setBannerRequesting(false);
        AdManager.init(ctx, new AdConfig.Builder().setAppId("10001").build(), rec);
        // Init reports asynchronously. The test waits for it, checks that it was the only event,
        // and clears the list so each test compares against its own events alone.
        await(() -> rec.has("init"));
        assertEquals("[init]", rec.events.toString());
        rec.events.clear();
    }

    /** Runs the main looper (its clock 100 ms a step) until cond holds, 10 s at most. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // Two clocks are used. idleFor advances Robolectric's looper clock by 100 ms and runs the
        // tasks due, while the short real sleep gives other threads time to answer. If cond never
        // holds, the loop simply ends after 10 s of wall time and the caller's assertion reports
        // the failure.
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /**
     * Sets only the code id, which selects how the position is configured on the server.
     */
    private static SplashConfig splash(String id) {
        return new SplashConfig.Builder().setCodeId(id).build();
    }

    @Test
    public void aWaterfallWithNoSourceLeftFails() throws Exception {
        // No source can fill this position, so the load ends in a single onFail with the generic
        // failure message and no exposure.
        AdManager.loadSplash(splash("nofill_splash"), activity, rec);
        await(() -> rec.has("onFail"));
        assertEquals("[onFail:获取广告失败]", rec.events.toString());
    }

    @Test
    public void aValuationSourcePricedAboveTheBidWins() throws Exception {
        AdManager.loadSplash(splash("valuation_splash"), activity, rec);
        await(() -> rec.has("onExposure"));
        // the bidding source bids 250 cents (the stand-in's price of code "150"); the valuation source is priced 500
        assertEquals(500, rec.exposed.getEcpm());
    }

    @Test
    public void aClosedChannelFails() throws Exception {
        // A closed channel fails with its own message, distinct from the empty waterfall's
        // message.
        AdManager.loadSplash(splash("closed_splash"), activity, rec);
        await(() -> rec.has("onFail"));
        assertEquals("[onFail:无法请求到源]", rec.events.toString());
    }

    @Test
    public void aBackFlowIntervalOfMinusOneFollowsEveryClose() throws Exception {
        // backflow_splash's backflowSet: {"id": "gdt_interaction", "backflowInterval": -1, "type": 3}
        AdManager.loadSplash(splash("backflow_splash"), activity, rec);
        await(() -> rec.has("onExposure"));
        // Walks down from the content view through each group's last child until it reaches the
        // view with a click listener, which is the shown ad; that view's second child is then
        // clicked as its close mark.
        View ad = activity.findViewById(android.R.id.content);
        while (!ad.hasOnClickListeners()) ad = ((ViewGroup) ad).getChildAt(((ViewGroup) ad).getChildCount() - 1);
        ((ViewGroup) ad).getChildAt(1).performClick();
        // Closing the ad records onDismiss right after onExposure, and no other callback reaches
        // the recorder.
        assertEquals("[onExposure, onDismiss]", rec.events.toString());
        // With a backflowInterval of -1, this single close counts one backflow for
        // gdt_interaction, read back through AdSdkUtil.
        assertEquals(1, AdSdkUtil.getBackFlowCount(activity, "gdt_interaction"));
    }

    @Test
    public void throttleDropsASecondCall() throws Exception {
        // With an interval of 3000 ms, the second loadBanner call falls well inside the window
        // opened by the first.
        BannerConfig config = new BannerConfig.Builder().setCodeId("gdt_banner").setInterval(3000).build();
        AdManager.loadBanner(config, activity, rec);
        AdManager.loadBanner(config, activity, rec);
        // After the first exposure, a short real sleep and an idle of the looper give a second
        // load the chance to report. Only one onExposure may remain.
        await(() -> rec.has("onExposure"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onExposure]", rec.events.toString());
    }

    @Test
    public void aFinishedActivityFails() throws Exception {
        // The activity is finished before the load. The assertion then runs with no await, so the
        // failure is expected during the loadSplash call itself.
        activity.finish();
        AdManager.loadSplash(splash("gdt_splash"), activity, rec);
        assertEquals("[onFail:请求失败，当前页面已经退出]", rec.events.toString());
    }

    /** Records the callbacks in order; one object serves every load. */
    private static class Recorder implements AdManager.InitCallback, AdManager.SplashCallback, AdManager.BannerCallback {
        /**
         * Copy-on-write, because callbacks may arrive on other threads while the test thread
         * iterates the list in has and toString.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * volatile, so an adapter stored on a callback thread is visible to the test thread.
         */
        volatile AdAdapter exposed;

        /**
         * Matches by prefix, so "onFail" finds an "onFail:" entry whatever its message.
         */
        boolean has(String event) {
            for (String e : events) if (e.startsWith(event)) return true;
            return false;
        }

        /**
         * Init's success is stored as "init"; setUp waits for it and then clears it.
         */
        public void onSuccess() { events.add("init"); }
        /**
         * Deep-link successes and countdown ticks are ignored so they never enter the expected
         * event lists.
         */
        public void onDpSuccess() { }
        public void onFail(String result) { events.add("onFail:" + result); }
        public void onExposure(AdAdapter adapter) { exposed = adapter; events.add("onExposure"); }
        public void onClicked() { events.add("onClicked"); }
        public void onDismiss() { events.add("onDismiss"); }
        public void onTick(long ms) { }
    }
}
