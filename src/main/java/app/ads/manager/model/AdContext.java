/*
 * Keeps everything one ad load needs in one mutable object that the adapters read and update as
 * the load runs. Values come in through setters and go out through getters, and the synonym
 * getters read the same fields, so one setter feeds every name that reads its field. Events reach
 * the app by wrapping the load's callback in an AdListener; only getInterstitialCallback prefers
 * the relay installed by setInterstitialCallback. The lists that grow during the load are
 * copy-on-write, and bidder and finished are volatile, so SDK callbacks on other threads can write
 * them while other code reads; the remaining fields are plain.
 */
package app.ads.manager.model;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.core.base.adapter.AdAdapter;
import adsdk.mediation.api.type.AdType;
import adsdk.mediation.core.factory.PositionFactory;
import adsdk.mediation.core.widget.DialogWrapper;
import app.ads.AdManager;

/**
 * The state of one ad load, built by AdManagerHolder and shared by the adapters it starts: the
 * page, the listener, the current source, the bidding lists and the values the adapters put into
 * their reports. The adapters read one value under several names; one field holds it and each
 * synonym is a one-line delegate. Their 9-argument report methods take three ids from here, in
 * the slots that GdtBanner names source (the cache key), appId and userId.
 */
public class AdContext {
    /**
     * getWidth measures the screen from this page, so while it is null an unset width comes back
     * as stored, 0 by default.
     */
    private Activity activity;
    /**
     * Starts as an AdListener around null, and setListener only ever replaces it with another
     * AdListener, so getListener never returns null; events sent before setListener match no
     * callback type and are dropped.
     */
    private AdListener listener = new AdListener(null);
    /**
     * Stays null until setInterstitialCallback is called; only getInterstitialCallback reads it,
     * while getInterstitialListener keeps returning the general listener.
     */
    private AdListener interstitialListener;
    private AdRequest request;
    private AdType adType;
    private ViewGroup container;
    /**
     * 0 means unset, and getWidth then falls back to the screen width.
     */
    private int width;
    /**
     * Unlike width, this is returned as stored, with no screen fallback.
     */
    private int height;
    /**
     * The id fields start empty rather than null, so report methods get "" when nothing was set; a
     * setter called with null still stores null.
     */
    private String cacheKey = "";
    private String appId = "";
    private String userId = "";
    private String positionId = "";
    private String extra = "";
    /**
     * 100 percent by default.
     */
    private int hitRate = 100;
    private int mute;
    private boolean complexControl;
    private int rewardType;
    private boolean showDirectly;
    private AdManager.VideoOrientation orientation;
    private Map<String, Object> backFlowParams;
    private boolean directLoad;
    private int timeout;
    /**
     * Copy-on-write lists let adapters add from SDK callback threads while another thread
     * iterates; each iteration sees the list as it was when the iteration began.
     */
    private final List<Boolean> results = new CopyOnWriteArrayList<>();
    private final List<Integer> priceList = new CopyOnWriteArrayList<>();
    private final List<String> oaid = new ArrayList<>();
    /**
     * 100 by default, so a price scaled by this percent keeps its value.
     */
    private int ecpm = 100;
    private int biddingEnabled;
    private int valuationEnabled;
    private int maxConcurrent;
    private int defaultPrice;
    /**
     * Starts empty; setBiddingPriorityList stores the caller's list object rather than a copy, so
     * later changes the caller makes to that list show through here.
     */
    private List<AdRequest> biddingPriorityList = new ArrayList<>();
    private List<AdRequest> priorityList;
    /**
     * Starts empty and is replaced, not copied, by setCandidateList; getNormalList returns this
     * same object.
     */
    private List<AdRequest> candidateList = new ArrayList<>();
    private List<AdRequest> sortedList;
    /**
     * Final, so getPositionList hands out the live list, and additions made through it land here.
     */
    private final List<AdAdapter> positionList = new CopyOnWriteArrayList<>();
    private final List<AdAdapter> valuationPositionList = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a bidder set on one thread is seen by the others; setBidder is a plain write,
     * so if two threads set it, the later write stands.
     */
    private volatile AdAdapter bidder;
    /**
     * Volatile for the same reason; setFinished does no check, so the flag can be turned back to
     * false.
     */
    private volatile boolean finished;
    private DialogWrapper dialog;
    private View closeView;

    /** Called by adapters as a load starts; the context keeps no per-load state to reset. */
    public void prepare() {
    }

