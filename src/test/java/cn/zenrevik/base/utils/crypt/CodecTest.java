/*
 * Round-trips the encodings the protocol uses: plain and keyed Base64, text with a charset, the
 * URL cipher, MD5 and CryptoUtils. Each test encodes known input and checks that decoding gives
 * back the same bytes or text. Where the test fixes it, it also checks the exact encoded form.
 */
package cn.zenrevik.base.utils.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import cn.zenrevik.base.utils.crypto.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Round trips of the protocol's encodings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodecTest {

    @Test
    public void base64RoundTrip() {
        byte[] data = "type=hot&rn=30".getBytes();
        String text = new String(Base64Coder.encode(data, data.length));
        assertEquals("dHlwZT1ob3Qmcm49MzA=", text);
        assertArrayEquals(data, Base64Coder.decode(text));
        // encodeToString over the whole array gives the same text as encode with the full length.
        assertEquals(Base64Coder.encodeToString(data), text);
        // decode accepts the output of encodeLines as well as the single-line form.
        assertArrayEquals(data, Base64Coder.decode(Base64Coder.encodeLines(data)));
    }

    @Test
    public void textWithCharsetAndKey() throws Exception {
        // The same key on both sides restores text that mixes non-ASCII characters and spaces.
        String s = Base64Coder.encodeString("\u4f60\u597d query", "utf-8", "key");
        assertEquals("\u4f60\u597d query", Base64Coder.decodeString(s, "utf-8", "key"));
        // A null key yields plain Base64 of the UTF-8 bytes, "YWJj", which the two-argument
        // decodeString reads back without a key.
        String plain = Base64Coder.encodeString("abc", "utf-8", null);
        assertEquals("YWJj", plain);
        assertEquals("abc", Base64Coder.decodeString(plain, "utf-8"));
    }

    @Test
    public void urlCipherIsItsOwnInverse() {
        byte[] data = "type=get&id=5".getBytes();
        byte[] once = UrlCipher.encrypt(data, data.length, UrlCipher.SECRET_KEY, UrlCipher.SECRET_SUBKEYS);
        assertFalse(java.util.Arrays.equals(data, once));
        // Running encrypt a second time with the same key restores the input, so the cipher is its
        // own inverse.
        assertArrayEquals(data, UrlCipher.encrypt(once, UrlCipher.SECRET_KEY));
        byte[] key = "k".getBytes();
        String scrambled = new String(Base64Coder.encodeWithKey(data, data.length, "k"));
        // encodeWithKey is the URL cipher under the key followed by Base64. Decoding and then
        // ciphering again with the same key gives back the original bytes.
        assertArrayEquals(data, UrlCipher.encrypt(Base64Coder.decode(scrambled), key));
    }

    @Test
    public void md5() {
        // Digests come out as lower-case hex, and an empty input is accepted.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encode("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.encode(""));
    }

    @Test
    public void encryptDecrypt() {
        String c = CryptoUtils.encrypt("13800000000#1700000000", "YOUR_PNUM_KEY");
        assertFalse(c.contains("13800000000"));
        assertEquals("13800000000#1700000000", CryptoUtils.decrypt(c, "YOUR_PNUM_KEY"));
        // decrypt under a different key returns an empty string rather than throwing.
        assertEquals("", CryptoUtils.decrypt(c, "another key"));
    }
}
