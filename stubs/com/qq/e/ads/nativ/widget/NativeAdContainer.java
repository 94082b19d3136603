/* Stand-in for Tencent GDT's NativeAdContainer: the layout an app wraps a native ad's views in. */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
