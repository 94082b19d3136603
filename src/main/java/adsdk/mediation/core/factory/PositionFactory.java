/*
 * Builds ad-platform adapters for a mediation request, starts their loads, and keeps per-code-id
 * request and show limits in stored strings. loadPosition picks an adapter from the candidate's
 * platform code and ad format and adds it to the context's bidding and valuation lists. It then
 * posts the adapter's load onto the main thread. startBidding and biddingValuation hand candidates
 * to loadCandidate on the shared AdManager.scheduler pool; biddingValuation orders them by
 * valuation price and caps how many start per call. checkDailyLimit writes its record straight
 * away, while checkDailyLimitIntoMap leaves the new record in a map that applySaveLimit persists
 * later. Many later methods only forward to these under other names.
 */
package adsdk.mediation.core.factory;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ads.admob.R;

import adsdk.common.json.JsonParser;
import app.ads.AdManager;
import ad.core.base.adapter.AdAdapter;
import adsdk.mediation.api.base.AdCallback;
import ad.core.base.adapter.LogConfig;
import ad.core.base.adapter.RewardVideoAdapter;
import app.ads.config.InteractionConfig;
import app.ads.config.RewardVideoConfig;
import ad.core.base.platform.AdPlatform;
import adsdk.mediation.api.type.AdType;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdRequest;
import adsdk.mediation.core.model.AdSdkConfig;
import adsdk.mediation.core.factory.adapter.baidu.BaiduFeedAdapter;
import adsdk.mediation.core.factory.adapter.baidu.BaiduInteractionAdapter;
import adsdk.mediation.core.factory.adapter.baidu.BaiduRewardVideoAdapter;
import adsdk.mediation.core.factory.adapter.baidu.BaiduSplashAdapter;
import ads.feed.beizi.BeiZiSplashAdapter;
import ads.feed.beizi.BeiziFeedAd;
import adsdk.mediation.core.factory.adapter.csj.CsjBannerAdapter;
import adsdk.mediation.core.factory.adapter.csj.CsjDrawFeedAdapter;
import adsdk.mediation.core.factory.adapter.csj.CsjFeedAdapter;
import adsdk.mediation.core.factory.adapter.csj.CsjInteractionAdapter;
import adsdk.mediation.core.factory.adapter.csj.CsjRewardVideoAdapter;
import adsdk.mediation.core.factory.adapter.csj.CsjSplashAdapter;
import ad.gdt.banner.GdtBanner;
import ad.gdt.banner.GdtDrawFeedAdapter;
import ad.gdt.banner.GdtFeedAdapter;
import ad.gdt.banner.GdtInteractionAdapter;
import ad.gdt.banner.GdtNativeAdapter;
import ad.gdt.banner.GdtRewardVideo;
import ad.gdt.banner.GdtSplash;
import app.ad.adapter.haorui.HrInterstitialAdapter;
import app.ad.adapter.haorui.HrRewardVideoAdapter;
import app.ad.adapter.haorui.HrSplashAdapter;
import adsdk.mediation.core.factory.adapter.inmobi.InMobiInteractionAdapter;
import adsdk.mediation.core.factory.adapter.inmobi.InMobiRewardVideoAdapter;
import adsdk.mediation.core.factory.adapter.inmobi.InMobiSplashAdapter;
import adsdk.mediation.core.factory.adapter.ks.KsDrawFeedAdapter;
import adsdk.mediation.core.factory.adapter.ks.KsFeedAdapter;
import adsdk.mediation.core.factory.adapter.ks.KsInteractionAdapter;
import adsdk.mediation.core.factory.adapter.ks.KsRewardVideoAdapter;
import adsdk.mediation.core.factory.adapter.ks.KsSplashAdapter;
import app.ads.mintegral.MintegralBannerAdapter;
import app.ads.mintegral.MintegralInteractionAdapter;
import app.ads.mintegral.MintegralRewardVideoAdapter;
import app.ads.mintegral.MintegralSplashAdapter;
import ad.octopus.adapter.OctopusInterstitialAdapter;
import ad.octopus.adapter.OctopusRewardVideoAdapter;
import ad.octopus.adapter.OctopusSplashAdapter;
import ad.octopus.loader.OctopusGroupInteractionAdapter;
import ad.octopus.loader.OctopusGroupRewardVideoAdapter;
import ad.octopus.loader.OctopusGroupSplashAdapter;
import adsdk.mediation.core.factory.adapter.qb.QbInteractionAdapter;
import adsdk.mediation.core.factory.adapter.qb.QbRewardVideoAdapter;
import adsdk.mediation.core.factory.adapter.qb.QbSplashAdapter;
import ads.richmob.adapter.RichMobInterstitialAdapter;
import ads.richmob.adapter.RichMobRewardVideoAdapter;
import ads.richmob.adapter.RichMobSplashAdapter;
import ad.sigmob.rewardvideo.SigMobInteractionAdapter;
import adsdk.mediation.core.factory.adapter.sigmob.SigmobRewardVideoAdapter;
import ad.sigmob.rewardvideo.SigmobSplashAdapter;
import ads.topon.banner.TopOnBannerAdapter;
import ads.topon.banner.TopOnInterstitialAdapter;
import ads.topon.banner.TopOnRewardVideo;
import ads.topon.banner.TopOnSplashAd;
import app.ad.adapter.ym.YmInteractionAdapter;
import app.ad.adapter.ym.YmRewardVideoAdapter;
import app.ad.adapter.ym.YmSplashAdapter;
import app.ad.interstitial.YouTubeInteractionAdapter;
import app.ad.interstitial.YouTubeRewardVideoAdapter;
import app.ad.interstitial.YouTubeSplashAdapter;
import app.ads.manager.util.AdSdkUtil;
import ad.manager.util.CacheKeys;
import ad.manager.util.DeviceUtils;
import ad.manager.util.PermissionChecker;
import adsdk.mediation.core.widget.DialogWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Every member is static, so all callers and threads share the same flags, list and AdManager pool
 * through it.
 */
public class PositionFactory {
    public static boolean sdkInitialized;
    /**
     * Set to true by the interaction dialog's close button and by its fail callback; nothing in
     * this class sets it back to false.
     */
    public static boolean dismissed;
    public static final List<AdCallback> cachedPositions = new ArrayList<>();

    /**
     * Scales a price by the context's ecpm read as a percentage, truncated toward zero: price 500
     * with ecpm 80 gives (int)(40000 / 100.0f) = 400, and price 333 with ecpm 50 gives 166. A null
     * context or a price of -1 yields 0.
     */
    public static int scaleByEcpm(int price, AdContext bid) {
        if (bid == null || price == -1) return 0;
        return (int) (price * bid.getEcpm() / 100.0f);
    }

    /**
     * The candidate's valuation price wins whenever it is above zero; otherwise the given price is
     * returned unchanged. The bid context is not read, so with valuation 0 and price 300 the
     * result is 300.
     */
    public static int resolvePrice(int price, AdContext bid, AdRequest candidate) {
        return candidate.getValuationPrice() > 0 ? candidate.getValuationPrice() : price;
    }

