package cn.zenrevik.base.utils;

import android.icu.text.Transliterator;

/** Chinese characters to pinyin, for sorting and index letters. */
public final class PinyinUtils {

    private static Transliterator transliterator;

    private PinyinUtils() {
    }

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
        }
        return transliterator;
    }

    /**
     * text with each Chinese character written as its pinyin, without tones or spaces, in upper
     * case ("\u5f20\u4e09" gives "ZHANGSAN"); other characters are kept (letters in upper case).
     */
    public static String toPinyin(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        return transliterator().transliterate(text).replace(" ", "");
    }
}
