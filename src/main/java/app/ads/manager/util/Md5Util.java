/*
 * Computes the MD5 hex digest of a string, giving an empty string when hashing fails.
 */
package app.ads.manager.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Util {
    /** Lower-case hex MD5 of the UTF-8 bytes, 32 characters. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive; %032x restores leading zeros that BigInteger
            // drops.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }
}
