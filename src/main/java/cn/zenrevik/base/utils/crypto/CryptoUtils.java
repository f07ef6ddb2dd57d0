package cn.zenrevik.base.utils.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text encryption for request values (AES/ECB/PKCS5Padding, Base64 text). The key is the key
 * text's UTF-8 bytes cut or zero-padded to 16.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    private static SecretKeySpec keyOf(String key) throws java.io.UnsupportedEncodingException {
        byte[] k = new byte[16];
        byte[] src = (key == null ? "" : key).getBytes("UTF-8");
        System.arraycopy(src, 0, k, 0, Math.min(src.length, k.length));
        return new SecretKeySpec(k, "AES");
    }

    /** plain encrypted with key, as Base64 text; "" on failure. */
    public static String encrypt(String plain, String key) {
        if (plain == null) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, keyOf(key));
            return Base64.encodeToString(c.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return "";
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The text that encrypt gave as Base64 text; "" when it does not decrypt. */
    public static String decrypt(String text, String key) {
        if (text == null) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, keyOf(key));
            return new String(c.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
        } catch (GeneralSecurityException e) {
            return "";
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
