package cn.zenrevik.base.utils;

import java.nio.charset.Charset;

/** Charset checks for tag text read with an unknown encoding. */
public final class CharsetUtils {

    private CharsetUtils() {
    }

    /** Whether every character of text can be written in the charset. */
    public static boolean matchesCharset(String text, String charset) {
        try {
            return Charset.forName(charset).newEncoder().canEncode(text);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether decoded text is free of replacement characters (U+FFFD), i.e. its bytes fitted the charset. */
    public static boolean isValidText(String text) {
        return text != null && text.indexOf('\uFFFD') < 0;
    }
}
