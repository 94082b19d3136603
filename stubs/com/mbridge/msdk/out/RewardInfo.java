// Stand-in for Mintegral's RewardInfo (com.mbridge.msdk.out): whether the closed reward video was watched to the end.
package com.mbridge.msdk.out;

public class RewardInfo {
    public final boolean completed;

    public RewardInfo(boolean completed) {
        this.completed = completed;
    }
}
