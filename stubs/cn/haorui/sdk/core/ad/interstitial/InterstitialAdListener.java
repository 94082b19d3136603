/* Stand-in for the Haorui ad SDK's interstitial callbacks. */
package cn.haorui.sdk.core.ad.interstitial;

import cn.haorui.sdk.core.ad.AdListener;

public interface InterstitialAdListener extends AdListener<InterstitialAd> {
}
