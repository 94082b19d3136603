/*
 * Wraps a native feed ad SDK behind the FeedAd and AdAdapter contracts, offering two loading paths
 * that share one gate sequence: reject an empty SDK position id, check that the position is
 * initialized, then check the daily request limit and the daily display limit before creating a
 * NativeAd and loading it. load serves bidding, where each outcome calls loadBiddingList and
 * onLoad is only sent later by showWith; loadWithCallback serves a sequential flow, where failures
 * go to the next source or to onFail and onLoad fires as soon as the view arrives. Both paths
 * share adView, loadState, bidPrice, extras and reportedFlags, and every outcome is reported
 * through sendReport.
 */
package ads.feed.beizi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;

import adsdk.common.json.JsonParser;
import app.ads.AdManager;
import ad.core.base.adapter.AdAdapter;
import app.ads.common.FeedAd;
import ad.core.base.adapter.LogConfig;
import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import ad.manager.AdManagerHolder;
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

public class BeiziFeedAd extends AdAdapter implements FeedAd {
	
	/**
	 * Set by both loads and stamped onto every report event built by sendReport.
	 */
	public  String positionCode;
	public  AdRequest adInfo;
	/**
	 * Only load assigns this; showWith returns early while it is null.
	 */
	public AdContext adContext ;
	/**
	 * Stays null until the SDK's onAdLoaded delivers the view, and attachTo does nothing before
	 * then.
	 */
	public android.view.View adView;
	/**
	 * Remembers the container attachTo last added the view to, so a later attach can detach it
	 * first.
	 */
	public android.view.ViewGroup adContainer;
	//	1:onAdShown, 2:onAdClick, 4:onAdFailed
	public boolean[] reportedFlags = {false,false,false,false,false,false};
	/**
	 * Reset by loadWithCallback before each SDK load, so that a single failure can move on to the
	 * next source.
	 */
	public boolean retried = false;
	/**
	 * Filled by the display-limit check during a load and handed to applySaveLimit on the first
	 * onAdShown.
	 */
	public Map<String, Object> extras=null;
	/**
	 * Written by load only; loadWithCallback keeps its own local request time.
	 */
	public Date requestTime;
       /**
        * Holds the message from the first onAdFailed in the load path; later failures leave it
        * unchanged.
        */
       public String errorMessage;
    /**
     * 0 before any load, 1 once the SDK delivers a view, 2 after showWith, and -1 on any gate or
     * SDK failure.
     */
    public int loadState =  0;
    /**
     * This stays -1 until onAdLoaded resolves a price.
     */
    public int bidPrice =-1;

    
    @Override
	public void notifyBidResult(int price, int minPrice, AdPlatform winner) {
    }
    

	@Override
	public int getEcpm() {
		return bidPrice;
	}
	
	@Override
	public AdPlatform getAdType() {
		// adInfo is assigned by both loads.
		return AdPlatform.fromId(adInfo.getPlatformId());
	}
    
	@Override
	public int getState() {
		return loadState;
	}

    @Override
	public void showWith(Activity activity) {
		// The state becomes 2 before the null check, so it changes even when no load has set
		// adContext.
		this. loadState =  2;
		if(adContext==null)return;
		// In the load path, onAdLoaded only reports to the bidding list, so this call is what
		// hands the adapter to the listener.
		adContext.getAdListener().onLoad(this);
	}

	
	@Override
	public void attachTo(final Activity activity,final  ViewGroup adContainer) {
		// A call made before the SDK has delivered a view is dropped, not queued.
		if (adView == null){
			return;
        }
    	// The shared main-thread handler is created lazily, so the first caller, on any thread,
    	// sets it up.
    	if (AdManager.mainHandler == null) {
    		AdManager.mainHandler = new Handler(Looper.getMainLooper());
        }
    	// View changes run on the main thread. Removing the view from its previous container first
    	// matters because an Android View with a parent cannot be added to another one.
    	AdManager.mainHandler.post(new Runnable() {
    		@Override
            public void run() {
    			if (BeiziFeedAd.this.adContainer != null){
					BeiziFeedAd.this.adContainer.removeView(BeiziFeedAd.this.adView);
                }
				// adContainer here is the parameter, not the field, which is overwritten only
				// after the add succeeds.
				adContainer.addView(BeiziFeedAd.this.adView);
				BeiziFeedAd.this.adContainer =adContainer;
            }
    	});
	}

