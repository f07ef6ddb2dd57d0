package cn.zenrevik.base.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** JSON text to flat maps and lists of strings (nested values stay JSON text). */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** The members of a JSON object, values as strings; null when text is no JSON object. */
    public static Map<String, String> parseMap(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(text.trim());
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                Object v = o.get(k);
                map.put(k, v == JSONObject.NULL ? null : String.valueOf(v));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The elements of a JSON array as strings; null when text is no JSON array. */
    public static ArrayList<String> parseList(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONArray a = new JSONArray(text.trim());
            ArrayList<String> list = new ArrayList<String>(a.length());
            for (int i = 0; i < a.length(); i++) {
                Object v = a.get(i);
                list.add(v == JSONObject.NULL ? null : String.valueOf(v));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
