package ad.core.base.platform;

/**
 * The ad platforms, each with the sdk id that the ad server's position config gives
 * ("sdkId") and a name for logs. The files look a platform up under several names
 * (fromType, of, fromId, fromCode, fromSource): all are fromValue.
 */
public enum AdPlatform {
    TYPE_CSJ(1, "csj"),
    TYPE_GDT(2, "gdt"),
    TYPE_BD(3, "baidu"),
    TYPE_SigMob(4, "sigmob"),
    TYPE_KS(5, "ks"),
    TYPE_GDT2(6, "gdt2"),
    TYPE_Mintegral(7, "mintegral"),
    TYPE_Ym(8, "ym"),
    TYPE_YmNovel(9, "ymNovel"),
    TYPE_BeiZi(10, "beizi"),
    TYPE_InMobi(11, "inmobi"),
    TYPE_Octopus(12, "octopus"),
    TYPE_OctopusGroup(13, "octopusGroup"),
    TYPE_YouT(14, "youT"),
    TYPE_HR(15, "hr"),
    TYPE_RichMob(16, "richmob"),
    TYPE_TopOnSDK(17, "topon"),
    TYPE_QB(18, "qb"),
    TYPE_KS2(19, "ks2");

    private final int sdkId;
    private final String platformName;

    AdPlatform(int sdkId, String platformName) {
        this.sdkId = sdkId;
        this.platformName = platformName;
    }

    public int getSdkId() {
        return sdkId;
    }

    public int getValue() {
        return getSdkId();
    }

    public String getPlatformName() {
        return platformName;
    }

    /** The platform with this sdk id, or null for an unknown id. */
    public static AdPlatform fromValue(int sdkId) {
        for (AdPlatform platform : values()) {
            if (platform.sdkId == sdkId) return platform;
        }
        return null;
    }

    public static AdPlatform fromType(int sdkId) {
        return fromValue(sdkId);
    }

    public static AdPlatform of(int sdkId) {
        return fromValue(sdkId);
    }

    public static AdPlatform fromId(int sdkId) {
        return fromValue(sdkId);
    }

    public static AdPlatform fromCode(int sdkId) {
        return fromValue(sdkId);
    }

    public static AdPlatform fromSource(int sdkId) {
        return fromValue(sdkId);
    }
}