	@Override
	public void load(final AdContext context,final AdRequest request) {

        final PositionFactory positionFactory = context.getPositionFactory();

		final String tagAdCode = context.getTagAdCode();
		final String sdkId = context.getSdkId();
		final Activity activity = context.getActivity();
		// passThrough runs before any gate, so it sees every request, including those rejected
		// below.
		positionFactory.passThrough(context, request,this);
		this.positionCode = request.getPositionCode();
		this.adInfo = request;
		this.adContext = context;

    	// Each gate failure sets loadState to -1 and calls loadBiddingList right away, so the
    	// bidding flow continues without waiting for the SDK.
    	if (request.getSdkPositionId().isEmpty()) {
    		Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_该类型代码位ID没有申请，请联系管理员");
			this. loadState = -1;
			AdManagerHolder.getInstance().loadBiddingList(context);
    		return ;
    	}

		// Taken once per load; every report's action tag measures elapsed milliseconds from this
		// instant.
		requestTime = new Date();

		//判断是否初始化
		boolean isInit = AdSdkUtil.getInitializedPositions(activity).contains(request.getPositionCode());
		
		if (!isInit) {
			Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___PositionInitState_load___未初始化");
			this. loadState = -1;
			AdManagerHolder.getInstance().loadBiddingList(context);

			sendReport(
					requestTime,
					 activity,
					 sdkId,
					 request.getPlatformId(),
					"7",
					"请求失败，未初始化", tagAdCode,
					context.getRequestId(), request.getSdkPositionId());
			
			return;
		}

		//请求次数限制检测
		int limitW = positionFactory.checkDailyLimit(activity, request,requestTime);
		// -1 means the request is allowed. Any other value aborts the load and is inserted into
		// the failure message and report.
		if (-1!=limitW) {
			Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_超过请求次数，请"+limitW+"秒后再试");
			this. loadState = -1;
			AdManagerHolder.getInstance().loadBiddingList(context);

			sendReport(
					requestTime,
					 activity,
					 sdkId,
					 request.getPlatformId(),
					"7",
					"超过请求次数，请"+limitW+"秒后再试", tagAdCode,
					context.getRequestId(), request.getSdkPositionId());
			return;
		}
		
		//展现次数限制检测
		Map<String, Object> extras = new HashMap<String, Object>();
		// The same map is kept on the field so the listener's onAdShown can pass it to
		// applySaveLimit.
		this.extras=extras;
		int limitS = positionFactory.checkDailyLimitIntoMap(activity, request,requestTime,extras);
		if (-1!=limitS) {
			Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_超过展现次数，请"+limitS+"秒后再试");
			this. loadState = -1;
			AdManagerHolder.getInstance().loadBiddingList(context);

			sendReport(
					requestTime,
					 activity,
					 sdkId,
					 request.getPlatformId(),
					"7",
					"超过展现次数，请"+limitS+"秒后再试", tagAdCode,
					context.getRequestId(), request.getSdkPositionId());
			
			return;
		}

        //log请求
        Number isLogAd = NumberUtils.toNumber(JsonParser.parse(AdSdkUtil.getConfigJson(activity.getApplicationContext()),Map.class).get(""), 1);
        // The request report with code 9 is sent only when the configured value equals 1.
        if (isLogAd.intValue() == 1) {
            sendReport(
                    requestTime,
                    activity,
                    sdkId,
                    request.getPlatformId(),
                    "9",
                    "", tagAdCode,
                    context.getRequestId(), request.getSdkPositionId());
        }
		
		NativeAd needAd;
	        //设置广告监听
	        NativeAdListener adListener = new NativeAdListener(){
				
				@Override
				public void onAdFailed(int errorCode) {
					Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdFailed="+errorCode+":onAdFailed");
				       // Only the first failure's text is kept in errorMessage, but the state
				       // change, the bidding-list call and the report repeat on every failure.
				       if(!reportedFlags[4]){
				    	   reportedFlags[4]=true;
			            errorMessage = errorCode+":onAdFailed";
				       }
					BeiziFeedAd.this.loadState = -1;
			
					AdManagerHolder.getInstance().loadBiddingList(context);
					
					sendReport(
							requestTime,
							 activity,
							 sdkId,
							 request.getPlatformId(),
							"7",
							+errorCode+":onAdFailed", tagAdCode,
							context.getRequestId(), request.getSdkPositionId());
					
				
				}
				
			
				@Override
				public void onAdClick() {
					Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdClick");

					// The click is forwarded only when callbacks are enabled for the request and
					// randomHit succeeds at the context's callback rate. The report below does not
					// depend on that sampling.
					if(request.isCallbackEnabled() && positionFactory.randomHit(context.getCallbackRate())){
						context.getAdListener().onClicked();
					}
					
					// Only the first click is reported with code 5; later clicks can still reach
					// onClicked.
					if(!reportedFlags[2]){
						reportedFlags[2]=true;
						sendReport(
								requestTime,
								 activity,
								 sdkId,
								 request.getPlatformId(),
								"5",
								"", tagAdCode,
								context.getRequestId(), request.getSdkPositionId());
					}
				}
				
				@Override
				public void onAdClosed() {
					Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdClosed");
					// The SDK has two onAdClosed overloads; only this one forwards onDismiss.
					context.getAdListener().onDismiss();
				}
				
				@Override
				public void onAdLoaded(View v) {
					Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdLoaded");
					BeiziFeedAd.this.adView=v;
					BeiziFeedAd.this.loadState = 1;
					
					// The price is resolved here and stays -1 until then, so reports sent earlier
					// carry no price.
					bidPrice = positionFactory.resolvePrice(0,context, request);
					positionFactory.logGetEcpm("BeiZiFeed", bidPrice, request, context);
					// onLoad is not called here. The bidding list is told the ad is ready, and
					// onLoad follows from showWith.
					AdManagerHolder.getInstance().loadBiddingList(context);

					
				}
				
				@Override
				public void onAdShown() {
					Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdShown");

					if(!reportedFlags[1]){
						reportedFlags[1]=true;
						if(request.isCallbackEnabled() && positionFactory.randomHit(context.getCallbackRate())){
							// exposureEcpm is set before onExposure so the listener reads the scaled
							// value. The listener call is sampled by the callback rate, but the
							// report below is always sent.
							BeiziFeedAd.this.exposureEcpm = positionFactory.scaleByEcpm(bidPrice,context);
							context.getAdListener().onExposure(BeiziFeedAd.this);
						}

						sendReport(
								requestTime,
								 activity,
								 sdkId,
								 request.getPlatformId(),
								"3",
								"", tagAdCode,
								context.getRequestId(), request.getSdkPositionId());
						// The display count is saved only after the first exposure report, using
						// the extras filled by this load's limit check.
						positionFactory.applySaveLimit(BeiziFeedAd.this.extras, activity, request);
					}

					
				}
				
				@Override
				public void onAdClosed(View v) {
					Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdClosed");
					
				}
				
			};
	        final float adWidth = context.getAdWidth();
	        // A height of 0.0F is passed to loadAd together with the context's width.
	        final float adHeight = 0.0F;
			
			needAd = new NativeAd(activity, request.getSdkPositionId(), adListener, 5000L,1);
	        
			// Results arrive only through the listener above; this method returns right after
			// starting the load.
			needAd.loadAd(adWidth, adHeight);
		}

	
	//发送上报
			public final void sendReport(
					Date requestTime,
					Activity activity,
					String sdkId,
					int srcVersionId,
					String responseCode,
					String failReason,
					String tagAdCode,
                    String requestID,
                    String flyPackageId) {

				// The action tag is the response code, an underscore, and the milliseconds since
				// the request; a code 7 report 1200 ms after the request gives 7_1200.
				String actionTag = responseCode;
				actionTag+="_";
				Date nowDate = new Date();
				actionTag+=(nowDate.getTime()-requestTime.getTime());


				AdReportEvent reportEvent = new AdReportEvent();
				reportEvent.setActivity(activity);
				reportEvent.setOrderNo(sdkId);
				reportEvent.setSrcVersionId(srcVersionId);
				reportEvent.setResponseCode(responseCode);
				reportEvent.setFailReason(failReason);
				reportEvent.setTagAdCode(tagAdCode);
				reportEvent.setActionTag(actionTag);
				reportEvent.setRequestId(requestID);
				reportEvent.setFlyPackageId(flyPackageId);
				reportEvent.setPositionCode(positionCode);
				// Before onAdLoaded resolves a price, bidPrice is -1 and the event gets a null
				// price instead.
				reportEvent.setPrice(bidPrice==-1?null:bidPrice);
				RewardRequest.uploadActions(reportEvent);
			}

