package app.ads.mintegral;

import android.app.Activity;
import android.view.ViewGroup;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/**
 * Mintegral banner: loaded, then put at the top of the context's container until it is closed. As
 * in the Mintegral splash and reward video, the code id "A_B" names the placement A and the unit B.
 */
public class MintegralBannerAdapter extends PlatformAdapter {
    private MBBannerView bannerView;

    public MintegralBannerAdapter() {
        super("MintegralBanner");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        // Without "_" both ids stay empty, and the unit does not load.
        String[] ids = codeId.contains("_") ? codeId.split("_") : new String[]{""};
        MBBannerView view = new MBBannerView(activity);
        bannerView = view;
        view.init(ids[0], ids.length > 1 ? ids[1] : "");
        view.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                loaded(0);
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String message) {
                failed(message);
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                exposure();
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                click();
            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                ((ViewGroup) view.getParent()).removeView(view);
                dismissed();
            }
        });
        view.load();
    }

    @Override
    protected void show(Activity activity) {
        ctx.getContainer().addView(bannerView, new ViewGroup.LayoutParams(-1, -2));
    }
}
