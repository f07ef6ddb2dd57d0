package cn.zenrevik.core.navi;

import java.util.HashMap;
import java.util.Map;

/**
 * The params one step of a navigation request carries to its activity.
 */
public class NaviArgs {
    private final Map<String, Object> values;

    NaviArgs(Map<String, Object> values) {
        this.values = new HashMap<String, Object>(values);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * The value as text: null when absent, String.valueOf otherwise.
     */
    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : String.valueOf(v);
    }
}
