package cn.zenrevik.base.bean.quku;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecadInfo extends AppInfo {
    public static String SIZE_LONG = "long";
    public static String SIZE_NONE = "none";
    public static String SIZE_SMALL = "small";
    private String subtitle;
    private String title;
    private String action;
    private String adType;
    private String destType;

    /**
     * Type tag "recad"; title and subtitle stay null until their setters run.
     */
    public RecadInfo() {
        super("recad");
        this.title = null;
        this.subtitle = null;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Where the ad leads (getDestType): a quku list, or a web page. */
    public static final String DESTTYPE_LIST = "list";
    public static final String DESTTYPE_WEB = "web";
    /** How a web ad opens (getAdType): an app, the inner web page, the system browser. */
    public static final String TYPE_INNER_WEB = "innerweb";
    public static final String TYPE_OUTER_WEB = "outerweb";
    /** The op of a header ad: the inner web page or the system browser. */
    public static final String OP_WEB = "web";
    public static final String OP_BROWSER = "browser";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getDestType() {
        return destType;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    /** The quku id in a list link ("...id=123" or "123"); 0 when there is none. */
    public static long getQukuId(String url) {
        if (url == null) {
            return 0;
        }
        Matcher m = Pattern.compile("(\\d+)\\D*$").matcher(url);
        if (!m.find()) {
            return 0;
        }
        try {
            return Long.parseLong(m.group(1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
