package ad.manager.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ad server's payload encoding: AES/CBC/PKCS5Padding, Base64. The key and IV live
 * here only; the JniUtil stand-in and the ad-server stand-in use them through this class.
 */
public class CryptoUtil {
    public static final String KEY = "k7Qm2Zp9Lx4Rt8Vw";
    public static final String IV = "a3Fh6Jn1Ps5Ud0Ye";

    public static String encrypt(String text) {
        return encrypt(text, KEY, IV);
    }

    /** Returns "" for null, empty or undecodable data. */
    public static String decrypt(String data) {
        return decrypt(data, KEY, IV);
    }

    public static String encrypt(String text, String key, String iv) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String data, String key, String iv) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getDecoder().decode(data));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }
}
