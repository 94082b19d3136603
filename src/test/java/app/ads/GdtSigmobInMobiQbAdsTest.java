/*
 * Drives four platforms' ads through AdManager's load methods, using callbacks built by a dynamic
 * proxy. The proxy logs each call's name plus the simple class names of any AdAdapter arguments,
 * and keeps each method's last arguments, so one recorder serves every callback interface. Tests
 * wait for an expected event or for any failure, then find the shown placeholder by following last
 * children down to a clickable view. They click it and its close mark and compare the exact event
 * list. Several tests also inspect what AdServer logged: the reward callbacks and the uploaded
 * action lists, filtered by third-party position id.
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

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import ad.core.base.adapter.AdAdapter;
import adserver.AdServer;
import adstandin.Placeholder;
import app.ads.common.FeedAd;
import app.ads.config.BannerConfig;
import app.ads.config.DrawFeedConfig;
import app.ads.config.FeedConfig;
import app.ads.config.InteractionConfig;
import app.ads.config.NativeConfig;
import app.ads.config.RewardVideoConfig;
import app.ads.config.SplashConfig;

/**
 * GDT, Sigmob, InMobi and QB ads through AdManager.load* against the ad-server stand-in and the
 * platforms' SDK stand-ins: each ad shows, and its events reach the caller's callback (a QB reward
 * also the server's reward callback); an unknown code id hands on to the next source.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtSigmobInMobiQbAdsTest {
    private Activity activity;
    /**
     * Kept from startAndInit so tests can read the rewards and uploads the server logged.
     */
    private AdServer server;
    /** Each callback call: its name, and the adapter's class when it is given one. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Last arguments per method name. A later call with the same name overwrites the earlier
     * entry, and tests read these arrays to get the adapter, feed ad, view or ad list.
     */
    private final Map<String, Object[]> args = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = SdkInitAndReportTest.startAndInit();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A callback of type that records its calls (the countdown and SDK-id calls aside). */
    @SuppressWarnings("unchecked")
    private <T> T callback(Class<T> type) {
        // The handler runs for every interface method, so any callback type works without a
        // hand-written implementation.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            String name = method.getName();
            // Object's own methods are answered directly and never logged: equals by identity,
            // hashCode from the identity hash, and toString as the interface name.
            if (method.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? proxy == a[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            // Ticks, SDK ids, video-ready and cached notices return null without being recorded,
            // which keeps them out of the expected sequences.
            if (name.equals("onTick") || name.equals("getSDKID") || name.equals("onVideoReady") || name.equals("onRewardVideoCached")) return null;
            // Stored before the event is logged, so once a test sees the event its arguments are
            // already readable.
            args.put(name, a);
            // a is null for methods without arguments. Otherwise, for example, onExposure(adapter)
            // becomes "onExposure GdtBanner"; arguments that are not adapters are left out of the
            // name.
            String adapter = a == null ? "" : Arrays.stream(a).filter(x -> x instanceof AdAdapter)
                    .map(x -> " " + x.getClass().getSimpleName()).collect(Collectors.joining());
            events.add(name + adapter);
            return null;
        });
    }

    private void await(String event) throws InterruptedException {
        // Also stops early on any onFail, so a failed load doesn't wait out the timeout; the
        // assertion then prints the events that did arrive.
        SdkInitAndReportTest.await(() -> events.contains(event) || events.stream().anyMatch(e -> e.startsWith("onFail")));
        assertTrue(events.toString(), events.contains(event));
    }

    /** The placeholder an ad stand-in put on screen: the innermost last view with a click listener. */
    private ViewGroup shownAd(ViewGroup in) {
        // Starts at in's last child and descends through last children until it reaches a view
        // with a click listener.
        View last = in.getChildAt(in.getChildCount() - 1);
        while (!last.hasOnClickListeners()) last = ((ViewGroup) last).getChildAt(((ViewGroup) last).getChildCount() - 1);
        return (ViewGroup) last;
    }

    /** Clicks the ad over the activity, then its close mark. */
    private void clickAndClose() {
        // Searched from the activity's content view, where ads shown over the activity are added.
        ViewGroup ad = shownAd(activity.findViewById(android.R.id.content));
        ad.performClick();
        // Child 1 is the close mark. Clicking it after the ad makes the click be reported before
        // the dismiss.
        ad.getChildAt(1).performClick();
        // Idles the looper so callbacks posted by the clicks are delivered before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void play() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Placeholder.PLAY_MS));
    }

    @Test
    public void splashShowsInItsContainer() throws Exception {
        // Each row holds the code id and the adapter's simple class name that the exposure event
        // must carry.
        for (String[] p : new String[][]{{"gdt_splash", "GdtSplash"}, {"sigmob_splash", "SigmobSplashAdapter"},
                {"inmobi_splash", "InMobiSplashAdapter"}, {"qb_splash", "QbSplashAdapter"}}) {
            events.clear();
            // A fresh proxy is made for each load, and no container is set, so the ad is found
            // from the content view.
            AdManager.loadSplash((SplashConfig) new SplashConfig.Builder().setCodeId(p[0]).build(), activity, callback(AdManager.SplashCallback.class));
            await("onExposure " + p[1]);
            clickAndClose();
            assertEquals(List.of("onExposure " + p[1], "onClicked", "onDismiss"), events);
        }
    }

    @Test
    public void interactionPlaysOverTheActivity() throws Exception {
        for (String[] p : new String[][]{{"gdt_interaction", "GdtInteractionAdapter"}, {"sigmob_interaction", "SigMobInteractionAdapter"},
                {"inmobi_interaction", "InMobiInteractionAdapter"}, {"qb_interaction", "QbInteractionAdapter"}}) {
            events.clear();
            AdManager.loadInteraction((InteractionConfig) new InteractionConfig.FullScreenRequestBuilder().setCodeId(p[0]).build(), activity,
                    callback(AdManager.InteractionCallback.class));
            await("onExposure " + p[1]);
            // The ad is played out before the click, so onVideoComplete falls between the exposure
            // and onClicked.
            play();
            clickAndClose();
            assertEquals(List.of("onExposure " + p[1], "onVideoComplete", "onClicked", "onDismiss"), events);
        }
    }

    @Test
    public void rewardVideoVerifiesItsRewardAndQbsReachesTheServer() throws Exception {
        // Cleared first, so the single reward asserted at the end can only come from this loop.
        server.rewards.clear();
        for (String[] p : new String[][]{{"gdt_rewardVideo", "GdtRewardVideo"}, {"sigmob_rewardVideo", "SigmobRewardVideoAdapter"},
                {"inmobi_rewardVideo", "InMobiRewardVideoAdapter"}, {"qb_rewardVideo", "QbRewardVideoAdapter"}}) {
            events.clear();
            AdManager.loadRewardVideo((RewardVideoConfig) new RewardVideoConfig.RewardRequestBuilder().setCodeId(p[0]).setUserId("u1").build(), activity,
                    callback(AdManager.RewardVideoCallback.class));
            await("onExposure " + p[1]);
            play();
            clickAndClose();
            // The reward callback names its click method onClick rather than onClicked, and the
            // proxy records the name as it is.
            assertEquals(List.of("onExposure " + p[1], "onRewardVerify", "onClick", "onClose"), events);
        }
        // The server's reward record arrives asynchronously, so it is awaited after the loop. The
        // count of exactly one shows that only the qb_rewardVideo load produced one.
        SdkInitAndReportTest.await(() -> !server.rewards.isEmpty());
        assertEquals(1, server.rewards.size());
        JSONObject reward = server.rewards.get(0);
        // The record carries the callback path, AdManager's position id, the source's third-party
        // position id, and the user id passed with setUserId.
        assertEquals("/thirdCallbacks/v1/qbReward", reward.getString("path"));
        assertEquals("qb_rewardVideo", reward.getString("positionId"));
        assertEquals("1804", reward.getString("thirdPositionId"));
        assertEquals("u1", reward.getString("userKey"));
    }

    @Test
    public void rewardVideoClosedBeforeItsEndIsSkippedWithoutReward() throws Exception {
        // No play before the close: the close comes right after the click, and playing afterwards
        // produces no reward.
        AdManager.loadRewardVideo((RewardVideoConfig) new RewardVideoConfig.RewardRequestBuilder().setCodeId("sigmob_rewardVideo").setUserId("u1").build(),
                activity, callback(AdManager.RewardVideoCallback.class));
        await("onExposure SigmobRewardVideoAdapter");
        clickAndClose();
        play();
        // onSkippedVideo is reported between onClick and onClose, and onRewardVerify never
        // appears.
        assertEquals(List.of("onExposure SigmobRewardVideoAdapter", "onClick", "onSkippedVideo", "onClose"), events);
    }

    @Test
    public void bannerShowsInItsContainer() throws Exception {
        // The slot is set as the content view and passed to the banner as its container.
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        AdManager.loadBanner((BannerConfig) new BannerConfig.Builder().setCodeId("gdt_banner").setContainer(slot).build(), activity,
                callback(AdManager.BannerCallback.class));
        await("onExposure GdtBanner");
        // Searched inside the slot, because the banner goes into its container.
        ViewGroup ad = shownAd(slot);
        ad.performClick();
        ad.getChildAt(1).performClick();
        // The close mark empties the view the banner fills inside the slot, while that wrapper
        // itself stays in the slot.
        assertEquals(0, ((ViewGroup) slot.getChildAt(0)).getChildCount());
        assertEquals(List.of("onExposure GdtBanner", "onClicked", "onDismiss"), events);
    }

    @Test
    public void biddingBannerBidsThePriceOfTheAdItReceived() throws Exception {
        // gdt_bidding_banner: GDT 202 bidding alone, at the price its SDK names once the ad is received (302)
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        AdManager.loadBanner((BannerConfig) new BannerConfig.Builder().setCodeId("gdt_bidding_banner").setContainer(slot).build(), activity,
                callback(AdManager.BannerCallback.class));
        await("onExposure GdtBanner");
        // BannerCallback's onExposure takes the adapter as its only argument, so index 0 holds it;
        // its ecpm must be 302.
        assertEquals(302, ((AdAdapter) args.get("onExposure")[0]).getEcpm());
    }

    @Test
    public void feedAdShowsWhereTheAppPutsIt() throws Exception {
        AdManager.loadFeed((FeedConfig) new FeedConfig.Builder().setCodeId("gdt_Feed").build(), activity, callback(AdManager.FeedCallback.class));
        // loadFeed only delivers the ad, and nothing is on screen until show is called.
        await("onLoad GdtFeedAdapter");
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        ((FeedAd) args.get("onLoad")[0]).show(activity, slot);
        await("onExposure GdtFeedAdapter");
        shownAd(slot).performClick();
        // No close step is taken, so the list ends with onClicked.
        assertEquals(List.of("onLoad GdtFeedAdapter", "onExposure GdtFeedAdapter", "onClicked"), events);
    }

    @Test
    public void drawFeedHandsItsViewToTheAppAndReportsItsVideo() throws Exception {
        AdManager.loadDrawFeed((DrawFeedConfig) new DrawFeedConfig.Builder().setCodeId("gdt_drawFeed").build(), activity, callback(AdManager.DrawFeedCallback.class));
        // getView is recorded before onRenderSuccess, so its view is already in args when this
        // wait returns.
        await("onRenderSuccess");
        FrameLayout slot = new FrameLayout(activity);
        // The view is added to the slot before the slot becomes the content view; idling the
        // looper then starts its video.
        slot.addView((View) args.get("getView")[0]);
        activity.setContentView(slot);
        shadowOf(Looper.getMainLooper()).idle();
        shownAd(slot).performClick();
        play();
        // The video starts before the click, and onVideoCompleted follows only after play.
        assertEquals(List.of("getView", "onRenderSuccess", "onVideoStart", "onClicked", "onVideoCompleted"), events);
    }

    @Test
    public void nativeAdIsBoundByTheAppAndReportsItsExposureAndClick() throws Exception {
        // Cleared so that the action lists counted below belong to this test alone.
        server.uploads.clear();
        AdManager.loadNative((NativeConfig) new NativeConfig.Builder().setCodeId("gdt_native").build(), activity, callback(AdManager.NativeCallback.class));
        await("onLoad");
        @SuppressWarnings("unchecked")
        NativeUnifiedADData ad = ((List<NativeUnifiedADData>) args.get("onLoad")[1]).get(0);
        NativeAdContainer container = new NativeAdContainer(activity);
        activity.setContentView(container);
        // The two null arguments are passed as they are. Binding and then idling puts a clickable
        // view in the container.
        ad.bindAdToView(activity, container, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        shownAd(container).performClick();
        // Waits until three uploads for code id 206 have arrived. They are compared as a set, so
        // their arrival order does not matter.
        SdkInitAndReportTest.await(() -> actions("206").size() == 3);
        assertEquals(Set.of("[9]", "[3]", "[5]"), new HashSet<>(actions("206")));
    }

    /** The action lists the ad server received for a code id. */
    private List<String> actions(String codeId) {
        // Uploads with a different thirdPositionId are skipped. Each match becomes its
        // actionList's JSON text, such as "[9]", giving one entry per upload.
        return server.uploads.stream().filter(u -> codeId.equals(u.optString("thirdPositionId")))
                .map(u -> u.optJSONArray("actionList").toString()).collect(Collectors.toList());
    }

    @Test
    public void higherBidderOfARoundShowsAndTheOtherOnlyLoads() throws Exception {
        // Cleared so only this round's uploads are counted.
        server.uploads.clear();
        // gdt_sigmob_bidding_interaction: GDT 201 (bids 301) and Sigmob 401 (bids 501), both bidding sources
        AdManager.loadInteraction((InteractionConfig) new InteractionConfig.FullScreenRequestBuilder().setCodeId("gdt_sigmob_bidding_interaction").build(),
                activity, callback(AdManager.InteractionCallback.class));
        // The 401 source's bid of 501 beats the 201 source's 301, so SigMobInteractionAdapter is
        // the one exposed.
        await("onExposure SigMobInteractionAdapter");
        // The loser uploads two action lists and the winner three; the winner's extra entry is
        // [3].
        SdkInitAndReportTest.await(() -> actions("201").size() == 2 && actions("401").size() == 3);
        assertEquals(Set.of("[9]", "[2]"), new HashSet<>(actions("201")));
        assertEquals(Set.of("[9]", "[2]", "[3]"), new HashSet<>(actions("401")));
        // Only the winner's exposure reaches the callback.
        assertEquals(List.of("onExposure SigMobInteractionAdapter"), events);
    }

    @Test
    public void unknownCodeIdFallsThroughToTheNextSource() throws Exception {
        server.uploads.clear();
        // fallthrough_interaction: a GDT source with the code id "unknown", then GDT 201
        AdManager.loadInteraction((InteractionConfig) new InteractionConfig.FullScreenRequestBuilder().setCodeId("fallthrough_interaction").build(), activity,
                callback(AdManager.InteractionCallback.class));
        // The source with the unknown code id cannot deliver, so the next source's
        // GdtInteractionAdapter is exposed.
        await("onExposure GdtInteractionAdapter");
        // The "unknown" source uploads exactly two action lists, [9] and [7], a set distinct from
        // those of the sources that loaded in the bidding test.
        SdkInitAndReportTest.await(() -> actions("unknown").size() == 2);
        assertEquals(Set.of("[9]", "[7]"), new HashSet<>(actions("unknown")));
    }
}
