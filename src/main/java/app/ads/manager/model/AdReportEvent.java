/*
 * Carries the values of one action report from the adapter that fills it to the upload that reads
 * it. Each of the eleven fields has one getter and several setters, so the last setter called for
 * a field wins: setCode("3") followed by setState("5") leaves getActionType returning "5". All
 * fields start null; sdkId and cpm are boxed Integers, so getSdkId and getCpm return null when
 * none of their setters was called.
 */
package app.ads.manager.model;

import android.app.Activity;
import android.content.Context;

/**
 * One action report, sent by RewardRequest.uploadActions. Its fields are named by the getters
 * that uploadActions reads. The report methods of the adapters fill them in one fixed order,
 * (context, source, sdk id, action, message, appId, code_ms, userId, code id, position id, price)
 * as GdtBanner names them, each file under its own setter names: one field holds each slot and
 * each other name is a one-line delegate.
 */
public class AdReportEvent {
    /**
     * Set directly, or through setActivity, since an Activity is a Context.
     */
    private Context context;
    private String orderNo;
    /**
     * Boxed, so an unset id reads as null; its setters take int, so once one of them is called the
     * field cannot go back to null.
     */
    private Integer sdkId;
    private String actionType;
    private String errorNum;
    private String appId;
    private String appUserId;
    private String extraData;
    private String thirdPositionId;
    private String positionId;
    /**
     * Boxed like sdkId, but its setters take Integer, so null can be stored again.
     */
    private Integer cpm;

