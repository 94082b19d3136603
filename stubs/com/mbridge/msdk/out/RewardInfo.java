// Stand-in for Mintegral's RewardInfo (com.mbridge.msdk.out): handed to onAdClose; its callers read nothing from it.
package com.mbridge.msdk.out;

public class RewardInfo {
}
