/*
 * Holds the stream fields as strings, set one by one and null until set; nothing here combines the
 * url with md5, op or tm, or checks them against each other.
 */
package cn.zenrevik.show.base.bean;

/**
 * Stream of a room: url and the signed parameters from the enter-room reply.
 */
public class LiveInfo {
    private String id;
    private String md5;
    private String op;
    private String tm;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
