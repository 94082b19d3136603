package com.kwad.sdk.api;

import android.view.ViewGroup;

/**
 * Stand-in for the Kuaishou content SDK's horizontal feed page: a KsContentPage that also offers
 * its page view to the host for external views when it shows, and takes it back when it goes.
 */
public class KsHorizontalFeedPage extends KsContentPage {
    private ExternalViewControlListener externalListener;

    KsHorizontalFeedPage(long posId) {
        super(posId);
    }

    public void setExternalViewControlListener(ExternalViewControlListener listener) {
        this.externalListener = listener;
    }

    @Override
    void shown(ViewGroup root) {
        if (externalListener != null) {
            externalListener.addView(root);
        }
    }

    @Override
    void hidden(ViewGroup root) {
        if (externalListener != null) {
            externalListener.removeView(root);
        }
    }
}
