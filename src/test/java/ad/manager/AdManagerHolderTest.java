package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.ads.admob.R;
import com.qq.e.ads.nativ.NativeUnifiedADData;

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
import ad.core.base.adapter.RewardVideoAd2;
import adserver.AdServer;
import app.ads.AdManager;
import app.ads.common.FeedAd;
import app.ads.common.NativeAdLoader;
import app.ads.common.NativeAdResult;
import app.ads.config.AdConfig;
import app.ads.config.BannerConfig;
import app.ads.config.DrawFeedConfig;
import app.ads.config.FeedConfig;
import app.ads.config.InteractionConfig;
import app.ads.config.NativeConfig;
import app.ads.config.RewardVideoConfig;
import app.ads.config.SplashConfig;

/**
 * Each AdManager load through AdManagerHolder against the ad-server stand-in (adserver.json: app
 * "10001" and its GDT positions), then the rules the loads rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerHolderTest {
    private Activity activity;
    private final Recorder rec = new Recorder();

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AdServer.start(URI.create(ctx.getResources().getStringArray(R.array.ad_server_urls)[0]).getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.setSplashRequesting(false);
        AdManager.setBannerRequesting(false);
        AdManager.setInteractionRequesting(false);
        AdManager.setFeedRequesting(false);
        AdManager.setDrawFeedRequesting(false);
        AdManager.setNativeRequesting(false);
        AdManager.setRewardRequesting(false);
        AdManager.init(ctx, new AdConfig.Builder().setAppId("10001").build(), rec);
        await(() -> rec.has("init"));
        assertEquals("[init]", rec.events.toString());
        rec.events.clear();
    }

    /** Runs the main looper (its clock 100 ms a step) until cond holds, 10 s at most. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private static SplashConfig splash(String id) {
        return new SplashConfig.Builder().setCodeId(id).build();
    }

    @Test
    public void splashShowsAndReportsExposure() throws Exception {
        AdManager.loadSplash(splash("gdt_splash"), activity, rec);
        await(() -> rec.has("onExposure"));
        assertEquals("onExposure", rec.events.get(0));
    }

    @Test
    public void bannerShowsAndReportsExposure() throws Exception {
        AdManager.loadBanner(new BannerConfig.Builder().setCodeId("gdt_banner").build(), activity, rec);
        await(() -> rec.has("onExposure"));
        assertEquals("onExposure", rec.events.get(0));
    }

    @Test
    public void interactionShowsAndReportsExposure() throws Exception {
        AdManager.loadInteraction(new InteractionConfig.FullScreenRequestBuilder().setCodeId("gdt_interaction").build(), activity, rec);
        await(() -> rec.has("onExposure"));
        assertFalse(rec.has("onFail"));
    }

    @Test
    public void feedIsHandedOverAndShows() throws Exception {
        AdManager.loadFeed(new FeedConfig.Builder().setCodeId("gdt_Feed").build(), activity, rec);
        await(() -> rec.feedAd != null);
        rec.feedAd.show(activity, (android.view.ViewGroup) activity.findViewById(android.R.id.content));
        await(() -> rec.has("onExposure"));
        assertEquals("[onLoad, onExposure]", rec.events.toString());
    }

    @Test
    public void drawFeedRendersItsView() throws Exception {
        AdManager.loadDrawFeed(new DrawFeedConfig.Builder().setCodeId("gdt_drawFeed").build(), activity, rec);
        await(() -> rec.has("getView"));
        assertFalse(rec.has("onFail"));
    }

    @Test
    public void nativeHandsOverItsAds() throws Exception {
        AdManager.loadNative(new NativeConfig.Builder().setCodeId("gdt_native").build(), activity, rec);
        await(() -> rec.has("onLoad"));
        assertFalse(rec.nativeAds.isEmpty());
    }

    @Test
    public void rewardVideoPlaysAndVerifiesTheReward() throws Exception {
        AdManager.loadRewardVideo(new RewardVideoConfig.RewardRequestBuilder().setCodeId("gdt_rewardVideo").setUserId("u1").build(), activity, rec);
        await(() -> rec.has("onRewardVerify"));
        assertTrue(rec.has("onExposure"));
        assertFalse(rec.has("onFail"));
    }

    @Test
    public void waterfallFallsThroughToTheNextSourceAndFailsWhenNoneIsLeft() throws Exception {
        AdManager.loadSplash(splash("fallthrough_splash"), activity, rec);
        await(() -> rec.has("onExposure"));
        assertEquals("onExposure", rec.events.get(0));
        rec.events.clear();
        AdManager.setSplashRequesting(false);
        AdManager.loadSplash(splash("nofill_splash"), activity, rec);
        await(() -> rec.has("onFail"));
        assertEquals("[onFail:获取广告失败]", rec.events.toString());
    }

    @Test
    public void biddingShowsTheHighestPrice() throws Exception {
        AdManager.loadSplash(splash("bidding_splash"), activity, rec);
        await(() -> rec.has("onExposure"));
        // the sources bid 250 and 400 cents (the stand-in's price of codes "150" and "300")
        assertEquals(400, rec.exposed.getEcpm());
    }

    @Test
    public void aClosedChannelFails() throws Exception {
        AdManager.loadSplash(splash("closed_splash"), activity, rec);
        await(() -> rec.has("onFail"));
        assertEquals("[onFail:无法请求到源]", rec.events.toString());
    }

    @Test
    public void throttleDropsASecondCall() throws Exception {
        BannerConfig config = new BannerConfig.Builder().setCodeId("gdt_banner").setInterval(3000).build();
        AdManager.loadBanner(config, activity, rec);
        AdManager.loadBanner(config, activity, rec);
        await(() -> rec.has("onExposure"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onExposure]", rec.events.toString());
    }

    @Test
    public void aFinishedActivityFails() throws Exception {
        activity.finish();
        AdManager.loadSplash(splash("gdt_splash"), activity, rec);
        assertEquals("[onFail:请求失败，当前页面已经退出]", rec.events.toString());
    }

    /** Records the callbacks in order; one object serves every load. */
    private static class Recorder implements AdManager.InitCallback, AdManager.SplashCallback, AdManager.BannerCallback,
            AdManager.InteractionCallback, AdManager.FeedCallback, AdManager.DrawFeedCallback, AdManager.NativeCallback,
            AdManager.RewardVideoCallback {
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile AdAdapter exposed;
        volatile FeedAd feedAd;
        volatile List<NativeUnifiedADData> nativeAds;

        boolean has(String event) {
            for (String e : events) if (e.startsWith(event)) return true;
            return false;
        }

        public void onSuccess() { events.add("init"); }
        public void onDpSuccess() { }
        public void onFail(String result) { events.add("onFail:" + result); }
        public void onExposure(AdAdapter adapter) { exposed = adapter; events.add("onExposure"); }
        public void onExposure(String ecpm, AdAdapter adapter) { onExposure(adapter); }
        public void onClicked() { events.add("onClicked"); }
        public void onClick() { onClicked(); }
        public void onDismiss() { events.add("onDismiss"); }
        public void onClose() { onDismiss(); }
        public void onTick(long ms) { }
        public void onVideoReady() { }
        public void onVideoComplete() { }
        public void getSDKID(Integer integer, String desc) { }
        public void onLoad(FeedAd ad) { feedAd = ad; events.add("onLoad"); }
        public void onLoad(NativeAdResult r, List<NativeUnifiedADData> ads, NativeAdLoader l) { nativeAds = ads; events.add("onLoad"); }
        public void onRenderSuccess() { }
        public void onRenderFail() { }
        public void getView(View view) { events.add("getView"); }
        public void onVideoStart() { }
        public void onVideoResume() { }
        public void onVideoPause() { }
        public void onVideoCompleted() { }
        public void onRewardVerify() { events.add("onRewardVerify"); }
        public void onSkippedVideo() { }
        public void onRewardVideoCached(RewardVideoAd2 ad) { }
    }
}
