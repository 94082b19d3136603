/*
 * Connects the Octopus group interstitial SDK to the PlatformAdapter flow: request builds and
 * loads an InterstitialAd whose listener maps each SDK event to a base-class hook, and show then
 * displays the ad over the given Activity.
 */
package ad.octopus.loader;

import android.app.Activity;

import com.octopus.group.AdListener;
import com.octopus.group.IAd;
import com.octopus.group.InterstitialAd;

import adsdk.mediation.core.factory.adapter.PlatformAdapter;

/** Octopus group interstitial: loaded (within 5 s, as the group's splash), then shown over the Activity. */
public class OctopusGroupInteractionAdapter extends PlatformAdapter {
    private InterstitialAd interstitialAd;

    public OctopusGroupInteractionAdapter() {
        super("OctopusGroupInteraction");
    }

    @Override
    protected void request(Activity activity, String codeId) {
        interstitialAd = new InterstitialAd(activity, codeId, new AdListener() {
            public void onAvailable(IAd ad) {
                loaded(0);
            }

            public void onLoadError(String code) {
                // The SDK's error code string goes to failed unchanged, with no prefix, unlike the
                // splash adapter's message.
                failed(code);
            }

            public void onPresent(IAd ad) {
                exposure();
            }

            public void onClick(IAd ad) {
                click();
            }

            public void onDismissed(IAd ad) {
                dismissed();
            }
        }, 5000L);
        interstitialAd.loadAd();
    }

    @Override
    protected void show(Activity activity) {
        // If the ad has not loaded yet, show does nothing and reports no failure.
        if (interstitialAd.isLoaded()) {
            interstitialAd.showAd(activity);
        }
    }
}
