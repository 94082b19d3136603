package ad.manager.util;

import android.content.Context;

/**
 * Whether a platform's SDK is in the app: each constant names a class of that SDK, and check is
 * true when the class can be loaded. Platforms whose SDK is left out are skipped.
 */
public class PermissionChecker {
    public static final String CSJ = "com.bytedance.sdk.openadsdk.TTAdSdk";
    public static final String GDT = "com.qq.e.comm.managers.GDTAdSdk";
    public static final String KS = "com.kwad.sdk.api.KsAdSDK";
    public static final String BAIDU = "com.baidu.mobads.sdk.api.BDAdConfig";
    public static final String SIGMOB = "com.sigmob.windad.WindAds";
    public static final String MINTEGRAL = "com.mbridge.msdk.MBridgeSDK";
    public static final String YM = "com.qubianym.YmLoadManager";
    public static final String BEIZI = "com.beizi.fusion.NativeAd";
    public static final String INMOBI = "com.inmobi.ads.InMobiInterstitial";
    public static final String OCTOPUS = "com.octopus.ad.InterstitialAd";
    public static final String OCTOPUS_GROUP = "com.octopus.group.SplashAd";
    public static final String YOUTUBE = "com.alliance.ssp.ad.api.SAAllianceAdSdk";
    public static final String HR = "cn.haorui.sdk.core.HRAdSdk";
    public static final String RICHMOB = "com.wj.richmob.RichMobSdk";
    public static final String TOPON = "com.anythink.core.api.ATSDK";
    public static final String QB = "com.qb.ads.QbAd";
    /** Tencent X5, which AdManager.initX5 starts. */
    public static final String REQUIRED_PERMISSION = "com.tencent.smtt.sdk.QbSdk";

    public static boolean check(Context context, String sdkClass) {
        try {
            Class.forName(sdkClass, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
