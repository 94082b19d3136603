// Stand-in for Mintegral's splash load listener (com.mbridge.msdk.out). Its callers override no load
// callback, so it declares none; a splash's outcome reaches the MBSplashShowListener.
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
}
