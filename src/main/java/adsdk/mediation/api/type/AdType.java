package adsdk.mediation.api.type;

/** The ad format of a load; PositionFactory picks the adapter class by it. */
public enum AdType {
    TYPE_splash,
    TYPE_interaction,
    TYPE_banner,
    TYPE_Feed,
    TYPE_rewardVideo,
    TYPE_drawFeed,
    TYPE_native
}
