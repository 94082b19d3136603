/*
 * Loads and shows a RichMob splash ad for one placement through either of two entry points that
 * share the same gate. The gate checks, in order, for an empty load ID, an uninitialized
 * placement, the daily request limit and the display limit. Every rejection except the empty load
 * ID is reported as result "7" through reportEvent. A request that passes builds a SplashAD, and
 * the SDK listener's callbacks set state for the bidding path or fill the caller's lists on the
 * callback path. The fields request, positionId and price are shared: the loads write them, and
 * reportEvent and getAdType read them.
 */
package ads.richmob.adapter;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.wj.richmob.common.AdError;
import com.wj.richmob.common.ISplashAdListener;
import com.wj.richmob.splash.SplashAD;

import adsdk.common.json.JsonParser;
import ad.core.base.adapter.AdAdapter;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
import ad.manager.AdManagerHolder.NextSourceCallback;
import app.ads.manager.model.AdContext;
import app.ads.manager.model.AdReportEvent;
import app.ads.manager.model.AdRequest;
import adsdk.mediation.core.factory.PositionFactory;
import app.reward.request.RewardRequest;
import app.ads.manager.util.AdSdkUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splash adapter for the RichMob SDK with two load paths. load reports early rejections through
 * state -1 and AdManagerHolder.loadBiddingList. loadAdWithCallback writes into the caller's lists
 * and then hands over to the next source or fails the listener.
 */
public class RichMobSplashAdapter extends AdAdapter {

  /**
   * 0 at start, 1 once load's ad loads, -1 when load is refused or its load fails, 2 once
   * show is called. This is the value getState returns.
   */
  public int state = 0;
  /**
   * No line of this class assigns price, so getEcpm returns -1 and reportEvent sends a null price.
   */
  public int price = -1;
  /**
   * Both loads set this from the placement ID before any reportEvent call, so every report carries
   * the position.
   */
  public String positionId;
  public SplashAD splashAd;
  /**
   * Only load sets this, and only after the load-ID check; loadWithCallback times its reports with
   * a local Date instead.
   */
  public Date startTime;
  public AdRequest request;

  @Override
  public void load(AdContext context, AdRequest req) {
    context.getRequest();
    String adSource = context.getAdSource();
    String channelName=context.getChannelName();
    Activity mActivity=context.getActivity();
    PositionFactory.passThrough(context, req, this);
    positionId = req.getPlacementId();
    request = req;
    // This check runs before startTime is set, so this rejection sends no report; it only marks
    // the state and moves on to the bidding round.
    if(request.getLoadId().isEmpty()){
      Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"loadSplash_RichMobSplash_该类型代码位ID没有申请，请联系管理员");
      state = -1;
      AdManagerHolder.loadBiddingList(context);
      return;
    }
    // Set here so every later report measures its duration from the moment the gate started.
    startTime = new Date();

