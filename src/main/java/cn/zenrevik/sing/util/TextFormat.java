/*
 * Static string helpers with no shared state. One scales a byte count to B, K, M or G with two
 * decimals. Another removes the part of a path between its cn and resource markers. The rest group
 * or partly mask a phone number or an email address. The masking methods do no format checks of
 * their own, so they throw on input that is too short.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.base.utils.StringUtils2;

import java.text.DecimalFormat;

public class TextFormat
{

    /**
     * Each unit step is 1024: 1536 gives 1536/1024.0 = 1.5, printed as "1.50K". The "#.00" pattern
     * prints no digit before the point for values under 1, so 0 gives ".00B". Negative sizes fall
     * into the B branch.
     */
    public static String formatSize(long size)
    {
        DecimalFormat decimalformat = new DecimalFormat("#.00");
        if (size < 1024L)
            return (new StringBuilder()).append(decimalformat.format((double)size)).append("B").toString();
        if (size < 0x100000L)
            return (new StringBuilder()).append(decimalformat.format(size / 1024.0)).append("K").toString();
        if (size < 0x40000000L)
            return (new StringBuilder()).append(decimalformat.format(size / 1.048576E06)).append("M").toString();
        else
            return (new StringBuilder()).append(decimalformat.format(size / 1.073741824E09)).append("G").toString();
    }

    /**
     * Keeps the first path segment after the "cn" marker and drops the rest up to "/resource":
     * "x/cn/zenrevik/a/resource/b" becomes "x/cn/resource/b". Expects the cn marker before the
     * resource marker. When neither marker is present, the input comes back unchanged.
     */
    public static String stripPathPrefix(String s)
    {
        int k = s.indexOf("cn/");
        int i = k;
        if (k < 0)
            i = s.indexOf("cn\\");
        k = i;
        if (i <= 0)
            k = 0;
        int j = s.indexOf("/resource");
        i = j;
        if (j < 0)
            i = s.indexOf("\\resource");
        j = i;
        if (i <= 0)
            j = k;
        // If the resource marker is missing, j equals k, the segment is empty, and s is returned
        // unchanged.
        String segment = s.substring(k, j);
        if (segment != null && segment.length() > 0)
        {
            i = segment.indexOf("/");
            j = i;
            if (i < 0)
                j = segment.indexOf("\\");
            i = j;
            if (j < 0)
                i = 0;
            // Keeps the marker up to its first separator and drops the rest of the segment.
            // replace removes every occurrence of that text in s, not only the first.
            return s.replace(segment.substring(i), "");
        } else
        {
            return s;
        }
    }

    /**
     * Groups an 11-character number as 3-4-4, so "01234567890" gives "012-3456-7890". Input that
     * fails isPhoneNumber gives "".
     */
    public static String formatPhone(String phone)
    {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils2.isPhoneNumber(phone))
            return "";
        else
            return sb.append((new StringBuilder()).append(phone.substring(0, 3)).append("-").toString()).append((new StringBuilder()).append(phone.substring(3, 7)).append("-").toString()).append(phone.substring(7, 11)).toString();
    }

    public static String maskPhone(String phone)
    {
        // Keeps the first three characters and everything from index 8 on, hiding five characters:
        // "abcdefghijk" becomes "abc*****ijk". Input shorter than 8 characters throws.
        return (new StringBuilder()).append(phone.substring(0, 3)).append("*****").append(phone.substring(8, phone.length())).toString();
    }

    public static String maskEmail(String email)
    {
        // Keeps two characters at each end of the local part: "abcdef@host" gives "ab***ef@host".
        // Text without '@', or with a local part under two characters, throws. Anything after a
        // second '@' is dropped.
        String parts[] = email.split("@");
        return (new StringBuilder()).append(parts[0].substring(0, 2)).append("***").append(parts[0].substring(parts[0].length() - 2, parts[0].length())).append("@").append(parts[1]).toString();
    }
}
