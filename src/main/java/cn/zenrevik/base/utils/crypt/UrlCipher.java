package cn.zenrevik.base.utils.crypt;

/**
 * The XOR scrambling of the app's query strings: byte i is XORed with key byte i mod keyLen.
 * Applying it twice gives the data back.
 */
public final class UrlCipher {

    /** The default key of query scrambling (a placeholder; the server holds the same). */
    public static final byte[] SECRET_KEY = "YOUR_URL_SECRET_KEY".getBytes();

    /** How many bytes of SECRET_KEY are used. */
    public static final int SECRET_SUBKEYS = SECRET_KEY.length;

    private UrlCipher() {
    }

    /** The first len bytes of data XORed with the first keyLen bytes of key, as a new array. */
    public static byte[] encrypt(byte[] data, int len, byte[] key, int keyLen) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = keyLen > 0 ? (byte) (data[i] ^ key[i % keyLen]) : data[i];
        }
        return out;
    }

    /** data XORed with key, as a new array. */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return encrypt(data, data.length, key, key.length);
    }
}
