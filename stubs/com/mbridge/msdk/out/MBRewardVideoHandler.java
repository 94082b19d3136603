// Stand-in for Mintegral's reward video handler (com.mbridge.msdk.out). Which unit ids load, and what
// they bid, follows adstandin.AdStandIn; show() puts the placeholder over the Activity, and the video
// completes (end card, then onVideoComplete) AdStandIn.VIDEO_MS later unless it was closed before.
package com.mbridge.msdk.out;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import adstandin.AdStandIn;

public class MBRewardVideoHandler {
    private static int loads;
    private final Activity activity;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private int mute = 2;
    private String requestId;

    public MBRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.ids = new MBridgeIds(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /** 1 plays muted, 2 with sound. */
    public void playVideoMute(int mute) {
        this.mute = mute;
    }

    public void load() {
        int error = AdStandIn.error(ids.unitId);
        AdStandIn.later(() -> {
            if (error != 0) {
                listener.onVideoLoadFail(ids, AdStandIn.message(error));
                return;
            }
            requestId = ids.unitId + "-" + (++loads);
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return requestId != null;
    }

    public List<Double> getAllPrices() {
        List<Double> prices = new ArrayList<>();
        if (isReady()) prices.add(AdStandIn.price(ids.unitId));
        return prices;
    }

    public String getRequestId() {
        return requestId;
    }

    public void clearVideoCache() {
        requestId = null;
    }

    public void show(String rewardId, String token) {
        if (!isReady()) {
            listener.onShowFail(ids, "no video loaded");
            return;
        }
        requestId = null;
        boolean[] completed = {false};
        android.view.View panel = AdStandIn.panel(activity, "Mintegral 激励视频 " + ids.unitId + (mute == 1 ? " 静音" : ""), "关闭", 0,
                () -> listener.onAdShow(ids), () -> listener.onVideoAdClicked(ids),
                () -> listener.onAdClose(ids, new RewardInfo(completed[0])));
        AdStandIn.screen(activity).addView(panel);
        AdStandIn.later(() -> {
            if (panel.getParent() == null) return;
            completed[0] = true;
            listener.onEndcardShow(ids);
            listener.onVideoComplete(ids);
        }, AdStandIn.VIDEO_MS);
    }
}
