/*
 * Carries the settings of one recommended entry: whether it is enabled and whether it has been
 * shown, its title, link address, icon and title visibility, and a color string. Only enabled,
 * shown and title can be read back.
 */
package cn.zenrevik.base.bean;

public class VivoRecommendInfo {
    private boolean enabled;
    private boolean shown;
    private String title;
    private String url;
    private boolean showIcon;
    private boolean showTitle;
    private String color;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return this.shown;
    }

    public String getTitle() {
        return this.title;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
