package cn.zenrevik.base.bean.quku;

public class RecadInfo extends AppInfo {
    public static String SIZE_LONG = "long";
    public static String SIZE_NONE = "none";
    public static String SIZE_SMALL = "small";
    private String subtitle;
    private String title;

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
}
