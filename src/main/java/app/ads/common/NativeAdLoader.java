package app.ads.common;

/** The loader behind a native load, handed to AdManager.NativeCallback.onLoad. */
public class NativeAdLoader {
}
