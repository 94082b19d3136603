// Stand-in for Mintegral's reward video handler (com.mbridge.msdk.out), on adstandin.Placeholder: a
// unit id loads by its fill rule and bids Placeholder.price (in yuan here); show() covers the Activity,
// and the video completes (end card, then onVideoComplete) Placeholder.PLAY_MS later unless closed before.
package com.mbridge.msdk.out;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import adstandin.Placeholder;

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
        Placeholder.post(() -> {
            if (!Placeholder.fills(ids.unitId)) {
                listener.onVideoLoadFail(ids, Placeholder.NO_FILL + ": no ad for " + ids.unitId);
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
        // The only price is Placeholder.price of the unit id divided by 100, not bids returned by
        // the real SDK's server.
        if (isReady()) prices.add(Placeholder.price(ids.unitId) / 100.0);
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
        new Placeholder("Mintegral 激励视频 " + ids.unitId + (mute == 1 ? " 静音" : ""), Placeholder.PLAY_MS) {
            @Override
            protected void onShow() {
                listener.onAdShow(ids);
            }

            @Override
            protected void onClick() {
                listener.onVideoAdClicked(ids);
            }

            @Override
            protected void onEnd() {
                listener.onEndcardShow(ids);
                listener.onVideoComplete(ids);
            }

            @Override
            protected void onClose(boolean ended) {
                // RewardInfo is always empty here, unlike the real SDK, which fills it with
                // whether the reward was earned.
                listener.onAdClose(ids, new RewardInfo());
            }
        }.cover(activity);
    }
}
