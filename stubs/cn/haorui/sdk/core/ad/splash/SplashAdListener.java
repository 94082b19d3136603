/* Stand-in for the Haorui ad SDK's splash callbacks. */
package cn.haorui.sdk.core.ad.splash;

import cn.haorui.sdk.core.ad.AdListener;

public interface SplashAdListener extends AdListener<SplashAd> {
}
