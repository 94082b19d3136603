/*
 * Logs each analytics event as one error-level line under the tag BurialPoint, with the event key
 * followed by its arguments separated by spaces. For example, playPlayEvent("list", "start")
 * writes "play_play: list start". The methods differ only in their event key.
 */
package com.garleria.base.burialpoint;

import com.garleria.base.utils.LogUtil;

/** Analytics events of the player screen and the ads, written to the log as "event: value". */
public class BurialPointUtil {
    public static final String TAG = "BurialPoint";

    public static void playDetailsPlayEvent(String state) {
        LogUtil.e(TAG, "play_details_play: " + state);
    }

    public static void playPlayEvent(String source, String state) {
        LogUtil.e(TAG, "play_play: " + source + " " + state);
    }

    public static void playDetailsPlayPreEvent(String state) {
        LogUtil.e(TAG, "play_details_play_pre: " + state);
    }

    public static void playDetailsFlowsEvent(String state) {
        LogUtil.e(TAG, "play_details_flows: " + state);
    }

    public static void flowAdEvent(String state) {
        LogUtil.e(TAG, "flow_ad: " + state);
    }

    public static void cpAdEvent(String state) {
        LogUtil.e(TAG, "cp_ad: " + state);
    }

    public static void cpPauseAdEvent(String state) {
        LogUtil.e(TAG, "cp_pause_ad: " + state);
    }
}
