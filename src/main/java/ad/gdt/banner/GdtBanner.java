/*
 * Adapts one banner ad slot to the mediation layer. It checks the slot before requesting, builds a
 * UnifiedBannerView whose listener turns SDK events into state changes, report events and listener
 * callbacks, and puts the view into the context's container. load is the bidding path: it records
 * a price when the ad arrives, adds a bid, calls AdManagerHolder.loadBiddingList on each outcome,
 * and leaves display to a later showWith call. loadWithCallback attaches the view as soon as the
 * request starts and sends failures to the NextSourceCallback or to the listener. Both paths share
 * these fields, so a second load on the same instance replaces bannerView, extras and loadHandled.
 */
package ad.gdt.banner;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import app.ads.AdManager;
import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import app.ads.core.util.DisplayUtil;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import ad.manager.AdManagerHolder.NextSourceCallback;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdReportEvent;
import app.ads.manager.model.AdRequest;
import adsdk.mediation.core.factory.PositionFactory;
import app.ads.manager.report.AdReporter;
import app.ads.manager.util.AdSdkUtil;
import app.ads.manager.util.DownloadConfig;
import adsdk.common.json.JsonParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdtBanner extends AdAdapter {

   /**
    * Created anew by each load or loadWithCallback; showWith and the close handler use whichever
    * view was built last.
    */
   public UnifiedBannerView bannerView;
   /**
    * Set only by load, so a showWith after only loadWithCallback finds it null and returns.
    */
   public AdContext tbAppContext;
   /**
    * Assigned only by load; getAdType dereferences it, so load must have run first.
    */
   public AdRequest slot;
   public String positionId;
   public int state; // 当前广告状态，0未加载，1已加载，2展示中，-1失败
   /**
    * getEcpm returns it unchanged, so callers see -1 before a bid exists; loadWithCallback never
    * sets it.
    */
   public int price = -1;
   public String errorMessage;
   public Date requestTime;
   /**
    * Only entries 1, 2 and 4 are used here: they make exposure handling, click reporting and
    * first-failure handling run once each. Nothing in this class resets them, so they hold across
    * repeated loads on the same instance.
    */
   public boolean[] flags = new boolean[]{false,false,false,false,false,false};
   /**
    * Filled by checkShowLimit before the request and handed to recordShow on exposure, so the show
    * is recorded against the same request's data.
    */
   public Map<String, Object> extras = null;
   /**
    * Reset to false by each load; only loadWithCallback's onNoAD sets it, so that handler calls
    * onNextSource at most once per request.
    */
   public boolean loadHandled = false;

   public GdtBanner(int i) {
   }

   @Override
   public void load(AdContext ac, AdRequest slot) {
      ac.prepare();
      String app_id = ac.getAppId();
      String source = ac.getSource();
      Activity context = ac.getActivity();
      PositionFactory.bindAdapter(ac, slot, this);
      positionId = slot.getPlacementId();
      this.slot = slot;
      tbAppContext = ac;

      if(slot.getCodeId().isEmpty()){  //没有代码位ID
         Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_该类型代码位ID没有申请，请联系管理员");
         state = -1;
         // Each failure exit here and onADReceive on success end in loadBiddingList, so it runs
         // for every outcome of this request.
         AdManagerHolder.loadBiddingList(ac);
         return;
      }

      // Stamped before the checks so each report's elapsed time starts here; the listener below
      // reads this field, which a later load overwrites.
      requestTime = new Date();
      if(!AdSdkUtil.getInitedPositions(context).contains(slot.getPlacementId())){
         Log.d(LogConfig.TAG, "___"+Process.myPid()+"___PositionInitState_load___未初始化");
         state = -1;
         AdManagerHolder.loadBiddingList(ac);
         reportEvent(requestTime, context, source, slot.getPlatformType(), "7", "请求失败，未初始化",app_id,ac.getUserId(),slot.getCodeId());
         return;
      }

      // -1 means the request is allowed; any other value is the wait in seconds, e.g. 30 yields
      // the message "超过请求次数，请30秒后再试".
      int requestWaitSeconds = PositionFactory.checkRequestLimit(context, slot, requestTime);
      if(-1 != requestWaitSeconds){
         Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_超过请求次数，请" + requestWaitSeconds + "秒后再试");
         state = -1;
         AdManagerHolder.loadBiddingList(ac);
         reportEvent(requestTime, context, source, slot.getPlatformType(), "7", "超过请求次数，请" + requestWaitSeconds + "秒后再试",app_id,ac.getUserId(),slot.getCodeId());
         return;
      }

      extras = new HashMap();
      // Same -1 convention as the request limit; this check also fills extras, which is a fresh
      // map for each request.
      int showWaitSeconds = PositionFactory.checkShowLimit(context, slot, requestTime, extras);
      if(-1 != showWaitSeconds){
         Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_超过展现次数，请" + showWaitSeconds + "秒后再试");
         state = -1;
         AdManagerHolder.loadBiddingList(ac);
         reportEvent(requestTime, context, source, slot.getPlatformType(), "7", "超过展现次数，请" + showWaitSeconds + "秒后再试",app_id,ac.getUserId(),slot.getCodeId());
         return;
      }

      loadHandled = false;
      // The shared main-thread Handler is created on first use, and the clear is posted because
      // Android views may only be changed on the UI thread; the clear therefore runs later, not
      // before the request below.
      if (AdManager.mainHandler == null) {
         AdManager.mainHandler = new Handler(Looper.getMainLooper());
      }
      AdManager.mainHandler.post(new Runnable() {
         @Override
         public void run() {
           ac.getContainer().removeAllViews();
         }
      });

      Log.d(LogConfig.TAG, "___" + Process.myPid() + "___GdtBanner_TbAppTest_loadId="+slot.getCodeId());
      // The report below is sent only when this config value reads as 1, and 1 is also the
      // fallback passed to toInteger.
      Object testMode = JsonParser.fromJson(AdSdkUtil.getConfigJson(context.getApplicationContext()), Map.class).get("");
      if (NumberUtils.toInteger(testMode, 1).intValue() == 1) {
         reportEvent(requestTime, context, source, slot.getPlatformType(), "9", "",app_id,ac.getUserId(),slot.getCodeId());
      }
      // The handlers run when the SDK reports events, after load has returned; they read the
      // captured locals and this adapter's fields.
      bannerView = new UnifiedBannerView(context, slot.getCodeId(), new UnifiedBannerADListener() {
         @Override
         public void onNoAD(AdError adError) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onNoAD=" + adError.getErrorCode() + ":" + adError.getErrorMsg());
            AdSdkUtil.setLoading(context,false);
            if (!flags[4]) {
               flags[4] = true;
               // flags[4] keeps the first failure text; later failures still set state -1 and
               // report, but errorMessage keeps its first value.
               errorMessage = adError.getErrorCode() + ":" + adError.getErrorMsg().replace("优量汇", "");
            }
            state = -1;
            AdManagerHolder.loadBiddingList(ac);
            reportEvent(requestTime, context, source, slot.getPlatformType(), "7", adError.getErrorCode() + ":" + adError.getErrorMsg(),app_id,ac.getUserId(),slot.getCodeId());
         }
         @Override
         public void onADExposure() {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADExposure");
            if (!flags[1]) {
               flags[1] = true;
               if (slot.isCallbackEnabled() && PositionFactory.shouldCallback(ac.getLoadMode())) { // 广告展示成功，回调曝光
                  // exposureEcpm is set before onExposure so the listener can read it during the
                  // callback.
                  exposureEcpm = PositionFactory.calcShowEcpm(price, ac);
                  ac.getListener().onExposure(GdtBanner.this);
               }
               reportEvent(requestTime, context, source, slot.getPlatformType(), "3", "",app_id,ac.getUserId(),slot.getCodeId());
               AdSdkUtil.setLoading(context,false);
               // Recorded inside the flags[1] guard, so one show is counted per instance however
               // often the SDK reports exposure.
               PositionFactory.recordShow(extras, context, slot);
            }
         }
         @Override
         public void onADClosed() {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADClosed");
            ac.getListener().onDismiss();
            AdSdkUtil.setLoading(context,false);
            // Destroyed after onDismiss is delivered; a new load builds a fresh view.
            bannerView.destroy();
         }
         @Override
         public void onADLeftApplication() {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADLeftApplication");
         }
         @Override
         public void onADClicked() {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADClicked");
            // The listener hears every click when enabled, but the "5" report below is guarded by
            // flags[2], so only the first click is reported.
            if (slot.isCallbackEnabled() && PositionFactory.shouldCallback(ac.getLoadMode())) { // 回调广告点击
               ac.getListener().onClicked();
            }
            if (!flags[2]) {
               flags[2] = true;
               reportEvent(requestTime, context, source, slot.getPlatformType(), "5", "",app_id,ac.getUserId(),slot.getCodeId());
            }
         }

         @Override
         public void onADReceive() {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADReceive");
            // An exception while setting the download confirm listener is logged and swallowed, so
            // the ad still counts as received below.
            try{
               if(!AdManagerHolder.isDownloadDirect(context.getApplicationContext())) {
                  bannerView.setDownloadConfirmListener(DownloadConfig.confirmListener);
               }
            } catch (Exception e) {
               Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADReceive_Exception=" + e.getMessage());
               e.printStackTrace();
            }
            state = 1;
            // The price is taken once the ad is received and entered into bidding; it stays -1
            // until this line runs, and reportEvent sends -1 as a null price.
            price = PositionFactory.calcBiddingPrice(bannerView.getECPM(), ac, slot);
            PositionFactory.addBidding("GdtBanner",price,slot,ac);
            AdManagerHolder.loadBiddingList(ac);
            // Sent after price is set, so this "2" event carries the bidding price rather than
            // null.
            reportEvent(requestTime, context, source, slot.getPlatformType(), "2", "",app_id,ac.getUserId(),slot.getCodeId());
         }
      });
      bannerView.setRefresh(0);
      bannerView.loadAD();
   }

   @Override
   public int getEcpm() {
      return price;
   }

   @Override
   public AdPlatform getAdType() {
      return AdPlatform.fromType(slot.getPlatformType());
   }
   
   @Override
   public int getState() {
      return this.state;
   }

   @Override
   public void showWith(Activity activity) {
      state = 2;
      if (tbAppContext == null) {
         return;
      }
      if (this.bannerView == null) {
         return;
      }
      tbAppContext.getContainer().removeAllViews();
      tbAppContext.getContainer().addView(this.bannerView, buildLayoutParams(activity, tbAppContext.getWidth(),"GdtBanner"));
   }

   public final FrameLayout.LayoutParams buildLayoutParams(Activity activity, int width, String adapterName) {
      int calcWidth;
      // 广告建议宽带，根据实际设备宽带更换
      if (width > 0) {
         calcWidth = DisplayUtil.dp2px(activity, width);
      } else {
         Point point = new Point();
         activity.getWindowManager().getDefaultDisplay().getSize(point);
         calcWidth = point.x;
      }
      Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_" + adapterName + "_getUnifiedBannerLayoutParams=" + calcWidth);
      // 横幅高度为宽度的 1/6.4
      return new FrameLayout.LayoutParams(calcWidth, Math.round(calcWidth / 6.4f));
   }

   public final void reportEvent(Date date, Activity activity, String source, int platformType, String state, String message,
         String appId, String userId, String codeId) {
      // Elapsed milliseconds since date follow the state code, e.g. state "7" sent 250 ms after
      // the request gives "7_250".
      String stateTime = state + "_" + (new Date().getTime() - date.getTime());
      AdReportEvent event = new AdReportEvent();
      event.setActivity(activity);
      event.setSource(source);
      event.setPlatformType(platformType);
      event.setState(state);
      event.setMessage(message);
      event.setAppId(appId);
      event.setStateTime(stateTime);
      event.setUserId(userId);
      event.setCodeId(codeId);
      // positionId and price come from fields, so the event reflects this adapter's latest load,
      // not only the arguments.
      event.setPositionId(positionId);
      event.setPrice(this.price == -1 ? null : Integer.valueOf(this.price));
      AdReporter.report(event);
   }
   
   /**
    * 异步加载
    */
   @Override
   public void loadWithCallback(AdContext ac, NextSourceCallback callback, List<Integer> controlList) {
      // Unlike load, failures here go to the callback when one is given, otherwise to the
      // listener's onFail; state is not changed.
      ac.prepare();
      String app_id = ac.getAppId();
      String source = ac.getSource();
      Activity context = ac.getActivity();
      // The slot stays local; this.slot and tbAppContext are not set here, so getAdType and
      // showWith still depend on an earlier load.
      AdRequest slot = ac.getRequest();
      positionId = slot.getPlacementId();

      if(slot.getCodeId().isEmpty()){  //没有代码位ID
         Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_该类型代码位ID没有申请，请联系管理员");
         // controlList gets a 1 on this exit, on the limit exits and on every listener event
         // below, but not on the uninitialized exit.
         controlList.add(1);
         if(callback != null) {
            // With no callback this exit calls neither onFail nor reportEvent.
            callback.onNextSource();
         }
         return;
      }

      // A local, so the field set by load is untouched; the handlers below measure against this
      // value.
      Date requestTime = new Date();
      if(!AdSdkUtil.getInitedPositions(context).contains(slot.getPlacementId())){
         Log.d(LogConfig.TAG, "___"+Process.myPid()+"___PositionInitState_load___未初始化");
         if(callback != null) {
            callback.onNextSource();
         } else {
            ac.getListener().onFail("请求失败，未初始化");
         }
         reportEvent(requestTime, context, source, slot.getPlatformType(), "7", "请求失败，未初始化",app_id,ac.getUserId(),slot.getCodeId());
         return;
      }

      int requestWaitSeconds = PositionFactory.checkRequestLimit(context, slot, requestTime);
      if(-1 != requestWaitSeconds){
         Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_超过请求次数，请" + requestWaitSeconds + "秒后再试");
         controlList.add(1);
         if(callback != null) {
            callback.onNextSource();
         } else {
            ac.getListener().onFail("超过请求次数，请" + requestWaitSeconds + "秒后再试");
         }
         reportEvent(requestTime, context, source, slot.getPlatformType(), "7", "超过请求次数，请" + requestWaitSeconds + "秒后再试",app_id,ac.getUserId(),slot.getCodeId());
         return;
      }

      extras = new HashMap();
      int showWaitSeconds = PositionFactory.checkShowLimit(context, slot, requestTime, extras);
      if(-1 != showWaitSeconds){
         Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_超过展现次数，请" + showWaitSeconds + "秒后再试");
         controlList.add(1);
         if(callback != null) {
            callback.onNextSource();
         } else {
            ac.getListener().onFail("超过展现次数，请" + showWaitSeconds + "秒后再试");
         }
         reportEvent(requestTime, context, source, slot.getPlatformType(), "7", "超过展现次数，请" + showWaitSeconds + "秒后再试",app_id,ac.getUserId(),slot.getCodeId());
         return;
      }

      loadHandled = false;
      if (AdManager.mainHandler == null) {
         AdManager.mainHandler = new Handler(Looper.getMainLooper());
      }
      AdManager.mainHandler.post(new Runnable() {
         @Override
         public void run() {
            ac.getContainer().removeAllViews();
         }
      });

      // Sent on every request here, unlike load, which checks the config value first.
      reportEvent(requestTime, context, source, slot.getPlatformType(), "9", "",app_id,ac.getUserId(),slot.getCodeId());
      bannerView = new UnifiedBannerView(context, slot.getCodeId(), new UnifiedBannerADListener() {
         @Override
         public void onNoAD(AdError adError) {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onNoAD=" + adError.getErrorCode() + ":" + adError.getErrorMsg());
            controlList.add(1);
            AdSdkUtil.setLoading(context,false);
            // Without a callback, only the first failure reaches onFail, guarded by flags[4] like
            // load's errorMessage.
            if(callback == null) {
               if (!flags[4]) {
                  flags[4] = true;
                  ac.getListener().onFail(adError.getErrorCode() + ":" + adError.getErrorMsg().replace("优量汇", ""));
               }
            }
            // 请求后6秒内失败才切换到下一个广告源，且只切换一次
            if(callback != null && !loadHandled && new Date().getTime() - requestTime.getTime() <= 6*1000) {
               // loadHandled is set before the call so a repeated onNoAD cannot advance twice.
               // E.g. a failure 4000 ms after the request advances to the next source; at 7000 ms
               // it is only reported, and nothing in this method advances.
               loadHandled = true;
               callback.onNextSource();
            }
            reportEvent(requestTime, context, source, slot.getPlatformType(), "7", adError.getErrorCode() + ":" + adError.getErrorMsg(),app_id,ac.getUserId(),slot.getCodeId());
         }
         @Override
         public void onADExposure() {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADExposure");
            controlList.add(1);
            if (!flags[1]) {
               flags[1] = true;
               if (slot.isCallbackEnabled() && PositionFactory.shouldCallback(ac.getLoadMode())) { // 广告展示成功，回调曝光
                  exposureEcpm = PositionFactory.calcShowEcpm(price, ac);
                  ac.getListener().onExposure(GdtBanner.this);
               }
               reportEvent(requestTime, context, source, slot.getPlatformType(), "3", "",app_id,ac.getUserId(),slot.getCodeId());
               AdSdkUtil.setLoading(context,false);
               PositionFactory.recordShow(extras, context, slot);
            }
         }
         @Override
         public void onADClosed() {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADClosed");
            controlList.add(1);
            ac.getListener().onDismiss();
            AdSdkUtil.setLoading(context,false);
            bannerView.destroy();
         }
         @Override
         public void onADLeftApplication() {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADLeftApplication");
            controlList.add(1);
         }
         @Override
         public void onADClicked() {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADClicked");
            controlList.add(1);
            if (slot.isCallbackEnabled() && PositionFactory.shouldCallback(ac.getLoadMode())) { // 回调广告点击
               ac.getListener().onClicked();
            }
            if (!flags[2]) {
               flags[2] = true;
               reportEvent(requestTime, context, source, slot.getPlatformType(), "5", "",app_id,ac.getUserId(),slot.getCodeId());
            }
         }

         @Override
         public void onADReceive() {
            Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADReceive");
            // Unlike load, receipt sets no state, price or bid here; the view is already placed in
            // the container.
            controlList.add(1);
            try{
               if(!AdManagerHolder.isDownloadDirect(context.getApplicationContext())) {
                  bannerView.setDownloadConfirmListener(DownloadConfig.confirmListener);
               }
            } catch (Exception e) {
               Log.d(LogConfig.TAG, "___" + Process.myPid() + "___loadBanner_GdtBanner_onADReceive_Exception=" + e.getMessage());
               e.printStackTrace();
            }
         }
      });
      if (AdManager.mainHandler == null) {
         AdManager.mainHandler = new Handler(Looper.getMainLooper());
      }
      // Posted after the earlier clear, so the main looper runs that clear first and then adds the
      // view; the view is in the container before any ad arrives, and this path does not rely on
      // showWith.
      AdManager.mainHandler.post(new Runnable() {
         @Override
         public void run() {
            ac.getContainer().removeAllViews();
            ac.getContainer().addView(bannerView, buildLayoutParams(context, ac.getWidth(),"GdtBanner"));
         }
      });
      bannerView.setRefresh(0);
      bannerView.loadAD();
   }

   @Override
   public void notifyBidResult(int price, int minPrice, AdPlatform platform) {
   }
}
