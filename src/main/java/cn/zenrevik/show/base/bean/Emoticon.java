package cn.zenrevik.show.base.bean;

/**
 * A chat emoticon: its text code and drawable.
 */
public class Emoticon {
    public String name;
    public int resId;

    public Emoticon(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    /** The text code the emoticon stands for in a message. */
    public String getText() {
        return name;
    }

}
