/*
 * Holds one fan as five strings that are set field by field and can all be read back. The levels
 * stay strings, so callers convert them before comparing, and any field never set reads as null.
 */
package cn.zenrevik.show.base.bean;

/**
 * A fan of the current user.
 */
public class MyFansInfo {
    private String uid;
    private String picPath;
    private String singerlvl;
    private String richlvl;
    private String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getSingerlvl() {
        return singerlvl;
    }

    public void setSingerlvl(String singerlvl) {
        this.singerlvl = singerlvl;
    }

    public String getRichlvl() {
        return richlvl;
    }

    public void setRichlvl(String richlvl) {
        this.richlvl = richlvl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