    /**
     * Delegates to prepare, so both names run the same empty step.
     */
    public void onLoadStart() {
        prepare();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the stored page; it does not look up whichever activity is on top.
     */
    public Activity getTopActivity() {
        return getActivity();
    }

    /** callback: the AdManager.*Callback of the load. */
    public void setListener(Object callback) {
        // Each call wraps a new AdListener, so a listener fetched earlier through getListener
        // keeps the old callback; passing null gives a listener that drops every event.
        listener = new AdListener(callback);
    }

    public AdListener getListener() {
        return listener;
    }

    public AdListener getCallback() {
        return getListener();
    }

    public AdListener getSplashListener() {
        return getListener();
    }

    public AdListener getInterstitialListener() {
        return getListener();
    }

    public AdListener getInteractionListener() {
        return getListener();
    }

    public AdListener getRewardVideoListener() {
        return getListener();
    }

    public AdListener getRewardListener() {
        return getListener();
    }

    public AdListener getRewardVideoCallback() {
        return getListener();
    }

    public AdListener getAdListener() {
        return getListener();
    }

    /**
     * Returns the listener again, typed as the AdAdapter.AdExtra interface it implements, so that
     * interface's callbacks reach the same app callback.
     */
    public AdAdapter.AdExtra getAdExtra() {
        return getListener();
    }

    /** The dialog's relay (PositionFactory.showInteractionDialog) once set, else the listener. */
    public AdListener getInterstitialCallback() {
        // Example: after setInterstitialCallback(relay), this returns the relay's wrapper, while
        // getListener and getInterstitialListener still return the load's own listener.
        return interstitialListener != null ? interstitialListener : getListener();
    }

    public void setInterstitialCallback(AdManager.InterstitialCallback callback) {
        // Passing null still installs a wrapper around null, so getInterstitialCallback stops
        // falling back to the listener and the events are dropped.
        interstitialListener = new AdListener(callback);
    }

    /** The source being loaded in the waterfall. */
    public AdRequest getRequest() {
        // Null until setRequest is called; getBidList treats null as no source.
        return request;
    }

    public void setRequest(AdRequest request) {
        this.request = request;
    }

    public AdRequest getAdRequest() {
        return getRequest();
    }

    public AdRequest getLoadRequest() {
        return getRequest();
    }

    public AdRequest getLoadingRequest() {
        return getRequest();
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setContainerLayout(FrameLayout container) {
        setContainer(container);
    }

    /** Ad width in dp; a width of 0 or less set here gives the screen width. */
    public int getWidth() {
        // A positive width wins; with no page to measure, 0 or a negative width is returned
        // unchanged.
        if (width > 0 || activity == null) return width;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels divided by density give dp, and the cast cuts toward zero: 1080 px at density
        // 2.75 is 392.7, returned as 392.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidthDp() {
        return getWidth();
    }

    public float getAdWidth() {
        // The int width widened to float, so it never has a fraction.
        return getWidth();
    }

    public int getHeightDp() {
        // No fallback here: an unset height stays 0.
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The cache key of the position (CacheKeys.build): the reports' source slot. */
    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * getSource through getSlotId all read cacheKey, so setting it changes every one of them.
     */
    public String getSource() {
        return getCacheKey();
    }

    public String getScene() {
        return getCacheKey();
    }

    public String getPageId() {
        return getCacheKey();
    }

    public String getSdkId() {
        return getCacheKey();
    }

    public String getChannelName() {
        return getCacheKey();
    }

    public String getAdAppName() {
        return getCacheKey();
    }

    public String getUuid() {
        return getCacheKey();
    }

    public String getPosition() {
        return getCacheKey();
    }

    public String getFlowId() {
        return getCacheKey();
    }

    public String getSlotId() {
        return getCacheKey();
    }

    /** The app id the SDK was initialised with: the reports' appId slot. */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * getId through getAdSlot all read appId.
     */
    public String getId() {
        return getAppId();
    }

    public String getPosKey() {
        return getAppId();
    }

    public String getSceneId() {
        return getAppId();
    }

    public String getTagAdCode() {
        return getAppId();
    }

    public String getTraceId() {
        return getAppId();
    }

    public String getAdSource() {
        return getAppId();
    }

    public String getAdKey() {
        return getAppId();
    }

    public String getPostId() {
        return getAppId();
    }

    public String getFympId() {
        return getAppId();
    }

    public String getAdSlot() {
        return getAppId();
    }

    /** The app's user id: the reports' userId slot. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * getTag through getStageInfo all read userId.
     */
    public String getTag() {
        return getUserId();
    }

    public String getSessionId() {
        return getUserId();
    }

    public String getRequestId() {
        return getUserId();
    }

    public String getChannel() {
        return getUserId();
    }

    public String getAdvertType() {
        return getUserId();
    }

    public String getRelatedId() {
        return getUserId();
    }

    public String getStageInfo() {
        return getUserId();
    }

    /** The SDK's own position id (the app's code id). */
    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    /** The extra text of the load's config. */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRewardExtra() {
        return getExtra();
    }

    /** Percent of the events that reach the app callbacks (PositionFactory.randomHit). */
    public int getHitRate() {
        return hitRate;
    }

    public void setHitRate(int hitRate) {
        this.hitRate = hitRate;
    }

    /**
     * Returns the hit rate, not the loadMode key that AdRequest.getLoadMode reads from a source
     * entry.
     */
    public int getLoadMode() {
        return getHitRate();
    }

    public int getRewardRate() {
        return getHitRate();
    }

    public int getCallbackRate() {
        return getHitRate();
    }

    /** 1 plays videos muted. */
    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getVideoMute() {
        return getMute();
    }

    public boolean getComplexControl() {
        return complexControl;
    }

    public void setComplexControl(boolean complexControl) {
        this.complexControl = complexControl;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public boolean isShowDirectly() {
        return showDirectly;
    }

    public void setShowDirectly(boolean showDirectly) {
        this.showDirectly = showDirectly;
    }

    public AdManager.VideoOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(AdManager.VideoOrientation orientation) {
        this.orientation = orientation;
    }

    public Map<String, Object> getBackFlowParams() {
        return backFlowParams;
    }

    public void setBackFlowParams(Map<String, Object> backFlowParams) {
        this.backFlowParams = backFlowParams;
    }

    public Map<String, Object> getExtraMap() {
        return getBackFlowParams();
    }

    public Map<String, Object> getBackFlow() {
        return getBackFlowParams();
    }

    public boolean isDirectLoad() {
        return directLoad;
    }

    public void setDirectLoad(boolean directLoad) {
        this.directLoad = directLoad;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the live list, not a copy, so a result one adapter adds is seen by every reader.
     */
    public List<Boolean> getResults() {
        return results;
    }

    public List<Integer> getPriceList() {
        return priceList;
    }

    /** The prices of the sources bidding together: in the waterfall, the one source being loaded. */
    public List<Integer> getBidList() {
        // Returns a fresh list on each call, so callers may change it freely; with no request it
        // is empty, otherwise it holds one entry, e.g. a source priced 150 gives [150].
        return request == null ? new ArrayList<>() : new ArrayList<>(List.of(request.getValuationPrice()));
    }

    public List<String> getOaid() {
        return oaid;
    }

    public PositionFactory getPositionFactory() {
        // Builds a new PositionFactory on every call; the context holds none.
        return new PositionFactory();
    }

    /** Percent applied to prices (PositionFactory.scaleByEcpm). */
    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getBiddingEnabled() {
        return biddingEnabled;
    }

    public void setBiddingEnabled(int biddingEnabled) {
        this.biddingEnabled = biddingEnabled;
    }

    public int getValuationEnabled() {
        return valuationEnabled;
    }

    public void setValuationEnabled(int valuationEnabled) {
        this.valuationEnabled = valuationEnabled;
    }

    public int getMaxConcurrent() {
        return maxConcurrent;
    }

    public void setMaxConcurrent(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
    }

    public int getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(int defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public List<AdRequest> getBiddingPriorityList() {
        return biddingPriorityList;
    }

    public void setBiddingPriorityList(List<AdRequest> biddingPriorityList) {
        this.biddingPriorityList = biddingPriorityList;
    }

    /** null unless the valuation sources are to be loaded one by one in this order. */
    public List<AdRequest> getPriorityList() {
        return priorityList;
    }

    public List<AdRequest> getCandidateList() {
        return candidateList;
    }

    public void setCandidateList(List<AdRequest> candidateList) {
        this.candidateList = candidateList;
    }

    public List<AdRequest> getNormalList() {
        return getCandidateList();
    }

    public void setSortedList(List<AdRequest> sortedList) {
        this.sortedList = sortedList;
    }

    /**
     * Returns the live list, like getResults; the valuation list below works the same way.
     */
    public List<AdAdapter> getPositionList() {
        return positionList;
    }

    public List<AdAdapter> getValuationPositionList() {
        return valuationPositionList;
    }

    public AdAdapter getBidder() {
        return bidder;
    }

    public void setBidder(AdAdapter bidder) {
        this.bidder = bidder;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setDialog(DialogWrapper dialog) {
        this.dialog = dialog;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }
}
