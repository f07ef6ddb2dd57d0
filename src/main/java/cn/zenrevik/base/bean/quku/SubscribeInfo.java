/*
 * Plain bean describing one subscription: identity (id, type), display text (title, desc, author,
 * time, count, image address), two flags for whether the user is subscribed and whether it has new
 * content, and a text describing that update. getName and getContent give the title and
 * description under other names.
 */
package cn.zenrevik.base.bean.quku;

public class SubscribeInfo {
    private String author;
    /**
     * Kept as text, as given, not as a number.
     */
    private String count;
    private String desc;
    private String id;
    private String imageUrl;
    /**
     * Both flags start false until set.
     */
    private boolean subscribed;
    private String time;
    private String title;
    private String type;
    private boolean updated;
    private String updateDesc;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSubscribed() {
        return this.subscribed;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Alias of getTitle, for code that reads a name.
     */
    public String getName() {
        return title;
    }

    public String getContent() {
        return desc;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /** Whether the subscribed item has something new since it was last seen. */
    public boolean isUpdated() {
        return updated;
    }

    /**
     * Stored independently of the updated flag; setting one does not change the other.
     */
    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }
}
