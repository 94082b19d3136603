// Stand-in for the SDK's native helper libtbnativec (JNI), which encrypts reward callbacks. The
// same AES cipher as ad.manager.util.CryptoUtil, whose IV and key are the one place they live.
package com.android.tbnativec;

import ad.manager.util.CryptoUtil;

public class JniUtil {
    public String encrypt(String text, String key, String iv) {
        return CryptoUtil.encrypt(text, key, iv);
    }

    public String getIv() {
        return CryptoUtil.IV;
    }
}