    /**
     * Returns -1 when a request may go ahead and has been counted, 0 when the daily limit is 0, or
     * a positive number of seconds left in the current interval window when that window's count is
     * used up. A daily limit of -1 or an interval of 0 or less means no limit and skips the stored
     * record entirely.
     */
    public static int checkDailyLimit(Activity activity, AdRequest candidate, Date date) {
        int dailyLimit = candidate.getDailyLimit();
        int intervalSeconds = candidate.getIntervalSeconds();
        int limitDays = candidate.getLimitDays();
        if (dailyLimit == -1) return -1;
        if (dailyLimit == 0) return 0;
        if (intervalSeconds <= 0) return -1;
        // The record is read from the splash limit store, keyed by code id; its sibling
        // checkDailyLimitIntoMap uses the interaction store instead.
        String recorded = AdSdkUtil.readSplashLimit(activity.getApplicationContext(),
                candidate.getCodeId());
        // The record is "dailyLimit_intervalMs_windowStart_remaining", as written further down. It
        // must split into at least four fields, since fields [2] and [3] are indexed directly;
        // only those two are read back here.
        String[] splashLimit = recorded.split("_");
        // New formatter instances are made on each call because SimpleDateFormat keeps mutable
        // state, and this method can run on pool threads.
        SimpleDateFormat sdfF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdfM = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Multiplying by 1000L keeps the product a long, so large interval settings do not wrap
        // around as an int product would.
        long intervalMs = intervalSeconds * 1000L;
        // A window start of 0, as in the reset record "-1_0_0_-1", starts a new window at the
        // given date.
        long firstClickTime = NumberUtils.parseLong(splashLimit[2], 0L);
        if (firstClickTime == 0) {
            firstClickTime = date.getTime();
        }
        Date firstDay;
        Date today;
        // Formatting with the full pattern and parsing back with the date-only pattern truncates
        // both instants to local midnight, so their difference is a whole number of days.
        try {
            firstDay = sdfM.parse(sdfF.format(firstClickTime));
            today = sdfM.parse(sdfF.format(date.getTime()));
        } catch (ParseException e) {
            // On a parse failure both days are null, so the multi-day reset below is skipped and
            // only the interval check runs.
            e.printStackTrace();
            firstDay = null;
            today = null;
        }
        // Once limitDays or more whole days have passed since the window start, the record is
        // reset and the check runs again. For example, limitDays 3 with a start on day 10 and
        // today day 13 gives 3 <= 3 and a reset. If the read returns what was just written, the
        // second pass sees a window start of 0, which becomes today, so the day difference is 0.
        // That pass cannot reset again, because limitDays is above 0.
        if (firstDay != null && today != null && limitDays > 0 &&
                limitDays <= (today.getTime() - firstDay.getTime()) / 86400000) {
            String reset = "-1_0_0_-1";
            AdSdkUtil.writeSplashLimit(activity.getApplicationContext(),
                    candidate.getCodeId(), reset);
            return checkDailyLimit(activity, candidate, date);
        }
        // A stored count of -1, as in the reset record, means the window has not been used yet and
        // starts with the full daily limit.
        int remainingToday = NumberUtils.parseInt(splashLimit[3], -1);
        if (remainingToday == -1) {
            remainingToday = dailyLimit;
        }
        // Despite its name, this value is the time left in the window, not the time elapsed. With
        // a 3600 s interval, a window start of 10:00 and now 10:20, it is 2,400,000 ms; with a
        // count of 0 the method returns 2400.
        long elapsedSinceFirstClick = (firstClickTime + intervalMs) - date.getTime();
        // Once the window has run out, a new window starts now with the full count, so an
        // exhausted count never blocks past the interval.
        if (elapsedSinceFirstClick <= 0) {
            firstClickTime = date.getTime();
            remainingToday = dailyLimit;
        } else if (remainingToday <= 0) {
            return (int) (elapsedSinceFirstClick / 1000);
        }
        // This request uses one from the count. For example, daily limit 3 on a fresh record
        // stores "3_3600000_<now>_2", and after three calls within the window the fourth returns
        // the seconds left.
        remainingToday--;
        String updated = dailyLimit + "_" + intervalMs + "_" + firstClickTime + "_" + remainingToday;
        AdSdkUtil.writeSplashLimit(activity.getApplicationContext(), candidate.getCodeId(), updated);
        return -1;
    }

