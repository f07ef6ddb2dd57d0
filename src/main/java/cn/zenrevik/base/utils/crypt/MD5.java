/*
 * Hashes UTF-8 text with MD5 and returns the digest as lowercase hex. It returns "" for null
 * input, and also when MD5 or UTF-8 is unavailable.
 */
package cn.zenrevik.base.utils.crypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests. */
public final class MD5 {

    private MD5() {
    }

    /** The MD5 of text (UTF-8) as 32 lowercase hex digits; "" for null. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking after the shift drops the sign extension. For byte 0xA3 (-93), the high
                // nibble is -6 & 0xf = 10, giving 'a', and the low nibble gives '3'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
