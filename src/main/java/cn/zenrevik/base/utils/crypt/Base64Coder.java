package cn.zenrevik.base.utils.crypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 (RFC 4648) for the app's protocol: query strings are XOR-scrambled ({@link UrlCipher})
 * and then Base64-encoded.
 */
public final class Base64Coder {

    private Base64Coder() {
    }

    /** The first len bytes of data in Base64. */
    public static char[] encode(byte[] data, int len) {
        return Base64.encodeToString(data, 0, len, Base64.NO_WRAP).toCharArray();
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Base64 in lines of 76 characters. */
    public static String encodeLines(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /** The first len bytes of data XOR-scrambled with key, in Base64. */
    public static char[] encodeWithKey(byte[] data, int len, String key) {
        byte[] k = key.getBytes();
        return encode(UrlCipher.encrypt(data, len, k, k.length), len);
    }

    /** text in charset, XOR-scrambled with key (none when null), in Base64. */
    public static String encodeString(String text, String charset, String key) {
        try {
            byte[] data = text.getBytes(charset);
            if (key != null) {
                byte[] k = key.getBytes(charset);
                data = UrlCipher.encrypt(data, data.length, k, k.length);
            }
            return encodeToString(data);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The bytes of Base64 text; lines and padding may be present. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** The text in charset that Base64 text holds. */
    public static String decodeString(String text, String charset) throws UnsupportedEncodingException {
        return decodeString(text, charset, null);
    }

    /** The text in charset that Base64 text holds, XOR-scrambled with key (none when null). */
    public static String decodeString(String text, String charset, String key) {
        try {
            byte[] data = decode(text);
            if (key != null) {
                byte[] k = key.getBytes(charset);
                data = UrlCipher.encrypt(data, data.length, k, k.length);
            }
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
