/*
 * Plain holder for one tab entry: a numeric item id, a title and a position, each stored by
 * callers through setters before it is read.
 */
package cn.zenrevik.base.bean.online;

public class OnlineTabItem {

    private long itemId;
    private String title;
    private int position;

    public long getItemId() {
        return itemId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
