package app.ads.manager.model;

import java.util.Map;

import ad.core.base.platform.AdPlatform;
import ad.core.base.util.NumberUtils;
import adsdk.mediation.api.type.AdType;

/**
 * One ad source of a position: an entry of the server's positionSetList, read through typed
 * getters. Keys: sdkId (the platform), positionId (the platform's code id), appId (the platform
 * app id that the SDK was initialised with), price (valuation price, cents), dailyLimit /
 * intervalSeconds / limitDays (request cap), mapDailyLimit / mapIntervalSeconds (show cap),
 * callback (0 turns the app callbacks off), loadMode, and the win-report prices floorPrice,
 * winPrice, secondPrice. The adapters name one value in several ways; each synonym is a one-line
 * delegate.
 */
public class AdRequest {
    private final Map<String, Object> entry;
    private final AdType adFormat;
    private volatile boolean requested;

    public AdRequest(Map<String, Object> entry, AdType adFormat) {
        this.entry = entry;
        this.adFormat = adFormat;
    }

    private int number(String key, int def) {
        return NumberUtils.toInteger(entry.get(key), def);
    }

    private String text(String key) {
        return NumberUtils.asString(entry.get(key));
    }

    public AdType getAdFormat() {
        return adFormat;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    /** The platform's sdk id (AdPlatform.fromValue). */
    public int getPlatformCode() {
        return number("sdkId", 0);
    }

    public int getPlatformType() {
        return getPlatformCode();
    }

    public int getAdType() {
        return getPlatformCode();
    }

    public int getPlatformId() {
        return getPlatformCode();
    }

    public int getPlatform() {
        return getPlatformCode();
    }

    public int getAdviserType() {
        return getPlatformCode();
    }

    public int getSource() {
        return getPlatformCode();
    }

    public int getSourceType() {
        return getPlatformCode();
    }

    public String getPlatformName() {
        AdPlatform platform = AdPlatform.fromValue(getPlatformCode());
        return platform == null ? "" : platform.getPlatformName();
    }

    public String getWinConfig() {
        return getPlatformName();
    }

    /** The platform's code id, handed to its SDK. */
    public String getCodeId() {
        return text("positionId");
    }

    public String getPositionId() {
        return getCodeId();
    }

    public String getLoadId() {
        return getCodeId();
    }

    public String getSdkPositionId() {
        return getCodeId();
    }

    /** The platform app id, checked against the ids the SDK was initialised with. */
    public String getPlacementId() {
        return text("appId");
    }

    public String getId() {
        return getPlacementId();
    }

    public String getPositionCode() {
        return getPlacementId();
    }

    public String getSlotId() {
        return getPlacementId();
    }

    public String getAppId() {
        return getPlacementId();
    }

    /** false only when the entry's callback flag is 0. */
    public boolean isCallbackEnabled() {
        return number("callback", 1) != 0;
    }

    public boolean isEnabled() {
        return isCallbackEnabled();
    }

    public int getLoadMode() {
        return number("loadMode", 0);
    }

    public int getValuationPrice() {
        return number("price", 0);
    }

    public int getPrice() {
        return getValuationPrice();
    }

    public int getFloorPrice() {
        return number("floorPrice", 0);
    }

    public int getMinPrice() {
        return getFloorPrice();
    }

    public int getWinPrice() {
        return number("winPrice", 0);
    }

    public int getMaxPrice() {
        return getWinPrice();
    }

    public int getSecondPrice() {
        return number("secondPrice", 0);
    }

    public int getEnhancePrice() {
        return getSecondPrice();
    }

    /** Requests allowed per window; -1 means no cap. */
    public int getDailyLimit() {
        return number("dailyLimit", -1);
    }

    public int getIntervalSeconds() {
        return number("intervalSeconds", 0);
    }

    public int getLimitDays() {
        return number("limitDays", 0);
    }

    /** Shows allowed per window; -1 means no cap. */
    public int getMapDailyLimit() {
        return number("mapDailyLimit", -1);
    }

    public int getMapIntervalSeconds() {
        return number("mapIntervalSeconds", 0);
    }
}
