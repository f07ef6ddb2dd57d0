/*
 * Describes one singer's room for the show lists, and can turn itself into a single text string
 * and back so it can travel in a desktop shortcut. getBundleString puts all sixteen fields into a
 * Bundle, writes the Bundle into a Parcel, takes the Parcel's raw bytes and Base64-encodes them.
 * The String constructor runs the same steps in reverse with the same keys. The key strings in
 * both methods must therefore stay in step: a key renamed on one side only reads back as null, 0
 * or 0L.
 */
package cn.zenrevik.show.base.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

/**
 * A singer's room in the show lists.
 */
public class Singer {
    public Singer() {
    }

    /** Rebuilds a singer from getBundleString() (a desktop shortcut's extra). */
    public Singer(String bundleString) {
        Bundle bundle = new Bundle();
        try {
            // NO_WRAP matches the encoder, so the text has no line breaks. Text that is not valid
            // Base64 throws here and lands in the catch.
            byte[] bytes = Base64.decode(bundleString, Base64.NO_WRAP);
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the read position at the end of the data, so it is reset to 0
                // before the Bundle reads from the start.
                parcel.setDataPosition(0);
                bundle.readFromParcel(parcel);
            } finally {
                // Recycled in finally so the pooled Parcel is returned even when reading the
                // Bundle fails.
                parcel.recycle();
            }
        } catch (Exception e) {
            // Any failure to decode keeps the raw input as the name and leaves every other field
            // at its default, so a plain string still yields a Singer instead of an exception.
            name = bundleString;
            return;
        }
        // Keys absent from the bundle give 0 for id and rankStatus and null for the strings.
        id = bundle.getLong("id");
        name = bundle.getString("name");
        curSong = bundle.getString("curSong");
        logo = bundle.getString("logo");
        artPic = bundle.getString("artPic");
        pic = bundle.getString("pic");
        imgPath = bundle.getString("imgPath");
        liveMethod = bundle.getString("liveMethod");
        livestatus = bundle.getString("livestatus");
        onlineCnt = bundle.getString("onlineCnt");
        ownerid = bundle.getString("ownerid");
        rid = bundle.getString("rid");
        richlvl = bundle.getString("richlvl");
        singerlvl = bundle.getString("singerlvl");
        starttm = bundle.getString("starttm");
        rankStatus = bundle.getInt("rankStatus");
    }

    private long id;
    private String name;
    private String curSong;
    private String logo;
    private String artPic;
    private String pic;
    private String imgPath;
    private String liveMethod;
    private String livestatus;
    private String onlineCnt;
    private String ownerid;
    private String rid;
    private String richlvl;
    private String singerlvl;
    private String starttm;
    private int rankStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurSong() {
        return curSong;
    }

    public void setCurSong(String curSong) {
        this.curSong = curSong;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getArtPic() {
        return artPic;
    }

    public void setArtPic(String artPic) {
        this.artPic = artPic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setLiveMethod(String liveMethod) {
        this.liveMethod = liveMethod;
    }

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getOnlineCnt() {
        return onlineCnt;
    }

    public void setOnlineCnt(String onlineCnt) {
        this.onlineCnt = onlineCnt;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRichlvl() {
        return richlvl;
    }

    public void setRichlvl(String richlvl) {
        this.richlvl = richlvl;
    }

    public String getSingerlvl() {
        return singerlvl;
    }

    public void setSingerlvl(String singerlvl) {
        this.singerlvl = singerlvl;
    }

    public String getStarttm() {
        return starttm;
    }

    public void setStarttm(String starttm) {
        this.starttm = starttm;
    }

    public void setRankStatus(int rankStatus) {
        this.rankStatus = rankStatus;
    }

    /** Live when the room's live status is "1" or "2". */
    public boolean isLive() {
        // A null status, or any other value such as "0", is not live.
        return "1".equals(livestatus) || "2".equals(livestatus);
    }

    /** The fields as one string, for a desktop shortcut's extra; read back by Singer(String). */
    public String getBundleString() {
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("name", name);
        bundle.putString("curSong", curSong);
        bundle.putString("logo", logo);
        bundle.putString("artPic", artPic);
        bundle.putString("pic", pic);
        bundle.putString("imgPath", imgPath);
        bundle.putString("liveMethod", liveMethod);
        bundle.putString("livestatus", livestatus);
        bundle.putString("onlineCnt", onlineCnt);
        bundle.putString("ownerid", ownerid);
        bundle.putString("rid", rid);
        bundle.putString("richlvl", richlvl);
        bundle.putString("singerlvl", singerlvl);
        bundle.putString("starttm", starttm);
        bundle.putInt("rankStatus", rankStatus);
        // The Bundle is flattened into a pooled Parcel and its bytes are taken out by marshall
        // before recycle, which is why recycle comes last.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        // NO_WRAP keeps the result on one line, which is the form the constructor's decode
        // expects.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

}
