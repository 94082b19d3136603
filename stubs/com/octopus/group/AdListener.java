// Stand-in for the Octopus group SDK's splash and interstitial listener (com.octopus.group). A load
// error's message is text led by the error code ("40004: no ad for …", adstandin.Placeholder.NO_FILL).
package com.octopus.group;

public interface AdListener {
    void onPresent(IAd ad);

    void onAvailable(IAd ad);

    void onDismissed(IAd ad);

    void onClick(IAd ad);

    void onLoadError(String code);
}
