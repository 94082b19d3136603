package app.ads.common;

/** The result of a native load, handed to AdManager.NativeCallback.onLoad. */
public class NativeAdResult {
}
