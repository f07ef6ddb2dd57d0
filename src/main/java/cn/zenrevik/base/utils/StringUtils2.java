package cn.zenrevik.base.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

/** String helpers. */
public final class StringUtils2 {

    private static final Pattern NUMERIC = Pattern.compile("-?\\d+");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private StringUtils2() {
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /** Whether s is a whole number (optionally negative). */
    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s).matches();
    }

    /** Whether s is an 11-digit mobile number. */
    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isValidEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /** s as an int, def when s is no number. */
    public static int toInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The rank a status number gives, as text ("07" gives "7"); throws NumberFormatException for no number. */
    public static String getStringByStatus(String status) {
        return String.valueOf(Integer.parseInt(status.trim()));
    }

    /** s trimmed, "" for null. */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    public static String join(List<String> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /** The list as a JSON array of strings. */
    public static String toJson(List list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object o : list) {
                array.put(String.valueOf(o));
            }
        }
        return array.toString();
    }

    /**
     * Adds the strings of the JSON array json to list and returns list; bad json adds nothing.
     * With no json at all it returns null, so a cache reader can tell "nothing cached" apart.
     */
    public static List parseList(String json, List list) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // not a list: nothing added
        }
        return list;
    }

    public static String urlEncode(String s, String charset) throws UnsupportedEncodingException {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String urlDecode(String s, String charset) throws UnsupportedEncodingException {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, charset);
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
