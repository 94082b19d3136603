package adsdk.mediation.core.factory.adapter.inmobi;

/** InMobi splash: its full-screen ad (see InMobiInteractionAdapter) before the app's first screen. */
public class InMobiSplashAdapter extends InMobiInteractionAdapter {
    public InMobiSplashAdapter() {
        super("InMobiSplash");
    }
}
