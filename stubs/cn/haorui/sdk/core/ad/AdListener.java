/*
 * Stand-in for the Haorui ad SDK's callbacks, shared by its ad kinds (T: the loaded ad). Every
 * method has an empty default, as a listener overrides only what it needs.
 */
package cn.haorui.sdk.core.ad;

public interface AdListener<T> {
    default void onAdLoaded(T ad) {}
    default void onAdError(String error) {}
    default void onAdExposure() {}
    default void onAdClicked() {}
    default void onAdClosed() {}
}
