package app.ads.mintegral;

import android.app.Activity;

import com.mbridge.msdk.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NewInterstitialListener;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/**
 * Mintegral interstitial: loaded, then shown over the Activity. As in the Mintegral splash and
 * reward video, the code id "A_B" names the placement A and the unit B.
 */
public class MintegralInteractionAdapter extends PlatformAdapter {
    private MBNewInterstitialHandler handler;

    public MintegralInteractionAdapter() {
        super("MintegralInteraction");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // Without "_" both ids stay empty, and the unit does not load.
        String[] ids = codeId.contains("_") ? codeId.split("_") : new String[]{""};
        handler = new MBNewInterstitialHandler(activity, ids[0], ids.length > 1 ? ids[1] : "");
        handler.setInterstitialVideoListener(new NewInterstitialListener() {
            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                loaded(0);
            }

            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String message) {
                failed(message);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                exposure();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds) {
                dismissed();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String message) {
                fail("展现失败：" + message);
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                click();
            }
        });
        handler.load();
    }

    @Override
    protected void show(Activity activity) {
        handler.show();
    }
}
