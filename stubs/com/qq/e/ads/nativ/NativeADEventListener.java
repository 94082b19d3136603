/* Stand-in for Tencent GDT's NativeADEventListener: the events of one bound NativeUnifiedADData. */
package com.qq.e.ads.nativ;

public interface NativeADEventListener {
    void onADExposed();
    void onADClicked();
}
