/*
 * Builds signed, encrypted reward payloads and uploads ad action reports. buildRequest and
 * sendReward both put ids and the device IMEI into a map, add an MD5 signature over positionId,
 * userKey, orderNo and IMEI plus a fixed suffix, turn the map into JSON and encrypt it.
 * buildRequest returns the ciphertext, while sendReward wraps it under "data" and posts it to an
 * endpoint chosen by type. report, upload and uploadActions share one path that turns an
 * AdReportEvent into an action list with optional device details and posts it through
 * ApiClient.postActions. No state is kept between calls, because each method builds its own map.
 */
package app.reward.request;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.android.tbnativec.JniUtil;

import ad.core.base.adapter.LogConfig;
import ad.core.base.util.NumberUtils;
import app.ads.manager.model.AdConstants;
import app.ads.manager.model.AdReportEvent;
import app.ads.manager.util.AdSdkUtil;
import ad.manager.util.CryptoUtil;
import ad.manager.util.DeviceUtils;
import app.ads.manager.util.Md5Util;
import app.ads.manager.util.NetworkUtil;
import adsdk.common.json.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RewardRequest {

    /**
     * Returns an empty string when positionId is empty, and otherwise the CryptoUtil ciphertext of
     * the JSON map. Nothing is sent over the network here.
     */
    public static String buildRequest(Context context, String positionId, String thirdPositionId, String userKey, String orderNo, String extraData) {
        if (TextUtils.isEmpty(positionId)) {
            return "";
        }

        Map<String, Object> params = new HashMap<>();
        params.put("positionId", positionId);
        params.put("thirdPositionId", thirdPositionId);
        params.put("userKey", userKey);
        params.put("orderNo", orderNo);
        params.put("extraData", extraData);

        String imei = DeviceUtils.getImei(context);
        params.put("imei", imei);

        // The signature joins the values in a fixed order with no separators, so changing the
        // order or the members changes every signature.
        String sign = Md5Util.md5(positionId + userKey + orderNo + imei + "SIGN_SALT_PLACEHOLDER");
        params.put("sign", sign);

        final String json = JsonParser.toJson(params);
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___QbRequest_reward2___json=" + json);
        final String encrypt = CryptoUtil.encrypt(json);
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___QbRequest_reward2___encrypt=" + encrypt);

        return encrypt;
    }

    /**
     * Returns silently unless both positionId and userKey are non-empty. Unlike buildRequest, it
     * adds reward=true and includes thirdPositionId only for TYPE_THIRD_PARTY.
     */
    public static void sendReward(int type, Context context, String positionId, String thirdPositionId, String userKey, String orderNo, String extraData) {
        if (TextUtils.isEmpty(positionId)) {
            return;
        }
        if (TextUtils.isEmpty(userKey)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        if (type == AdConstants.TYPE_THIRD_PARTY) {
            params.put("thirdPositionId", thirdPositionId);
        }
        params.put("positionId", positionId);
        params.put("userKey", userKey);
        params.put("reward", Boolean.TRUE);
        params.put("orderNo", orderNo);
        params.put("extraData", extraData);

        String imei = DeviceUtils.getImei(context);
        params.put("imei", imei);

        String sign = Md5Util.md5(positionId + userKey + orderNo + imei + "SIGN_SALT_PLACEHOLDER");
        params.put("sign", sign);

        final String json = JsonParser.toJson(params);
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___QbRequest_reward___json=" + json);
        // Encrypts with the application's secret key from AdSdkUtil and the IV from the same
        // JniUtil instance, which is a different encryption path from the CryptoUtil one in
        // buildRequest.
        String secretKey = AdSdkUtil.getSecretKey(context.getApplicationContext());
        final JniUtil jni = new JniUtil();
        String encrypt = jni.encrypt(json, secretKey, jni.getIv());
        Log.d(LogConfig.TAG, "___" + Process.myPid() + "___QbRequest_reward___encrypt=" + encrypt);

        // Only the ciphertext goes over the wire, wrapped as a one-key JSON object under "data".
        Map<String, Object> body = new HashMap<>();
        body.put("data", encrypt);

        // The type chooses the endpoint. Any type other than these two still builds and encrypts
        // the payload but posts nothing.
        if (type == AdConstants.TYPE_SP_RED) {
            ApiClient.post(context, "/cb/v9/spRed", JsonParser.toJson(body));
        }
        if (type == AdConstants.TYPE_THIRD_PARTY) {
            ApiClient.post(context, "/thirdCallbacks/v1/qbReward", JsonParser.toJson(body));
        }
    }

    /**
     * Same behaviour as upload, since both delegate to uploadActions.
     */
    public static void report(AdReportEvent reportEvent) {
        uploadActions(reportEvent);
    }

    public static void upload(AdReportEvent reportEvent) {
        uploadActions(reportEvent);
    }

    /**
     * Returns when positionId is empty. actionType must be non-null, because contains is called on
     * it before any check.
     */
    public static void uploadActions(AdReportEvent reportEvent) {
        Context context = reportEvent.getContext();
        String positionId = reportEvent.getPositionId();
        Integer sdkId = reportEvent.getSdkId();
        String actionType = reportEvent.getActionType();
        String errorNum = reportEvent.getErrorNum();
        String orderNo = reportEvent.getOrderNo();
        String extraData = reportEvent.getExtraData();
        String appUserId = reportEvent.getAppUserId();
        String thirdPositionId = reportEvent.getThirdPositionId();
        String appId = reportEvent.getAppId();
        Integer cpm = reportEvent.getCpm();

        if (TextUtils.isEmpty(positionId)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // The timestamp uses the device's default locale and local time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        String ip = NetworkUtil.getIp(context);
        int operator = NetworkUtil.getOperator(context);
        String imei = DeviceUtils.getImei(context);
        List<Integer> list = new ArrayList<>();
        boolean report = false;
        // A comma-separated value such as "1,3" becomes [1, 3] and never gets device details. A
        // single value such as "5" becomes [5] and sets report.
        if (actionType.contains(",")) {
            for (String s : actionType.split(",")) {
                list.add(NumberUtils.parse(s));
            }
        } else {
            // Device details are only attached for these single action types
            if ("1".equals(actionType) || "3".equals(actionType) || "5".equals(actionType) || "6".equals(actionType) || "7".equals(actionType) || "8".equals(actionType)) {
                report = true;
            }
            list.add(NumberUtils.parse(actionType));
        }

        params.put("time", time);
        params.put("positionId", positionId);
        params.put("sdkId", sdkId);
        params.put("actionList", list);
        // When report is set, fixed and appId suffixes are appended to extraData, and model, OS
        // version, IMEI, os=1, IP and operator are added to params.
        if (report) {
            if (!TextUtils.isEmpty("20240514")) {
                extraData += ",v20240514";
            }
            if (!TextUtils.isEmpty(appId)) {
                extraData += ",appId=" + appId;
            }
            params.put("model", Build.BRAND + " " + Build.MODEL);
            params.put("version", "Android" + Build.VERSION.RELEASE);
            params.put("imei", imei);
            params.put("os", 1);
            params.put("ip", ip);
            params.put("operator", operator);
        }
        params.put("errorNum", errorNum);
        params.put("orderNo", orderNo);
        params.put("appUserId", appUserId);
        // Optional fields are added only when present, so they are left out of the map instead of
        // being sent as null.
        if (!TextUtils.isEmpty(thirdPositionId)) {
            params.put("thirdPositionId", thirdPositionId);
        }
        if (cpm != null) {
            params.put("cpm", cpm);
        }

        // extraData is passed separately from params, so any suffixes appended above go with it.
        ApiClient.postActions(context, "/dataActions/upload/v3", params, extraData);
    }
}