	@Override
	public void loadWithCallback(AdContext context, AdManagerHolder.NextSourceCallback callback, List<Integer> finishCount) {
        final PositionFactory positionFactory = context.getPositionFactory();

		final String tagAdCode = context.getTagAdCode();
		final String sdkId = context.getSdkId();
		final Activity activity = context.getActivity();
		// The request comes from the context rather than a parameter and is stored as adInfo for
		// getAdType.
		AdRequest request = this.adInfo = context.getAdRequest();
		this.positionCode = request.getPositionCode();
		final AdContext finalAdRequest = context;
		final AdRequest finalRequest = request;
		final AdManagerHolder.NextSourceCallback finalCallback = callback;
		final List<Integer> finalFinishCount = finishCount;

		if (request.getSdkPositionId().isEmpty()) {
			Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_该类型代码位ID没有申请，请联系管理员");
			// Appended before the callback is chosen, so the count grows whichever way the failure
			// is routed.
			finishCount.add(1);

			if (finalCallback != null) {
				finalCallback.onNextSource();
			}else {
				finalAdRequest.getAdListener().onFail("该类型代码位ID没有申请，请联系管理员");
			}

			return;
		}

		final Date requestTime = new Date();
		//判断是否初始化
		boolean isInit = AdSdkUtil.getInitializedPositions(activity).contains(request.getPositionCode());

		if (!isInit) {
			Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___PositionInitState_load___未初始化");
			finishCount.add(1);
			// Unlike the other gates, this one routes the failure before reporting, but the
			// outcome is the same.
			if(finalCallback!=null)finalCallback.onNextSource();
			else finalAdRequest.getAdListener().onFail("请求失败，未初始化");
			sendReport(
					requestTime,
					 activity,
					 sdkId,
					 request.getPlatformId(),
					"7",
					"请求失败，未初始化", tagAdCode,
					context.getRequestId(),request.getSdkPositionId());
			return;
		}

		//请求次数限制检测
		int limitW = positionFactory.checkDailyLimit(activity, request,requestTime);
		if (-1!=limitW) {
			Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_超过请求次数，请"+limitW+"秒后再试");
			String msg ="超过请求次数，请"+limitW+"秒后再试";

			finishCount.add(1);

			if (finalCallback != null) {
				finalCallback.onNextSource();
			}else {
				finalAdRequest.getAdListener().onFail(msg);
			}
			sendReport(
					requestTime,
					 activity,
					 sdkId,
					 request.getPlatformId(),
					"7",
					"超过请求次数，请"+limitW+"秒后再试", tagAdCode,
					context.getRequestId(),request.getSdkPositionId());
			return;
		}

		//展现次数限制检测
		Map<String, Object> extras = new HashMap<String, Object>();
		this.extras=extras;
		int limitS = positionFactory.checkDailyLimitIntoMap(activity, request,requestTime,extras);
		if (-1!=limitS) {
			Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_超过展现次数，请"+limitS+"秒后再试");
			String msg ="超过展现次数，请"+limitS+"秒后再试";

			finishCount.add(1);

			if (finalCallback != null) {
				finalCallback.onNextSource();
			}else {
				finalAdRequest.getAdListener().onFail(msg);
			}
			sendReport(
					requestTime,
					 activity,
					 sdkId,
					 request.getPlatformId(),
					"7",
					"超过展现次数，请"+limitS+"秒后再试", tagAdCode,
					context.getRequestId(),request.getSdkPositionId());
			return;
		}
		// Cleared before the SDK load so this attempt's onAdFailed may advance to the next source
		// once.
		this.retried = false;

		//log请求
		sendReport(
				requestTime,
				 activity,
				 sdkId,
				 request.getPlatformId(),
				"9",
				"", tagAdCode,
				context.getRequestId(),request.getSdkPositionId());

		NativeAd needAd;
		//设置广告监听
		NativeAdListener adListener = new NativeAdListener(){

			@Override
			public void onAdFailed(int errorCode) {
				Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdFailed="+errorCode+":onAdFailed");

				finalFinishCount.add(1);

				// Without a next-source callback, only the first failure reaches onFail, guarded
				// by the same flag as load's errorMessage.
				if (finalCallback == null) {
					if(!reportedFlags[4]) {
						reportedFlags[4] = true;
						String msg = errorCode + ":onAdFailed";
						finalAdRequest.getAdListener().onFail(msg);
					}
				}
				//6秒内失败时只切换一次下一个广告源
				if (finalCallback != null && !retried) {
					Date nowDate = new Date();
					// Only a failure within 6000 ms of the request advances. A failure at 4500 ms
					// calls onNextSource; one at 7000 ms is only counted and reported.
					if (nowDate.getTime() - requestTime.getTime() <= 6000L) {
						retried = true;
						finalCallback.onNextSource();
					}
				}

				sendReport(
						requestTime,
						 activity,
						 sdkId,
						 finalRequest.getPlatformId(),
						"7",
						+errorCode+":onAdFailed", tagAdCode,
						finalAdRequest.getRequestId(),finalRequest.getSdkPositionId());
			}


			@Override
			public void onAdClick() {
				Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdClick");

				// Every click is counted in finishCount, even though only the first click is
				// reported.
				finalFinishCount.add(1);

				if(finalRequest.isCallbackEnabled() && positionFactory.randomHit(context.getCallbackRate())){
					finalAdRequest.getAdListener().onClicked();
				}

				if(!reportedFlags[2]){
					reportedFlags[2]=true;
					sendReport(
							requestTime,
							 activity,
							 sdkId,
							 finalRequest.getPlatformId(),
							"5",
							"", tagAdCode,
							finalAdRequest.getRequestId(),finalRequest.getSdkPositionId());
				}

			}

			@Override
			public void onAdClosed() {
				Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdClosed");

				// This overload counts the close and forwards onDismiss, while the View overload
				// below only counts it.
				finalFinishCount.add(1);

				finalAdRequest.getAdListener().onDismiss();

			}

			@Override
			public void onAdLoaded(View v) {
				Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdLoaded");

				finalFinishCount.add(1);

				// As in load, the view is stored with loadState 1 and the resolved price, then
				// onLoad is told.
				BeiziFeedAd.this.adView=v;
				BeiziFeedAd.this.loadState = 1;
				bidPrice = positionFactory.resolvePrice(0,context, finalRequest);

				finalAdRequest.getAdListener().onLoad(BeiziFeedAd.this);

			}

			@Override
			public void onAdShown() {
				Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdShown");

				// As in load, the first exposure sets the scaled exposureEcpm before the sampled
				// onExposure, then reports with code 3 and saves the display limit.
				finalFinishCount.add(1);

				if(!reportedFlags[1]){
					reportedFlags[1]=true;
					if(finalRequest.isCallbackEnabled() && positionFactory.randomHit(context.getCallbackRate())){
						BeiziFeedAd.this.exposureEcpm = positionFactory.scaleByEcpm(bidPrice,context);
						finalAdRequest.getAdListener().onExposure(BeiziFeedAd.this);
					}

					sendReport(
							requestTime,
							 activity,
							 sdkId,
							 finalRequest.getPlatformId(),
							"3",
							"", tagAdCode,
							finalAdRequest.getRequestId(),finalRequest.getSdkPositionId());
					positionFactory.applySaveLimit(BeiziFeedAd.this.extras, activity, finalRequest);
				}


			}

			@Override
			public void onAdClosed(View v) {
				Log.d(LogConfig.TAG,"___"+android.os.Process.myPid()+"___loadFeed_BeiZiFeed_onAdClosed");

				// Counted like every other callback, though nothing is forwarded to the listener.
				finalFinishCount.add(1);

			}

		};
		final float adWidth = finalAdRequest.getAdWidth();
		final float adHeight = 0.0F;

		// Same SDK construction as load; the width here is read from the same context through the
		// final copy.
		needAd = new NativeAd(activity, request.getSdkPositionId(),adListener, 5000L,1);
		needAd.loadAd(adWidth, adHeight);
	
}



}
