/*
 * A plain holder of three strings filled through setters; of the three, only the comment can be
 * read back, and each field is null until set.
 */
package cn.zenrevik.show.base.bean;

/**
 * One pay configuration item.
 */
public class ConfigInfo {
    private String configid;
    private String configname;
    private String comment;

    public void setConfigid(String configid) {
        this.configid = configid;
    }

    public void setConfigname(String configname) {
        this.configname = configname;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