    /** The page or app context the upload runs with. */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity value) {
        // Stores the page as the context; a later setContext replaces it.
        setContext(value);
    }

    /** Slot 3 of the adapters' report methods (GdtBanner's source): the position's cache key. */
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * setSource through setKey all write orderNo.
     */
    public void setSource(String value) {
        setOrderNo(value);
    }

    public void setScene(String value) {
        setOrderNo(value);
    }

    public void setPageId(String value) {
        setOrderNo(value);
    }

    public void setLogCode(String value) {
        setOrderNo(value);
    }

    public void setChannelName(String value) {
        setOrderNo(value);
    }

    public void setAdAppName(String value) {
        setOrderNo(value);
    }

    public void setUuid(String value) {
        setOrderNo(value);
    }

    public void setFlowId(String value) {
        setOrderNo(value);
    }

    public void setCacheKey(String value) {
        setOrderNo(value);
    }

    public void setKey(String value) {
        setOrderNo(value);
    }

    /** The platform's sdk id. */
    public Integer getSdkId() {
        return sdkId;
    }

    public void setSdkId(int sdkId) {
        // Autoboxes the int; every setter from here down to setPlatformId writes this same field.
        this.sdkId = sdkId;
    }

    public void setPlatformType(int value) {
        setSdkId(value);
    }

    /**
     * Takes an int and writes sdkId, just as setSdkId does.
     */
    public void setAdType(int value) {
        setSdkId(value);
    }

    public void setPlatform(int value) {
        setSdkId(value);
    }

    public void setSrcVersionId(int value) {
        setSdkId(value);
    }

    public void setAdviserType(int value) {
        setSdkId(value);
    }

    public void setSourceType(int value) {
        setSdkId(value);
    }

    public void setPlatformCode(int value) {
        setSdkId(value);
    }

    public void setPlatformId(int value) {
        setSdkId(value);
    }

    /** The action code(s), comma separated ("1,3"), e.g. 2 loaded, 3 shown, 5 clicked, 7 failed, 9 requested. */
    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * setState through setReportType all write actionType, so a caller may use any one of them.
     */
    public void setState(String value) {
        setActionType(value);
    }

    public void setCode(String value) {
        setActionType(value);
    }

    public void setRet(String value) {
        setActionType(value);
    }

    public void setResultCode(String value) {
        setActionType(value);
    }

    public void setResponseCode(String value) {
        setActionType(value);
    }

    public void setRequestType(String value) {
        setActionType(value);
    }

    public void setResult(String value) {
        setActionType(value);
    }

    public void setStatus(String value) {
        setActionType(value);
    }

    public void setStage(String value) {
        setActionType(value);
    }

    public void setType(String value) {
        setActionType(value);
    }

    public void setSdkType(String value) {
        setActionType(value);
    }

    public void setReportType(String value) {
        setActionType(value);
    }

    /** The message, e.g. the SDK error. */
    public String getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(String errorNum) {
        this.errorNum = errorNum;
    }

    /**
     * setMessage through setExtra all write errorNum; the extra text kept by AdContext is a
     * separate value.
     */
    public void setMessage(String value) {
        setErrorNum(value);
    }

    public void setFailReason(String value) {
        setErrorNum(value);
    }

    public void setInformation(String value) {
        setErrorNum(value);
    }

    public void setErrorMessage(String value) {
        setErrorNum(value);
    }

    public void setErrorMsg(String value) {
        setErrorNum(value);
    }

    public void setError(String value) {
        setErrorNum(value);
    }

    public void setExtra(String value) {
        setErrorNum(value);
    }

    /** Slot 7 of the report methods: the app id. */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * setSceneId through setDetail all write appId, matching AdContext, whose getSceneId also
     * reads its app id.
     */
    public void setSceneId(String value) {
        setAppId(value);
    }

    public void setScenesId(String value) {
        setAppId(value);
    }

    public void setTagAdCode(String value) {
        setAppId(value);
    }

    public void setTraceId(String value) {
        setAppId(value);
    }

    public void setAdSource(String value) {
        setAppId(value);
    }

    public void setAdKey(String value) {
        setAppId(value);
    }

    public void setPostId(String value) {
        setAppId(value);
    }

    public void setAdSlot(String value) {
        setAppId(value);
    }

    public void setRemark(String value) {
        setAppId(value);
    }

    public void setDetail(String value) {
        setAppId(value);
    }

    /** Slot 8 of the report methods: the app's user id. */
    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    /**
     * setUserId through setRequestId all write appUserId, matching AdContext, whose getRequestId
     * reads its user id.
     */
    public void setUserId(String value) {
        setAppUserId(value);
    }

    public void setContextTag(String value) {
        setAppUserId(value);
    }

    public void setSessionId(String value) {
        setAppUserId(value);
    }

    public void setChannel(String value) {
        setAppUserId(value);
    }

    public void setAdvertType(String value) {
        setAppUserId(value);
    }

    public void setRelatedId(String value) {
        setAppUserId(value);
    }

    public void setStageInfo(String value) {
        setAppUserId(value);
    }

    public void setRequestId(String value) {
        setAppUserId(value);
    }

    /** The action code with the elapsed milliseconds, "code_ms". */
    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * setStateTime through setSeparator all write extraData.
     */
    public void setStateTime(String value) {
        setExtraData(value);
    }

    public void setCostTime(String value) {
        setExtraData(value);
    }

    public void setRetWithDuration(String value) {
        setExtraData(value);
    }

    public void setTime(String value) {
        setExtraData(value);
    }

    public void setActionTag(String value) {
        setExtraData(value);
    }

    public void setTfaTag(String value) {
        setExtraData(value);
    }

    public void setDuration(String value) {
        setExtraData(value);
    }

    public void setEventWay(String value) {
        setExtraData(value);
    }

    public void setStatusTime(String value) {
        setExtraData(value);
    }

    public void setStageTime(String value) {
        setExtraData(value);
    }

    public void setTimeTag(String value) {
        setExtraData(value);
    }

    public void setTypeDuration(String value) {
        setExtraData(value);
    }

    public void setSeparator(String value) {
        setExtraData(value);
    }

    /** The platform's code id. */
    public String getThirdPositionId() {
        return thirdPositionId;
    }

    public void setThirdPositionId(String thirdPositionId) {
        this.thirdPositionId = thirdPositionId;
    }

    /**
     * setCodeId through setRemotePositionId write thirdPositionId; setPosition also writes here,
     * whereas AdContext.getPosition returns the cache key.
     */
    public void setCodeId(String value) {
        setThirdPositionId(value);
    }

    public void setReportId(String value) {
        setThirdPositionId(value);
    }

    public void setFlyPackageId(String value) {
        setThirdPositionId(value);
    }

    public void setPosition(String value) {
        setThirdPositionId(value);
    }

    public void setLoadId(String value) {
        setThirdPositionId(value);
    }

    public void setRemotePositionId(String value) {
        setThirdPositionId(value);
    }

    /** The position id. */
    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    /**
     * setUnitId through setSourceId write positionId; AdContext.getSlotId returns the cache key
     * and AdRequest.getSlotId the platform app id, so the same name maps to three different values
     * across these classes.
     */
    public void setUnitId(String value) {
        setPositionId(value);
    }

    public void setPlacementId(String value) {
        setPositionId(value);
    }

    public void setPositionCode(String value) {
        setPositionId(value);
    }

    public void setSlotId(String value) {
        setPositionId(value);
    }

    public void setSourceId(String value) {
        setPositionId(value);
    }

    /** The price in cents, or null. */
    public Integer getCpm() {
        return cpm;
    }

    /**
     * Accepts null, which clears a price set earlier.
     */
    public void setCpm(Integer cpm) {
        this.cpm = cpm;
    }

    public void setPrice(Integer value) {
        setCpm(value);
    }

    public void setEcpm(Integer value) {
        setCpm(value);
    }

    public void setRank(Integer value) {
        setCpm(value);
    }

    /**
     * Writes cpm, like setPrice, setEcpm and setRank.
     */
    public void setErrorCode(Integer value) {
        setCpm(value);
    }
}
