package app.ads.manager.model;

import java.util.Set;

import ad.manager.data.StatusCodes;

public class AdConstants {
    /** Put before a network failure's message in onFail. */
    public static final String ERROR_PREFIX = "网络请求失败：";
    /** The request-stamp key of the base-URL refresh. */
    public static final String BASE_URL_KEY = "baseUrl";
    public static final Set<Integer> retryCodes = StatusCodes.retryCodes;
    public static final Set<Integer> cacheClearCodes = StatusCodes.retryCodes;
    /** RewardRequest.sendReward types: the app's own reward callback and a third party's. */
    public static final int TYPE_SP_RED = 1;
    public static final int TYPE_THIRD_PARTY = 2;
    public static final int REWARD_CODE_PRIMARY = TYPE_SP_RED;
    public static final int REWARD_CODE_SECONDARY = TYPE_THIRD_PARTY;
    /** The position config's rewardType values that choose those callbacks. */
    public static final int REWARD_TYPE_PRIMARY = 1;
    public static final int REWARD_TYPE_SECONDARY = 2;
}