    /**
     * Same rules and return values as checkDailyLimit, but it reads the map limits from the
     * candidate and uses the interaction limit store. The new record is put into backMap under
     * "saveLimit" and not written, so the count only advances once applySaveLimit persists it.
     */
    public static int checkDailyLimitIntoMap(Activity activity, AdRequest candidate, Date date,
                                          Map<String, Object> backMap) {
        int dailyLimit = candidate.getMapDailyLimit();
        int intervalSeconds = candidate.getMapIntervalSeconds();
        int limitDays = candidate.getLimitDays();
        if (dailyLimit == -1) return -1;
        if (dailyLimit == 0) return 0;
        if (intervalSeconds <= 0) return -1;
        String recorded = AdSdkUtil.readInteractionLimit(activity.getApplicationContext(),
                candidate.getCodeId());
        String[] limitParts = recorded.split("_");
        SimpleDateFormat sdfF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdfM = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long intervalMs = intervalSeconds * 1000L;
        long firstClickTime = NumberUtils.parseLong(limitParts[2], 0L);
        if (firstClickTime == 0) {
            firstClickTime = date.getTime();
        }
        Date firstDay;
        Date today;
        try {
            firstDay = sdfM.parse(sdfF.format(firstClickTime));
            today = sdfM.parse(sdfF.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            firstDay = null;
            today = null;
        }
        // The multi-day reset is written straight to the store here, unlike the normal update, so
        // it takes effect even if backMap is never applied.
        if (firstDay != null && today != null && limitDays > 0 &&
                limitDays <= (today.getTime() - firstDay.getTime()) / 86400000) {
            String reset = "-1_0_0_-1";
            AdSdkUtil.writeInteractionLimit(activity.getApplicationContext(),
                    candidate.getCodeId(), reset);
            // The second pass reads the interaction store again and receives the same backMap, so
            // its record is the one left under "saveLimit".
            return checkDailyLimitIntoMap(activity, candidate, date, backMap);
        }
        int remainingToday = NumberUtils.parseInt(limitParts[3], -1);
        if (remainingToday == -1) {
            remainingToday = dailyLimit;
        }
        long elapsedSinceFirstClick = (firstClickTime + intervalMs) - date.getTime();
        if (elapsedSinceFirstClick <= 0) {
            firstClickTime = date.getTime();
            remainingToday = dailyLimit;
        } else if (remainingToday <= 0) {
            // When the window's count is used up, the method returns before touching backMap, so a
            // later applySaveLimit finds no "saveLimit" entry and writes nothing.
            return (int) (elapsedSinceFirstClick / 1000);
        }
        remainingToday--;
        String updated = dailyLimit + "_" + intervalMs + "_" + firstClickTime + "_" + remainingToday;
        // A later put under the same key replaces an earlier one, so only the last check's record
        // is kept in a reused map.
        backMap.put("saveLimit", updated);
        return -1;
    }

    /**
     * Picks an adapter the same way loadPosition does, but only returns it: nothing is added to
     * the context lists or loaded. The result is null when the platform's permission check fails
     * or the platform has no adapter for the requested format. Each platform block tests its own
     * platform constants and has no else, so only the block whose constants match can assign the
     * result.
     */
    public static AdAdapter createPosition(Activity activity, AdPlatform adPlatform, AdRequest request) {
        Log.d(LogConfig.TAG,"___"+Process.myPid()+"___PositionFactory_generate");

        AdAdapter adPosition;
        Log.d(LogConfig.TAG,"___"+Process.myPid()+"___PositionFactory_generate___codeId="+request.getCodeId());
        // The shared 18-thread pool and the main-thread handler are made on first use and then
        // reused through AdManager by startBidding, biddingValuation and loadPosition.
        if (AdManager.scheduler == null) {
            AdManager.scheduler = Executors.newScheduledThreadPool(18);
        }
        if(AdManager.mainHandler == null){
            AdManager.mainHandler = new Handler(Looper.getMainLooper());
        }
        // A fresh config is built for each call. It carries the placement's stored re-init flag
        // and, only when a platform re-initialises, the placement id as position id.
        AdSdkConfig adSdkConfig = new AdSdkConfig();
        // A stored flag of 1 for this placement makes the matching platform block re-initialise
        // its SDK before it picks an adapter. Any other value only picks an adapter.
        int reInit = AdSdkUtil.getReInit(activity.getApplicationContext(), request.getPlacementId());
        adSdkConfig.setReInitFlag(reInit);
        Log.d(LogConfig.TAG,"___"+Process.myPid()+"___PositionFactory_generate___reInit="+reInit);
        AdType adType = request.getAdFormat();
        adPosition = null;
        // When PermissionChecker refuses a platform, its whole block is skipped, including the
        // re-init, and the result stays null.
        if (AdPlatform.TYPE_CSJ == adPlatform && PermissionChecker.check(activity, PermissionChecker.CSJ)) {
            if(reInit == 1 && !TextUtils.isEmpty(request.getPlacementId())) {
                adSdkConfig.setPositionId(request.getPlacementId());
                AdManagerHolder.init2(activity.getApplicationContext(), adSdkConfig,AdManager.config);
            }
            if (AdType.TYPE_splash == adType) {
                adPosition = new CsjSplashAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new CsjInteractionAdapter();
            } else if (AdType.TYPE_banner == adType) {
                adPosition = new CsjBannerAdapter();
            } else if (AdType.TYPE_Feed == adType) {
                adPosition = new CsjFeedAdapter();
            }  else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new CsjRewardVideoAdapter();
            } else if (AdType.TYPE_drawFeed == adType) {
                adPosition = new CsjDrawFeedAdapter();
            }
        }
        if ((AdPlatform.TYPE_GDT == adPlatform || AdPlatform.TYPE_GDT2 == adPlatform)
                && PermissionChecker.check(activity, PermissionChecker.GDT)) {
            // The GDT blocks set the SDK flag to true before anything else, even when no adapter
            // matches the format. The interaction dialog's close handler sets it back to false.
            AdSdkUtil.setSdkFlag(activity, true);
            if(reInit == 1 && !TextUtils.isEmpty(request.getPlacementId())) {
                adSdkConfig.setPositionId(request.getPlacementId());
                // A missing "appThirdMap" key or a value that is not a map falls back to an empty
                // map, so the loop is skipped and an empty bundle id is passed to initGdt.
                Map<String, Object> thirdMap = NumberUtils.asMap(JsonParser.fromJson(AdSdkUtil.getThirdConfig(activity.getApplicationContext()), Map.class).get("appThirdMap"), new HashMap<String, Object>());
                // bundleId of the third-party entry whose id matches the placement
                String thirdIdSuccess = "";
                // The loop does not break, so if several entries share the placement's
                // thirdPlatformId, the last one iterated supplies the bundle id.
                for (String key : thirdMap.keySet()){
                    Map<String, Object> thirdItem = NumberUtils.asMap(thirdMap.get(key), new HashMap<String, Object>());
                    String thirdPlatformId = NumberUtils.asString(thirdItem.get("thirdPlatformId"));
                    String bundleId = NumberUtils.asString(thirdItem.get("bundleId"));
                    if (request.getPlacementId().equals(thirdPlatformId)) {
                        thirdIdSuccess = bundleId;
                    }
                }
                AdManagerHolder.initGdt(activity.getApplicationContext(), adSdkConfig,thirdIdSuccess);
            }
            if (AdType.TYPE_splash == adType) {
                // Every GDT adapter gets 6 when the platform is TYPE_GDT2 and 2 otherwise; the
                // same choice repeats for each format below.
                adPosition = new GdtSplash(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new GdtInteractionAdapter(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_banner == adType) {
                adPosition = new GdtBanner(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_Feed == adType) {
                adPosition = new GdtFeedAdapter(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new GdtRewardVideo(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_drawFeed == adType) {
                adPosition = new GdtDrawFeedAdapter(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_native == adType) {
                adPosition = new GdtNativeAdapter(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            }
        }
        if ((AdPlatform.TYPE_KS == adPlatform || AdPlatform.TYPE_KS2 == adPlatform)
                && PermissionChecker.check(activity, PermissionChecker.KS)){
            if(reInit == 1 && !TextUtils.isEmpty(request.getPlacementId())) {
                adSdkConfig.setPositionId(request.getPlacementId());
                // Kuaishou is initialised with the platform's own sdk id, so TYPE_KS and TYPE_KS2
                // each pass their own value.
                AdManagerHolder.initKuaishou(activity.getApplicationContext(), adSdkConfig,adPlatform.getSdkId(),AdManager.config);
            }
            if (AdType.TYPE_splash == adType) {
                adPosition = new KsSplashAdapter();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new KsInteractionAdapter();
            }  else if (AdType.TYPE_Feed == adType) {
                adPosition = new KsFeedAdapter();
            }  else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new KsRewardVideoAdapter();
            } else if (AdType.TYPE_drawFeed == adType) {
                adPosition = new KsDrawFeedAdapter();
            }
        }
        if(AdPlatform.TYPE_BD == adPlatform && PermissionChecker.check(activity, PermissionChecker.BAIDU)){
            if(reInit == 1 && !TextUtils.isEmpty(request.getPlacementId())) {
                adSdkConfig.setPositionId(request.getPlacementId());
                AdManagerHolder.initBaidu(activity.getApplicationContext(), adSdkConfig);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new BaiduSplashAdapter();
            }else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new BaiduRewardVideoAdapter();
            }else if (AdType.TYPE_interaction == adType) {
                adPosition = new BaiduInteractionAdapter();
            }  else if (AdType.TYPE_Feed == adType) {
                adPosition = new BaiduFeedAdapter();
            }
        }
        if(AdPlatform.TYPE_SigMob == adPlatform && PermissionChecker.check(activity, PermissionChecker.SIGMOB)){
            if(reInit == 1 && !TextUtils.isEmpty(request.getPlacementId())) {
                adSdkConfig.setPositionId(request.getPlacementId());
                AdManagerHolder.initSigmob(activity.getApplicationContext(), adSdkConfig);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new SigmobSplashAdapter();
            } else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new SigmobRewardVideoAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new SigMobInteractionAdapter();
            }
        }
        if(AdPlatform.TYPE_Mintegral == adPlatform && PermissionChecker.check(activity, PermissionChecker.MINTEGRAL)){
            if(reInit == 1 && !TextUtils.isEmpty(request.getPlacementId())) {
                adSdkConfig.setPositionId(request.getPlacementId());
                AdManagerHolder.initMintegral(activity.getApplicationContext(), adSdkConfig);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new MintegralSplashAdapter();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new MintegralInteractionAdapter();
            } else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new MintegralRewardVideoAdapter();
            } else if (AdType.TYPE_banner == adType) {
                adPosition = new MintegralBannerAdapter();
            }
        }
        // The Ym, BeiZi, InMobi, Octopus, OctopusGroup, YouTube and QB blocks have no re-init step
        // and only check permission and format.
        if((AdPlatform.TYPE_Ym == adPlatform || AdPlatform.TYPE_YmNovel == adPlatform) && PermissionChecker.check(activity, PermissionChecker.YM)) {
            if (AdType.TYPE_splash == adType) {
                adPosition = new YmSplashAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new YmInteractionAdapter();
            } else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new YmRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_BeiZi == adPlatform && PermissionChecker.check(activity, PermissionChecker.BEIZI)){
            if(AdType.TYPE_splash == adType) {
                adPosition = new BeiZiSplashAdapter();
            } else if (AdType.TYPE_Feed == adType) {
                adPosition = new BeiziFeedAd();
            }
        }
        if(AdPlatform.TYPE_InMobi == adPlatform && PermissionChecker.check(activity, PermissionChecker.INMOBI)) {
            if (AdType.TYPE_splash == adType) {
                adPosition = new InMobiSplashAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new InMobiInteractionAdapter();
            } else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new InMobiRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_Octopus == adPlatform && PermissionChecker.check(activity, PermissionChecker.OCTOPUS)){
            if(AdType.TYPE_splash == adType) {
                adPosition = new OctopusSplashAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new OctopusInterstitialAdapter();
            }  else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new OctopusRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_OctopusGroup == adPlatform && PermissionChecker.check(activity, PermissionChecker.OCTOPUS_GROUP)){
            if(AdType.TYPE_splash == adType) {
                adPosition = new OctopusGroupSplashAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new OctopusGroupInteractionAdapter();
            }  else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new OctopusGroupRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_YouT == adPlatform && PermissionChecker.check(activity, PermissionChecker.YOUTUBE)){
            if(AdType.TYPE_splash == adType) {
                adPosition = new YouTubeSplashAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new YouTubeInteractionAdapter();
            }  else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new YouTubeRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_HR == adPlatform && PermissionChecker.check(activity, PermissionChecker.HR)){
            if(reInit == 1 && !TextUtils.isEmpty(request.getPlacementId())) {
                adSdkConfig.setPositionId(request.getPlacementId());
                AdManagerHolder.initHR(activity.getApplicationContext(), adSdkConfig,AdManager.config);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new HrSplashAdapter();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new HrInterstitialAdapter();
            }else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new HrRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_RichMob == adPlatform && PermissionChecker.check(activity, PermissionChecker.RICHMOB)){
            // RichMob re-initialises on flag 1 even when the placement id is empty, and its config
            // carries no position id.
            if(reInit == 1){
                AdManagerHolder.initRichMob(activity.getApplicationContext(), adSdkConfig,AdManager.config);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new RichMobSplashAdapter();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new RichMobInterstitialAdapter();
            }else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new RichMobRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_TopOnSDK == adPlatform && PermissionChecker.check(activity, PermissionChecker.TOPON)){
            if(reInit == 1 && !TextUtils.isEmpty(request.getPlacementId())) {
                adSdkConfig.setPositionId(request.getPlacementId());
                AdManagerHolder.initTopOn(activity.getApplicationContext(), adSdkConfig,AdManager.config);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new TopOnSplashAd();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new TopOnInterstitialAdapter();
            }else if (AdType.TYPE_banner == adType) {
                adPosition = new TopOnBannerAdapter();
            }else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new TopOnRewardVideo();
            }
        }
        if(AdPlatform.TYPE_QB == adPlatform && PermissionChecker.check(activity, PermissionChecker.QB)){
            if(AdType.TYPE_splash == adType) {
                adPosition = new QbSplashAdapter();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new QbInteractionAdapter();
            }else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new QbRewardVideoAdapter();
            }
        }
        // May be null. Callers must check it, because no failure callback is raised here for an
        // unsupported platform, format or refused permission.
        return adPosition;
    }
    /**
     * Prepares an interstitial dialog around an ad container and stores the dialog, container,
     * close view and an interstitial callback on the context. The dialog is never shown here;
     * showing it is left to whatever later reads it from the context. The interstitial callback
     * sends exposure and click straight on to the context's own callback and turns a failure into
     * a closed dialog.
     */
    public static void showInteractionDialog(int width, Activity activity, AdContext adContext) {
        View view;
        // A width of 1 selects the horizontal layout; any other value, including 0, selects the
        // vertical one. Both layouts must contain dialog_container and dialog_closeView, since the
        // views found are used without a null check.
        if(width == 1)
            view = LayoutInflater.from(activity).inflate(R.layout.dialog_interaction_feed_horizontal,null);
        else
            view = LayoutInflater.from(activity).inflate(R.layout.dialog_interaction_feed,null);
        FrameLayout containLayout = view.findViewById(R.id.dialog_container);
        View closeView = view.findViewById(R.id.dialog_closeView);
        DialogWrapper dialog = new DialogWrapper(activity, view, false,true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close order is: mark dismissed, tell the caller onDismiss, run the back-flow
                // load from the context's parameters, close the dialog if the activity is still
                // alive, then clear the SDK flag. The back flow therefore starts before the dialog
                // goes away.
                dismissed = true;
                adContext.getCallback().onDismiss();
                handleBackFlow(adContext.getBackFlowParams(), activity);
                // The dialog is closed only while the activity is neither destroyed nor finishing,
                // so closing never touches the window of an activity that is going away.
                if(!activity.isDestroyed() && !activity.isFinishing())
                    dialog.dismiss();
                AdSdkUtil.setSdkFlag(activity, false);
            }
        } );
        adContext.setContainerLayout(containLayout);
        adContext.setInterstitialCallback(new AdManager.InterstitialCallback() {

            @Override
            public void onFail(String reason) {
                // A failure marks the dialog dismissed and reports the reason, but it neither runs
                // the back flow nor clears the SDK flag, unlike the close button.
                dismissed = true;
                adContext.getCallback().onFail(reason);
                if(!activity.isDestroyed() && !activity.isFinishing())
                    dialog.dismiss();
            }

            @Override
            public void onLoad() {
            }

            @Override
            public void onExposure(AdAdapter adAdapter) {
                adContext.getCallback().onExposure(adAdapter);
            }

            @Override
            public void onClicked() {
                adContext.getCallback().onClicked();
            }
        });
        // The context holds the only references to the dialog and the close view after this method
        // returns.
        adContext.setDialog(dialog);
        adContext.setCloseView(closeView);
    }

    /**
     * Starts every entry of the bidding priority list at once on the shared pool, with no
     * concurrency cap. Unlike biddingValuation, it does not mark entries as requested, so calling
     * it twice loads each candidate twice. Each task ends in loadPosition, which posts the actual
     * load to the main thread.
     */
    public static void startBidding(AdContext adContext) {

        Log.d(LogConfig.TAG,"___"+Process.myPid()+"___PositionFactory_bidding");

        if (AdManager.scheduler == null) {
            AdManager.scheduler = Executors.newScheduledThreadPool(18);
        }
        List<AdRequest> sortList = adContext.getBiddingPriorityList();
        Log.d(LogConfig.TAG,"___"+Process.myPid()+"___PositionFactory_bidding_biddingPriorityList.size="+sortList.size());
        for (int i = 0; i < sortList.size(); i++) {
            final AdRequest request = sortList.get(i);
            AdManager.scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    loadCandidate(adContext, request);
                }
            });
        }
    }

    //竞价位置加入缓存
    public static void addBiddingPosition(AdContext adContext, AdAdapter adPosition) {

        // The bidding and valuation flags are checked separately, so with both equal to 1 the same
        // adapter goes into both lists. A flag with any value other than 1 leaves its list
        // unchanged.
        if (adContext.getBiddingEnabled() == 1) {
            adContext.getPositionList().add(adPosition);
            Log.d(LogConfig.TAG_POSITION,"___"+Process.myPid()+"___PositionFactory_getBiddingPos_positionList.size="+adContext.getPositionList().size());
        }
        if (adContext.getValuationEnabled() == 1) {
            adContext.getValuationPositionList().add(adPosition);
            Log.d(LogConfig.TAG_POSITION,"___"+Process.myPid()+"___PositionFactory_getBiddingPos_biddingValuationPricePositionList.size="+adContext.getValuationPositionList().size());
        }
    }

    /**
     * Used as the unit of work for pool tasks. It only forwards to loadPosition, so the adapter is
     * picked and registered on the pool thread.
     */
    public static void loadCandidate(AdContext adContext, AdRequest request) {
        loadPosition(adContext, request);
    }

    /**
     * Logs the bid and second price only when the context's ecpm is 100 or 0; any other value, or
     * a null context, logs nothing.
     */
    public static void logBidEcpm (String tag, int bidPrice,int secondPrice, AdPlatform adPlatform, AdContext adContext) {
        if (adContext == null) return;
        if (adContext.getEcpm() == 100 || adContext.getEcpm() == 0) {
            Log.d(LogConfig.TAG,"___"+Process.myPid()+"___"+tag+"_setBidEcpm="+bidPrice+","+secondPrice+","+adPlatform.getPlatformName());
        }
    }

    /**
     * With the context's ecpm at 100 or 0, the ecpm and code id are logged twice under two tags;
     * otherwise the same two lines are logged with the value left blank.
     */
    public static void logGetEcpm(String tag, int ecpm, AdRequest request, AdContext adContext) {
        if (adContext == null) return;
        if (adContext.getEcpm() == 100 || adContext.getEcpm() == 0) {
            Log.d(LogConfig.TAG,"___"+Process.myPid()+"___"+tag+"_getECPM="+ecpm+","+request.getCodeId());
            Log.d(LogConfig.TAG,"___"+Process.myPid()+"___"+tag+"_TbAppTest_getECPM="+ecpm+","+request.getCodeId());
        } else {
            Log.d(LogConfig.TAG,"___"+Process.myPid()+"___"+tag+"_getECPM=");
            Log.d(LogConfig.TAG,"___"+Process.myPid()+"___"+tag+"_TbAppTest_getECPM=");
        }
    }

    /**
     * On each call it bumps a per-id counter and, on every interval-th call, loads another ad
     * described by params. Type 3 loads an interaction ad and type 6 a reward video, each with
     * callbacks that do nothing. For any other type the counter still advances but nothing loads.
     * Null or empty params, or an empty "id", return before the counter changes.
     */
    public static void handleBackFlow(Map<String, Object> params, Activity activity) {
        Log.d(LogConfig.TAG,"___"+Process.myPid()+"___PositionFactory_backFlowSet");

        if (params == null) return;
        if (params.isEmpty()) return;

        String id = NumberUtils.asString(params.get("id"));
        Log.d(LogConfig.TAG,"___"+Process.myPid()+"___PositionFactory_backFlowSet___id="+id);
        if (id.isEmpty()) return;
        // A backflowInterval of 2 gives 3, so loads happen on counts 3, 6, 9; 0, a negative or a
        // missing value loads every time.
        int interval = Math.max(NumberUtils.parseInt(params.get("backflowInterval"), 0), 0)+1;
        // The counter is saved with the new value on both paths, so each call that reaches this
        // point advances it by exactly one, whether or not a load follows.
        int backNum = AdSdkUtil.getBackFlowCount(activity.getApplicationContext(), id);
        backNum = backNum+1;
        if(backNum % interval != 0) {
            AdSdkUtil.setBackFlowCount(activity.getApplicationContext(),backNum, id);
            return;
        }
        AdSdkUtil.setBackFlowCount(activity.getApplicationContext(), backNum, id);
        int type = NumberUtils.asInt(params.get("type"));
        // The whole parameter map, including id, type and interval, is passed on as JSON text
        // alongside the built request.
        final String rqStr = JsonParser.toJson(params);
        Log.d(LogConfig.TAG,"___"+Process.myPid()+"___PositionFactory_backFlowSet==" + rqStr);
        String activityId = CacheKeys.getKey(activity, id);
        if (type == 3) {
            InteractionConfig.FullScreenRequestBuilder interactionRequestBuilder = new InteractionConfig.FullScreenRequestBuilder();
            interactionRequestBuilder.setCodeId(id);
            // The interaction back-flow request always asks for a height of 450.
            interactionRequestBuilder.setHeight(450);
            // Every callback is empty, so the result of the back-flow load, including any failure,
            // is not reported back to the dialog's caller.
            AdManagerHolder.loadInteraction(rqStr, activityId, interactionRequestBuilder.build(),activity, new AdManager.InteractionCallback() {
                @Override
                public void onExposure(AdAdapter adAdapter) {
                }

                @Override
                public void onClicked() {
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onFail(String msg) {
                }

                @Override
                public void getSDKID(Integer sdkId, String msg) {
                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoComplete() {

                }
            });
        }
        if (type == 6) {
            String user = DeviceUtils.getDeviceId(activity);
            // A device id longer than 32 characters is cut to everything after index 32, so a
            // 40-character id keeps its last 8 characters; shorter ids are used as they are.
            if(user.length() > 32){
                user = user.substring(32);
            }
            RewardVideoConfig.RewardRequestBuilder rewardBuilder = new RewardVideoConfig.RewardRequestBuilder();
            rewardBuilder.setCodeId(id);
            rewardBuilder.setUserId(user);
            rewardBuilder.setOrientation(AdManager.VideoOrientation.VIDEO_VERTICAL);
            // The reward back-flow load also ignores all of its callbacks, including reward
            // verification.
            AdManagerHolder.loadRewardVideo(rqStr,activityId,rewardBuilder.build(), activity, new AdManager.RewardVideoCallback() {
                @Override
                public void onRewardVideoCached(RewardVideoAdapter rewardVideoAd) {

                }

                @Override
                public void onExposure(String platform, AdAdapter adAdapter) {

                }
                @Override
                public void onClick() {

                }

                @Override
                public void getSDKID(Integer sdkId, String msg) {

                }

                @Override
                public void onClose() {

                }

                @Override
                public void onRewardVerify() {

                }
                @Override
                public void onSkippedVideo() {

                }

                @Override
                public void onFail(String msg) {

                }

            });
        }

    }

    /**
     * Persists the record that checkDailyLimitIntoMap left under "saveLimit" into the interaction
     * store for the candidate's code id. A null or empty map, or a missing or empty value, writes
     * nothing.
     */
    public static void applySaveLimit(Map<String, Object> backMap,Activity activity,AdRequest candidate) {

        if (backMap == null || backMap.isEmpty()) return;

        String saveLimit = NumberUtils.asString(backMap.get("saveLimit"));
        if (TextUtils.isEmpty(saveLimit)) return;
        AdSdkUtil.writeInteractionLimit(activity.getApplicationContext(), candidate.getCodeId(), saveLimit);
    }

    /**
     * Returns true with roughly percent-in-100 odds. A draw r from 1 to 100 hits when percent >=
     * r, so percent 30 hits for r in 1..30. Exactly 100 always hits, 0 or less never hits, and
     * values above 100 always hit.
     */
    public static boolean randomHit(int percent) {
        if (percent == 100) return true;
        return percent >= (int) (100 * Math.random()) + 1;
    }

    /**
     * Returns the priority unchanged; the context and adapter are not read.
     */
    public static AdRequest passThrough(AdContext adContext, AdRequest priority, AdAdapter adPosition) {
        return priority;
    }

    // The adapters call the members above under other names as well.
    public static AdRequest bindAdapter(AdContext adContext, AdRequest priority, AdAdapter adPosition) {
        return passThrough(adContext, priority, adPosition);
    }

    public static AdRequest registerAdapter(AdContext adContext, AdRequest priority, AdAdapter adPosition) {
        return passThrough(adContext, priority, adPosition);
    }

    public static AdRequest logConfig(AdContext adContext, AdRequest priority, AdAdapter adPosition) {
        return passThrough(adContext, priority, adPosition);
    }

    /**
     * Counts against the splash limit record and writes it at once.
     */
    public static int checkRequestLimit(Activity activity, AdRequest candidate, Date date) {
        return checkDailyLimit(activity, candidate, date);
    }

    /**
     * Counts against the interaction record; the count only advances once recordShow or
     * applySaveLimit writes backMap.
     */
    public static int checkShowLimit(Activity activity, AdRequest candidate, Date date, Map<String, Object> backMap) {
        return checkDailyLimitIntoMap(activity, candidate, date, backMap);
    }

    public static void recordShow(Map<String, Object> backMap, Activity activity, AdRequest candidate) {
        applySaveLimit(backMap, activity, candidate);
    }

    /**
     * Gives the same result as getDeltaPrice, as both scale by the context's ecpm percentage.
     */
    public static int calcShowEcpm(int price, AdContext bid) {
        return scaleByEcpm(price, bid);
    }

    public static int getDeltaPrice(int price, AdContext bid) {
        return scaleByEcpm(price, bid);
    }

    /**
     * Returns the candidate's valuation price when positive, else the given price.
     */
    public static int calcBiddingPrice(int price, AdContext bid, AdRequest candidate) {
        return resolvePrice(price, bid, candidate);
    }

    /**
     * Same odds as randomHit.
     */
    public static boolean shouldCallback(int percent) {
        return randomHit(percent);
    }

    /**
     * Only logs through logGetEcpm; no list or context field is changed.
     */
    public static void addBidding(String tag, int ecpm, AdRequest request, AdContext adContext) {
        logGetEcpm(tag, ecpm, request, adContext);
    }

    /** Counts one show against the code id's show limit, as checkDailyLimitIntoMap then applySaveLimit. */
    public static void expose(Activity activity, AdRequest candidate) {
        Map<String, Object> backMap = new HashMap<>();
        // The return value is discarded, so this never blocks a show; it only records it. When the
        // count is used up, no "saveLimit" entry is made and applySaveLimit writes nothing.
        checkDailyLimitIntoMap(activity, candidate, new Date(), backMap);
        applySaveLimit(backMap, activity, candidate);
    }

    /** Stamps the time of a successful load for the code id. */
    public static void saveRequestTime(Activity activity, AdRequest candidate, Date date) {
        // The time is stored as epoch milliseconds under the candidate's code id.
        AdSdkUtil.saveRequestTime(activity.getApplicationContext(), date.getTime(), candidate.getCodeId());
    }

    /** No limit counts clicks; the click is logged. */
    public static void click(Activity activity, AdRequest candidate) {
        // Only writes a log line; no stored state changes.
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionFactory_click___codeId=" + candidate.getCodeId());
    }

    /** The close is logged. */
    public static void insertLog(Activity activity, AdRequest candidate) {
        // Only writes a log line; no stored state changes.
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___PositionFactory_close___codeId=" + candidate.getCodeId());
    }

    /**
     * Starts the next loads for the context in one of two modes. With no priority list, candidates
     * are filtered by valuation price, sorted highest first and started on the pool up to the
     * context's concurrency cap, or the fallback runs if none qualify. With a priority list, the
     * first entry not yet requested is loaded on the calling thread. Each call moves forward only
     * past entries it marks as requested.
     */
    public static void biddingValuation(AdContext adContext) {

        Log.d(LogConfig.TAG,"___"+Process.myPid()+"___PositionFactory_bidding_valuationPrice");

        List<AdRequest> priorityList = adContext.getPriorityList();
        if(priorityList == null) {
            if (AdManager.scheduler == null) {
                AdManager.scheduler = Executors.newScheduledThreadPool(18);
            }
            List<AdRequest> adPositionList = adContext.getCandidateList();
            List<AdRequest> sortedList = new ArrayList<>();
            int defaultPrice;
            // The floor is the bidder's ecpm when a bidder exists; otherwise it is the default
            // price, with values of 0 or less treated as 0.
            if (adContext.getBidder() != null) {
                defaultPrice = adContext.getBidder().getEcpm();
            } else {
                defaultPrice = (adContext.getDefaultPrice() > 0) ? adContext.getDefaultPrice() : 0;
            }
            for (AdRequest item : adPositionList) {
                // Only prices strictly above the floor qualify. With a floor of 80, prices 50, 120
                // and 90 leave [120, 90], and 80 itself is dropped.
                if (item.getValuationPrice() > defaultPrice) {
                    sortedList.add(item);
                }
            }
            if (sortedList.size() > 1) {
                // highest valuation price first
                Collections.sort(sortedList, new Comparator<AdRequest>() {
                    @Override
                    public int compare(AdRequest a, AdRequest b) {
                        // Sorting by b minus a puts the highest valuation price first; equal
                        // prices compare as 0 and keep their list order, since Collections.sort is
                        // stable.
                        return b.getValuationPrice() - a.getValuationPrice();
                    }
                });
            }
            // The sorted list is stored even when empty, replacing any earlier one on the context.
            adContext.setSortedList(sortedList);
            //排出低于兜底价的，再判断的请求最大请求数
            if (sortedList.size() > 0) {
                int requestNum = 0;
                for (int i = 0; i < sortedList.size(); i++) {
                    AdRequest priority = sortedList.get(i);
                    // Candidates already requested are skipped and do not use up the cap. The cap
                    // counts only starts made in this call, so a later call can start up to the
                    // cap again. With a cap of 1 and [120, 90], the first call starts 120, and a
                    // later call starts 90.
                    if (priority.isRequested()) continue;
                    if (requestNum >= adContext.getMaxConcurrent()) continue;
                    requestNum++;
                    // The candidate is marked before its task is queued, so a call made while it
                    // is still loading does not start it again.
                    priority.setRequested(true);
                    AdManager.scheduler.execute(new Runnable() {
                        @Override
                        public void run() {
                            loadCandidate(adContext, priority);
                        }
                    });
                }
            } else {
                //重入安全
                if (adContext.isFinished()) return;
                // Setting finished before the fallback makes a second call with no qualifying
                // candidates return at once, so the bidder or insured load runs at most once per
                // context.
                adContext.setFinished(true);
                //保底是本身的话就取，不是找 insuredAt
                if (adContext.getBidder() != null) {
                    // The bidder is shown with the context's activity, and the insured load is not
                    // reached.
                    adContext.getBidder().showWith(adContext.getActivity());
                    return;
                }
                AdManagerHolder.loadInsuredAt(adContext, 0);
            }
        } else {
            AdRequest priority = null;
            //按照优先级发起请求
            for (int i = 0; i < priorityList.size(); i++) {
                AdRequest item = priorityList.get(i);
                // The loop visits every entry, but only the first one not yet requested is marked
                // and chosen. When all are requested, nothing is loaded.
                if (priority == null && !item.isRequested()) {
                    item.setRequested(true);
                    priority = item;
                }
            }
            if(priority != null){
                // Runs on the calling thread, not the pool, although the adapter's load itself is
                // still posted to the main thread.
                loadPosition(adContext, priority);
            }
        }
    }

    /**
     * Maps the candidate's platform code through AdPlatform.fromValue and picks an adapter with
     * the same platform and format rules as createPosition, including the per-placement re-init.
     * Unlike createPosition, it does not create the pool. When no adapter matches, it returns with
     * no callback and no list entry. A candidate that biddingValuation already marked as requested
     * then stays marked.
     */
    public static void loadPosition(AdContext adContext, AdRequest candidate) {

        Activity activity = adContext.getActivity();
        AdPlatform adPlatform = AdPlatform.fromValue(candidate.getPlatformCode());
        AdAdapter adPosition = null;

        AdSdkConfig adSdkConfig = new AdSdkConfig();
        int reInit = AdSdkUtil.getReInit(activity.getApplicationContext(), candidate.getPlacementId());
        adSdkConfig.setReInitFlag(reInit);
        Log.d(LogConfig.TAG,"___"+Process.myPid()+"___PositionFactory_generate___reInit="+reInit);

        AdType adType = candidate.getAdFormat();
        if (AdPlatform.TYPE_CSJ == adPlatform && PermissionChecker.check(activity, PermissionChecker.CSJ)) {
            if(reInit == 1 && !TextUtils.isEmpty(candidate.getPlacementId())) {
                adSdkConfig.setPositionId(candidate.getPlacementId());
                AdManagerHolder.init2(activity.getApplicationContext(), adSdkConfig,AdManager.config);
            }
            if (AdType.TYPE_splash == adType) {
                adPosition = new CsjSplashAdapter();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new CsjInteractionAdapter();
            }  else if (AdType.TYPE_banner == adType) {
                adPosition = new CsjBannerAdapter();
            }  else if (AdType.TYPE_Feed == adType) {
                adPosition = new CsjFeedAdapter();
            } else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new CsjRewardVideoAdapter();
            } else if (AdType.TYPE_drawFeed == adType) {
                adPosition = new CsjDrawFeedAdapter();
            }

        }
        if ((AdPlatform.TYPE_GDT == adPlatform || AdPlatform.TYPE_GDT2 == adPlatform)
                && PermissionChecker.check(activity, PermissionChecker.GDT)) {
            AdSdkUtil.setSdkFlag(activity, true);
            if(reInit == 1 && !TextUtils.isEmpty(candidate.getPlacementId())) {
                adSdkConfig.setPositionId(candidate.getPlacementId());
                Map<String, Object> thirdMap = NumberUtils.asMap(JsonParser.fromJson(AdSdkUtil.getThirdConfig(activity.getApplicationContext()), Map.class).get("appThirdMap"), new HashMap<String, Object>());
                String thirdIdSuccess = "";
                for (String key : thirdMap.keySet()){
                    Map<String, Object> thirdItem = NumberUtils.asMap(thirdMap.get(key), new HashMap<String, Object>());
                    String thirdPlatformId = NumberUtils.asString(thirdItem.get("thirdPlatformId"));
                    String bundleId = NumberUtils.asString(thirdItem.get("bundleId"));
                    if (candidate.getPlacementId().equals(thirdPlatformId)) {
                        thirdIdSuccess = bundleId;
                    }
                }
                AdManagerHolder.initGdt(activity.getApplicationContext(), adSdkConfig,thirdIdSuccess);
            }
            if (AdType.TYPE_splash == adType) {
                adPosition = new GdtSplash(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new GdtInteractionAdapter(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_banner == adType) {
                adPosition = new GdtBanner(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_Feed == adType) {
                adPosition = new GdtFeedAdapter(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new GdtRewardVideo(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_drawFeed == adType) {
                adPosition = new GdtDrawFeedAdapter(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            } else if (AdType.TYPE_native == adType) {
                adPosition = new GdtNativeAdapter(AdPlatform.TYPE_GDT2 == adPlatform ? 6 : 2);
            }
        }
        if ((AdPlatform.TYPE_KS == adPlatform || AdPlatform.TYPE_KS2 == adPlatform)
                && PermissionChecker.check(activity, PermissionChecker.KS)){
            if(reInit == 1 && !TextUtils.isEmpty(candidate.getPlacementId())) {
                adSdkConfig.setPositionId(candidate.getPlacementId());
                AdManagerHolder.initKuaishou(activity.getApplicationContext(), adSdkConfig,adPlatform.getSdkId(),AdManager.config);
            }
            if (AdType.TYPE_splash == adType) {
                adPosition = new KsSplashAdapter();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new KsInteractionAdapter();
            }  else if (AdType.TYPE_Feed == adType) {
                adPosition = new KsFeedAdapter();
            }  else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new KsRewardVideoAdapter();
            } else if (AdType.TYPE_drawFeed == adType) {
                adPosition = new KsDrawFeedAdapter();
            }
        }
        if(AdPlatform.TYPE_BD == adPlatform && PermissionChecker.check(activity, PermissionChecker.BAIDU)){
            if(reInit == 1 && !TextUtils.isEmpty(candidate.getPlacementId())) {
                adSdkConfig.setPositionId(candidate.getPlacementId());
                AdManagerHolder.initBaidu(activity.getApplicationContext(), adSdkConfig);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new BaiduSplashAdapter();
            }else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new BaiduRewardVideoAdapter();
            }else if (AdType.TYPE_interaction == adType) {
                adPosition = new BaiduInteractionAdapter();
            }  else if (AdType.TYPE_Feed == adType) {
                adPosition = new BaiduFeedAdapter();
            }
        }
        if(AdPlatform.TYPE_SigMob == adPlatform && PermissionChecker.check(activity, PermissionChecker.SIGMOB)){
            if(reInit == 1 && !TextUtils.isEmpty(candidate.getPlacementId())) {
                adSdkConfig.setPositionId(candidate.getPlacementId());
                AdManagerHolder.initSigmob(activity.getApplicationContext(), adSdkConfig);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new SigmobSplashAdapter();
            }  else if (AdType.TYPE_rewardVideo == adType)
                adPosition = new SigmobRewardVideoAdapter();
            else if (AdType.TYPE_interaction == adType) {
                adPosition = new SigMobInteractionAdapter();
            }
        }
        if(AdPlatform.TYPE_Mintegral == adPlatform && PermissionChecker.check(activity, PermissionChecker.MINTEGRAL)){
            if(reInit == 1 && !TextUtils.isEmpty(candidate.getPlacementId())) {
                adSdkConfig.setPositionId(candidate.getPlacementId());
                AdManagerHolder.initMintegral(activity.getApplicationContext(), adSdkConfig);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new MintegralSplashAdapter();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new MintegralInteractionAdapter();
            } else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new MintegralRewardVideoAdapter();
            } else if (AdType.TYPE_banner == adType) {
                adPosition = new MintegralBannerAdapter();
            }
        }
        if((AdPlatform.TYPE_Ym == adPlatform || AdPlatform.TYPE_YmNovel == adPlatform) && PermissionChecker.check(activity, PermissionChecker.YM)) {
            if (AdType.TYPE_splash == adType) {
                adPosition = new YmSplashAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new YmInteractionAdapter();
            } else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new YmRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_BeiZi == adPlatform && PermissionChecker.check(activity, PermissionChecker.BEIZI)){
            if(AdType.TYPE_splash == adType) {
                adPosition = new BeiZiSplashAdapter();
            } else if (AdType.TYPE_Feed == adType) {
                adPosition = new BeiziFeedAd();
            }
        }
        if(AdPlatform.TYPE_InMobi == adPlatform && PermissionChecker.check(activity, PermissionChecker.INMOBI)) {
            if (AdType.TYPE_splash == adType) {
                adPosition = new InMobiSplashAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new InMobiInteractionAdapter();
            } else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new InMobiRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_Octopus == adPlatform && PermissionChecker.check(activity, PermissionChecker.OCTOPUS)){
            if(AdType.TYPE_splash == adType) {
                adPosition = new OctopusSplashAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new OctopusInterstitialAdapter();
            }  else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new OctopusRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_OctopusGroup == adPlatform && PermissionChecker.check(activity, PermissionChecker.OCTOPUS_GROUP)){
            if(AdType.TYPE_splash == adType) {
                adPosition = new OctopusGroupSplashAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new OctopusGroupInteractionAdapter();
            }  else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new OctopusGroupRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_YouT == adPlatform && PermissionChecker.check(activity, PermissionChecker.YOUTUBE)){
            if(AdType.TYPE_splash == adType) {
                adPosition = new YouTubeSplashAdapter();
            } else if (AdType.TYPE_interaction == adType) {
                adPosition = new YouTubeInteractionAdapter();
            }  else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new YouTubeRewardVideoAdapter();
            }
        }

        if(AdPlatform.TYPE_TopOnSDK == adPlatform && PermissionChecker.check(activity, PermissionChecker.TOPON)){
            if(reInit == 1 && !TextUtils.isEmpty(candidate.getPlacementId())) {
                adSdkConfig.setPositionId(candidate.getPlacementId());
                AdManagerHolder.initTopOn(activity.getApplicationContext(), adSdkConfig,AdManager.config);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new TopOnSplashAd();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new TopOnInterstitialAdapter();
            }else if (AdType.TYPE_banner == adType) {
                adPosition = new TopOnBannerAdapter();
            }else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new TopOnRewardVideo();
            }
        }
        if(AdPlatform.TYPE_HR == adPlatform && PermissionChecker.check(activity, PermissionChecker.HR)){
            if(reInit == 1 && !TextUtils.isEmpty(candidate.getPlacementId())) {
                adSdkConfig.setPositionId(candidate.getPlacementId());
                AdManagerHolder.initHR(activity.getApplicationContext(), adSdkConfig,AdManager.config);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new HrSplashAdapter();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new HrInterstitialAdapter();
            }else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new HrRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_RichMob == adPlatform && PermissionChecker.check(activity, PermissionChecker.RICHMOB)){
            if(reInit == 1){
                AdManagerHolder.initRichMob(activity.getApplicationContext(), adSdkConfig,AdManager.config);
            }
            if(AdType.TYPE_splash == adType) {
                adPosition = new RichMobSplashAdapter();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new RichMobInterstitialAdapter();
            }else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new RichMobRewardVideoAdapter();
            }
        }
        if(AdPlatform.TYPE_QB == adPlatform && PermissionChecker.check(activity, PermissionChecker.QB)){
            if(AdType.TYPE_splash == adType) {
                adPosition = new QbSplashAdapter();
            }  else if (AdType.TYPE_interaction == adType) {
                adPosition = new QbInteractionAdapter();
            }else if (AdType.TYPE_rewardVideo == adType) {
                adPosition = new QbRewardVideoAdapter();
            }
        }


        // The handler is made only when an adapter exists; it is shared through AdManager with
        // createPosition.
        if(adPosition != null){

            if(AdManager.mainHandler == null){
                AdManager.mainHandler = new Handler(Looper.getMainLooper());
            }
            // The adapter is added to the context lists on the calling thread before its load is
            // posted. It is therefore in those lists before its load begins on the main thread.
            addBiddingPosition(adContext, adPosition);

            final AdAdapter positionFinal = adPosition;
            // loading runs on the main thread
            AdManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The adapter receives the full context and the candidate, so it can reach the
                    // callbacks, dialog and lists stored on the context.
                    positionFinal.load(adContext, candidate);
                }
            });
        }
    }
}
