/*
 * Checks AdManager.init's success and failure messages, request-time caching, the per-position
 * request limit, event reports and reward callbacks. All of them run against a local ad server
 * started on the port of the first configured server URL. The static await, Events and
 * startAndInit helpers are also used by other tests: await pumps the main looper with short sleeps
 * until a condition holds, and startAndInit initialises AdManager and asserts success. The
 * instance init(appId) helper turns the init callback into a returned string, "ok" or the failure
 * text. Tests that stop the server restart it on the same port in finally, so later tests still
 * reach it.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ads.admob.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ad.core.base.adapter.AdAdapter;
import adserver.AdServer;
import app.ads.config.AdConfig;
import adsdk.mediation.api.type.AdType;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.model.AdConstants;
import app.ads.manager.model.AdRequest;
import app.ads.manager.util.AdSdkUtil;
import app.reward.request.RewardRequest;

/** AdManager.init, event reports and reward callbacks against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitAndReportTest {
    /**
     * Init with this app id succeeds; tests also derive other ids from it.
     */
    static final String APP_ID = "10001";

    private Context ctx;
    private AdServer server;
    /**
     * Set by the init callback; null means no answer has come yet.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // The port comes from the first URL in the app's resources, so the SDK's requests reach
        // this local server.
        int port = URI.create(ctx.getResources().getStringArray(R.array.ad_server_urls)[0]).getPort();
        server = AdServer.start(port);
        // Clears recorded uploads and rewards, since the running server is reused across tests and
        // still holds earlier ones.
        server.uploads.clear();
        server.rewards.clear();
    }

    /** Runs the main looper until cond holds (10 s at most). */
    static void await(BooleanSupplier cond) throws InterruptedException {
        // The deadline is wall time, not looper time; on timeout the method just returns, leaving
        // the caller's assertion to fail.
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets work on other threads move on between idles.
            Thread.sleep(10);
        }
    }

    /** Records a splash, banner or interaction load's callbacks: "exposure <adapter class>", "fail <result>", "click", "dismiss". */
    static class Events extends ArrayList<String> implements AdManager.SplashCallback, AdManager.BannerCallback, AdManager.InteractionCallback {
        /** Runs the main looper until event is recorded (or a failure), and asserts it is. */
        void await(String event) throws InterruptedException {
            // Stops early on any failure entry; the assertion message lists every recorded event.
            SdkInitAndReportTest.await(() -> contains(event) || stream().anyMatch(e -> e.startsWith("fail")));
            assertTrue(toString(), contains(event));
        }

        public void onExposure(AdAdapter adapter) {
            // Records the adapter's class name, so a test can tell which platform's adapter was
            // exposed.
            add("exposure " + adapter.getClass().getSimpleName());
        }

        public void onFail(String result) {
            add("fail " + result);
        }

        public void onClicked() {
            add("click");
        }

        public void onDismiss() {
            add("dismiss");
        }

        public void onTick(long millisUntilFinished) {
        }

        public void onVideoReady() {
        }

        public void onVideoComplete() {
        }

        public void getSDKID(Integer sdkId, String desc) {
        }
    }

    /** Starts the ad-server stand-in (a running one is reused) and AdManager.init with APP_ID, which must succeed; gives the server. */
    static AdServer startAndInit() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AdServer server = AdServer.start(URI.create(ctx.getResources().getStringArray(R.array.ad_server_urls)[0]).getPort());
        // A list, because the anonymous callback can only capture effectively final locals; the
        // exact match below also catches a second callback.
        List<String> result = new ArrayList<>();
        AdManager.init(ctx, new AdConfig.Builder().setAppId(APP_ID).build(), new AdManager.InitCallback() {
            public void onSuccess() {
                result.add("init");
            }

            public void onFail(String s) {
                result.add("init failed: " + s);
            }

            public void onDpSuccess() {
            }
        });
        await(() -> !result.isEmpty());
        // Exactly one entry: a failure message or a repeated callback fails here.
        assertEquals(List.of("init"), result);
        return server;
    }

    private String init(String appId) throws InterruptedException {
        // Reset first, so an answer from an earlier init is not taken for this one.
        result = null;
        // A null appId passes a null config to test that path; any other id builds a config with
        // X5 enabled.
        AdManager.init(ctx, appId == null ? null : new AdConfig.Builder().setAppId(appId).setX5Enabled(true).build(),
                new AdManager.InitCallback() {
                    @Override
                    public void onSuccess() {
                        result = "ok";
                    }

                    @Override
                    public void onFail(String s) {
                        result = s;
                    }

                    @Override
                    public void onDpSuccess() {
                    }
                });
        await(() -> result != null);
        return result;
    }

    @Test
    public void initWithGoodConfigInitialisesThePlatforms() throws Exception {
        assertEquals("ok", init(APP_ID + "_2"));
        // After init, the ad request URL points at this local server.
        assertEquals("http://127.0.0.1:" + server.port(), AdSdkUtil.getAdRequestUrl(ctx));
        // every platform of the app's config (adserver.json: ids 9001..9019) has started
        assertEquals(19, AdSdkUtil.getInitializedPositions(ctx).size());
    }

    @Test
    public void initFailuresHaveTheirOwnMessages() throws Exception {
        // Each bad input has its own message: a null config, a blank app id, and an app id the
        // server does not know.
        assertEquals("config不能为null", init(null));
        assertEquals("appId不能为空", init(" "));
        assertEquals("appId不存在", init("99999"));
        server.stop();
        try {
            // A request time of 0 for the base-URL key makes the cached base URL stale, so init
            // must fetch it and fails with the server stopped.
            AdSdkUtil.saveRequestTime(ctx, 0, AdConstants.BASE_URL_KEY);
            assertEquals("初始化失败：getBaseUrl请求失败", init(APP_ID));
        } finally {
            // Restarts on the same port so later tests reach the server.
            server = AdServer.start(server.port());
        }
    }

    @Test
    public void withinTheCacheTimeInitNeedsNoServer() throws Exception {
        assertEquals("ok", init(APP_ID));
        server.stop();
        try {
            // With the cached config still fresh, the second init succeeds even though the server
            // is stopped.
            assertEquals("ok", init(APP_ID));
        } finally {
            server = AdServer.start(server.port());
        }
    }

    @Test
    public void requestStampExpiresAfterTheCacheTime() {
        // The cache time is 5, in minutes going by the stamps below: 4 minutes old is fresh,
        // exactly 5 is already expired, and a key never stamped counts as expired.
        AdSdkUtil.setCacheExpire(ctx, 5);
        long now = new Date().getTime();
        AdSdkUtil.saveRequestTime(ctx, now - 4 * 60_000, "p1");
        AdSdkUtil.saveRequestTime(ctx, now - 5 * 60_000, "p2");
        assertFalse(AdManager.isCacheExpired(ctx, "p1"));
        assertTrue(AdManager.isCacheExpired(ctx, "p2"));
        assertTrue(AdManager.isCacheExpired(ctx, "never-requested"));
    }

    @Test
    public void dailyRequestLimitCountsPerWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Map<String, Object> entry = new HashMap<>();
        // Position 200 allows 2 requests per 3600-second window.
        entry.put("positionId", "200");
        entry.put("dailyLimit", 2);
        entry.put("intervalSeconds", 3600);
        AdRequest source = new AdRequest(entry, AdType.TYPE_splash);
        long t = new Date().getTime();
        // -1 means allowed: the first two requests in the window pass.
        assertEquals(-1, PositionFactory.checkDailyLimit(activity, source, new Date(t)));
        assertEquals(-1, PositionFactory.checkDailyLimit(activity, source, new Date(t + 1000)));
        // The third, 600 s into the window, is refused with 3000, the seconds left in it (3600 −
        // 600).
        assertEquals(3000, PositionFactory.checkDailyLimit(activity, source, new Date(t + 600_000)));
        // Once the 3600 s have passed, requests are allowed again.
        assertEquals(-1, PositionFactory.checkDailyLimit(activity, source, new Date(t + 3_600_000)));
        // a window longer than limitDays is cut at the day boundary
        entry.put("positionId", "201");
        // A new position id starts a fresh count. The window is 3 days but limitDays is 1, so two
        // requests fill it, a third an hour later is refused, and one a day later is allowed.
        entry.put("intervalSeconds", 3 * 86400);
        entry.put("limitDays", 1);
        PositionFactory.checkDailyLimit(activity, source, new Date(t));
        PositionFactory.checkDailyLimit(activity, source, new Date(t));
        assertTrue(PositionFactory.checkDailyLimit(activity, source, new Date(t + 3_600_000)) > 0);
        assertEquals(-1, PositionFactory.checkDailyLimit(activity, source, new Date(t + 86_400_000)));
    }

    @Test
    public void reportArrivesWithItsFields() throws Exception {
        assertEquals("ok", init(APP_ID));
        // The arguments become positionId, errorNum, orderNo and appUserId, as the assertions
        // below check.
        AdManager.sendReport(ctx, "p-report", "请求失败", "key-1", "user-1");
        await(() -> !server.uploads.isEmpty());
        JSONObject up = server.uploads.get(0);
        assertEquals("p-report", up.getString("positionId"));
        assertEquals("[7]", up.getJSONArray("actionList").toString());
        assertEquals("请求失败", up.getString("errorNum"));
        assertEquals("key-1", up.getString("orderNo"));
        assertEquals("user-1", up.getString("appUserId"));
        assertEquals(",,v20240514", up.getString("extraData"));
        assertEquals("Android" + android.os.Build.VERSION.RELEASE, up.getString("version"));
    }

    @Test
    public void rewardCallbacksArriveSignedAtTheirPaths() throws Exception {
        assertEquals("ok", init(APP_ID));
        // Three rewards are sent but only two are expected to arrive: the one with an empty user
        // id and order o-0 is not among them.
        RewardRequest.sendReward(AdConstants.TYPE_SP_RED, ctx, "p-reward", "code-1", "", "o-0", "x");
        RewardRequest.sendReward(AdConstants.TYPE_SP_RED, ctx, "p-reward", "code-1", "user-1", "o-1", "x");
        RewardRequest.sendReward(AdConstants.TYPE_THIRD_PARTY, ctx, "p-reward", "code-1", "user-1", "o-2", "x");
        await(() -> server.rewards.size() >= 2);
        // After two arrive, waits 200 ms more so a late third would still be caught by the size
        // check.
        Thread.sleep(200);
        List<JSONObject> r = server.rewards;
        assertEquals(2, r.size());
        // Arrival order is not fixed, so the two are told apart by order number.
        JSONObject sp = r.get(0).getString("orderNo").equals("o-1") ? r.get(0) : r.get(1);
        JSONObject third = sp == r.get(0) ? r.get(1) : r.get(0);
        // Each kind goes to its own path; only the third-party one carries the code as
        // thirdPositionId and a reward flag.
        assertEquals("/cb/v9/spRed", sp.getString("path"));
        assertEquals("user-1", sp.getString("userKey"));
        assertFalse(sp.has("thirdPositionId"));
        assertEquals("/thirdCallbacks/v1/qbReward", third.getString("path"));
        assertEquals("code-1", third.getString("thirdPositionId"));
        assertTrue(third.getBoolean("reward"));
    }
}
