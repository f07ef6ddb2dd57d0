/*
 * Plain holder for one push message: setters fill the title, content, image address, link and
 * type, and readers get the content back through getDescription and the image through either
 * getImageUrl or getPicUrl.
 */
package cn.zenrevik.base.bean.quku;

public class PushInfo {
    private String title;
    private String content;
    private String imageUrl;
    private String url;
    private String type;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return this.type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The text of the push: its content. */
    public String getDescription() {
        return content;
    }

    /**
     * Returns the same field as getImageUrl, so the two getters always agree.
     */
    public String getPicUrl() {
        return imageUrl;
    }
}