    // 当前广告位的初始化状态，只有初始化成功才会请求，否则请求失败
    if (!AdSdkUtil.getInitializedPositions(mActivity).contains(req.getPlacementId())) {// 没有包含，初始化失败
      Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"PositionInitState_load___"+"未初始化");
      state = -1;
      AdManagerHolder.loadBiddingList(context);
      reportEvent(startTime, mActivity, channelName, request.getPlatformType(),
              "7", "请求失败，未初始化", adSource, context.getAdvertType() ,request.getLoadId());
      return;
    }
    // 请求次数限制
    int requestHintMsg = PositionFactory.checkDailyLimit(mActivity, req,
            startTime);
    if (requestHintMsg != -1) {
      Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"loadSplash_RichMobSplash_"+"超过请求次数，请"
              + requestHintMsg + "秒后再试");
      state = -1;
      AdManagerHolder.loadBiddingList(context);
      reportEvent(startTime, mActivity, channelName, request.getPlatformType(),
              "7", "超过请求次数，请" + requestHintMsg + "秒后再试", adSource,context.getAdvertType(),request.getLoadId());
      return;
    }
    // 展现次数限制
    Map<String, Object> addition = new HashMap<String, Object>();
    // Same -1 convention as the request limit, checked afterwards, so a placement over both limits
    // is reported for the request limit only.
    requestHintMsg = PositionFactory.checkDailyLimitIntoMap(mActivity, req,
            startTime, addition);
    if (requestHintMsg != -1) {
      Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"loadSplash_RichMobSplash_超过展现次数，请" + requestHintMsg
              + "秒后再试");
      state = -1;
      AdManagerHolder.loadBiddingList(context);
      reportEvent(startTime, mActivity, channelName, request.getPlatformType(),
              "7", "超过展现次数，请" + requestHintMsg + "秒后再试", adSource, context.getAdvertType(),request.getLoadId());
      return;
    }
    List<Integer> prices = context.getPriceList();

    Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"RichMobSplash_TbAppTest_loadId="+request.getLoadId());

    // 测试开关为1时上报加载事件
    Object sourceTest= JsonParser
            .parseObject(AdSdkUtil.getTestConfig(mActivity.getApplicationContext()), Map.class).get("");
    // A value missing or not readable as a number falls back to 1, so the load event "9" is
    // reported unless the config holds another number.
    int isTest=NumberUtils.toInteger(sourceTest,1).intValue();
    if(isTest==1){
      reportEvent(startTime, mActivity, channelName, request.getPlatformType(),
              "9", "", adSource, context.getAdvertType() , request.getLoadId());
    }

    // The outcome of load arrives through the listener, as onLoaded (state 1) or onNoAD (state
    // -1); both then start the bidding round.
    splashAd = new SplashAD(mActivity, context.getAppId(), request.getLoadId(),
            loadNonSmartPriceCallBack(context));
    splashAd.load();
  }
  @Override
  public void showWith(Activity activity) {
    // The state becomes 2 even when no ad exists, because it is set before the null check.
    state = 2;
    SplashAD splashAd = this.splashAd;
    // splashAd is null when no load has passed the gate, and then nothing is shown.
    if (splashAd == null) {
      return;
    }
    splashAd.show();
  }
  @Override
  public int getEcpm() {
    return price;
  }
  /**
   * The listener for load: a load or a failure sets the state and goes to the bidding round; the
   * shown ad's exposure, click and dismiss reach the caller. Nothing goes into the price list.
   */
  private ISplashAdListener loadNonSmartPriceCallBack(final AdContext context) {
    return new ISplashAdListener() {
      @Override
      public void onADPresent() {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"广告presented");
        // Passes this adapter, so the receiver can read its ecpm and state on exposure.
        context.getListener().onExposure(RichMobSplashAdapter.this);
      }
      @Override
      public void onNoAD(AdError arg0) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onNoAD_"+"广告加载失败：" + arg0.getErrorMsg());
        state = -1;
        // A failed load takes the same route as a gate rejection: state -1, then the bidding
        // round.
        AdManagerHolder.loadBiddingList(context);
      }
      @Override
      public void onPresent() {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onPresent_"+"广告显示");

      }
      @Override
      public void onLoaded(int expireTimestamp) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onLoaded_"+"广告加载成功，过期时间："+expireTimestamp);
        state = 1;
        // The bidding round is started only after the state is 1, so this adapter can be read as
        // ready.
        AdManagerHolder.loadBiddingList(context);
      }
      @Override
      public void onAdTick(long timeLeft) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onAdTick_"+"广告倒计时："+timeLeft);

      }
      @Override
      public void onAdDismissed() {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onAdDismissed_"+"广告关闭");
        context.getListener().onDismiss();
      }
      @Override
      public void onADClick() {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onADClick_"+"广告点击");
        context.getListener().onClicked();
      }
    };
  }
  @Override
  public AdPlatform getAdType() {
    // Both loads assign the request field.
    return AdPlatform.fromType(request.getPlatformType());
  }
  @Override
  public void notifyBidResult(int price, int minPrice, AdPlatform winner) {}
  @Override
  public int getState() {
    // Read alongside loadBiddingList: 0 while loading, 1 or -1 once load settles, 2 after
    // showWith.
    return state;
  }
  @Override
  public void loadWithCallback(AdContext context, NextSourceCallback callback, List<Integer> biddingList) {
    context.getRequest();
    String adSource = context.getAdSource();
    String channelName=context.getChannelName();
    Activity activity = context.getActivity();
    AdRequest request = this.request = context.getLoadingRequest();
    positionId = request.getPlacementId();
    // Like load, this check comes before the timer, so the rejection is not reported.
    if(request.getLoadId().isEmpty()){
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"loadSplash_RichMobSplash_该类型代码位ID没有申请，请联系管理员");
        biddingList.add(1);
        if(callback!=null){
            callback.onNextSource();
          } else {
            context.getListener().onFail("该类型代码位ID没有申请，请联系管理员");
          }
        return;
      }
    // This is a local that shadows the startTime field, which is left unchanged on this path.
    Date startTime = new Date();
    //step1:当前广告位的初始化状态，只有初始化成功才会请求，否则请求失败
    if (!AdSdkUtil.getInitializedPositions(activity).contains(request.getPlacementId())) {
      //没有包含，初始化失败
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"PositionInitState_load___"+"未初始化");
        biddingList.add(1);
        // The hand-over or failure runs before reportEvent, so the next source starts before the
        // report is sent.
        if(callback!=null){
            callback.onNextSource();
          } else{
            context.getListener().onFail("请求失败，未初始化");
          }
        reportEvent(startTime, activity, channelName, request.getPlatformType(),
                           "7", "请求失败，未初始化", adSource, context.getAdvertType() , request.getLoadId());
        return;
      }
    //step2:请求次数限制
    int requestHintMsg = PositionFactory.checkDailyLimit(activity, request, startTime);
    if (requestHintMsg != -1) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"loadSplash_RichMobSplash_"+"超过请求次数，请" + requestHintMsg + "秒后再试");
        // The same marker 1 is used for every gate rejection, so biddingList cannot tell which
        // check failed.
        biddingList.add(1);
        if(callback!=null){
            callback.onNextSource();
          } else {
            context.getListener().onFail("超过请求次数，请" + requestHintMsg + "秒后再试");
          }
        String reportMsg="超过请求次数，请" + requestHintMsg + "秒后再试" ;
        reportEvent(startTime, activity, channelName, request.getPlatformType(),
                           "7", reportMsg, adSource,context.getAdvertType(),request.getLoadId());
        return;
      }
    //step3:展现次数限制
    Map<String, Object> addition = new HashMap<String, Object>();
    requestHintMsg = PositionFactory.checkDailyLimitIntoMap(activity, request, startTime, addition);
    if (requestHintMsg != -1) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"loadSplash_RichMobSplash_"+"超过展现次数，请" + requestHintMsg + "秒后再试");
        String reportMsg="超过展现次数，请" + requestHintMsg + "秒后再试"  ;
        biddingList.add(1);
        if(callback!=null){
            callback.onNextSource();
          } else {
            context.getListener().onFail("超过展现次数，请"+ requestHintMsg + "秒后再试");
          }
        reportEvent(startTime, activity, channelName, request.getPlatformType(),
                           "7", reportMsg, adSource,context.getAdvertType(),request.getLoadId());
        return;
      }
    // The price list goes only to the listener, which appends exactly one entry when the load
    // settles.
    List<Integer> prices = context.getPriceList();
      // Unlike load, this path always reports the load event "9", regardless of the test switch.
      reportEvent(startTime, activity, channelName, request.getPlatformType(),
                         "9", "", adSource, context.getAdvertType() ,request.getLoadId());
    splashAd = new SplashAD(activity, context.getAppId(), request.getLoadId(),
                                   loadSmartPriceCallBack(prices, callback, context));
    splashAd.load();
  }
  private ISplashAdListener loadSmartPriceCallBack(final List<Integer> prices,
                                                   final NextSourceCallback callback, final AdContext context) {
    return new ISplashAdListener() {
      @Override
      public void onADPresent() {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"广告presented");
        context.getListener().onExposure(RichMobSplashAdapter.this);
      }
      @Override
      public void onNoAD(AdError arg0) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onNoAD_"+"广告加载失败：" + arg0.getErrorMsg());
        // A failure appends 0 and a success appends price; after one failed and one loaded attempt
        // the list ends with 0 and then -1.
        prices.add(0);
        // With no callback there is no fallback source, so the failure ends at the caller's
        // listener.
        if(callback!=null){
            callback.onNextSource();
          } else {
            context.getListener().onFail("广告加载失败：" + arg0.getErrorMsg());
          }
      }
      @Override
      public void onPresent() {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onPresent_"+"广告显示");

      }
      @Override
      public void onLoaded(int arg0) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onLoaded_"+"广告加载成功，过期时间："+arg0);
        // The int the SDK passes is the expiry time, not a price: the entry is this source's price,
        // which the SDK does not give (-1). No next source is triggered on success: the ad shows.
        prices.add(price);
        // showWith sets the state to 2 and shows the ad, so a successful load on this path
        // displays at once.
        showWith(context.getActivity());
      }
      @Override
      public void onAdTick(long arg0) {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onAdTick_"+"广告倒计时："+arg0);

      }
      @Override
      public void onAdDismissed() {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onAdDismissed_"+"广告关闭");
        // Both listeners forward dismiss and click the same way, whichever load created them.
        context.getListener().onDismiss();
      }
      @Override
      public void onADClick() {
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___"+"onADClick_"+"广告点击");
        context.getListener().onClicked();
      }
    };
  }

  /**
   * Builds one AdReportEvent from the arguments plus this adapter's positionId and price, then
   * uploads it through RewardRequest.uploadActions.
   */
  public final void reportEvent(Date startTime, Activity context,
                             String channelName, int platformType, String result, String message,
                             String advertSource, String advertType ,String loadId) {
    // The subtraction runs before the string concatenation, so this is the elapsed time in
    // milliseconds turned into text.
    String duration = new Date().getTime() - startTime.getTime() + "";
    // For example, a rejection 1000 ms after startTime with result "7" gives the duration
    // "7_1000".
    duration = result + "_" + duration;

    AdReportEvent event = new AdReportEvent();
    event.setContext(context);
    event.setChannelName(channelName);
    event.setPlatformType(platformType);
    event.setResult(result);
    event.setMessage(message);
    event.setAdSource(advertSource);
    event.setDuration(duration);
    event.setAdvertType(advertType);
    event.setLoadId(loadId);
    event.setPositionId(positionId);
    // A price of -1 is sent as null rather than as a number.
    event.setPrice(price==-1?null:price);
    RewardRequest.uploadActions(event);
  }
}
