package cn.zenrevik.mod.pancontent;

/**
 * One followed program (an audio album of the pan-content area): how many tracks it had when
 * added (latest), when last looked at (latestCheck), and where listening stopped.
 */
public class ProgramInfo {

    private long id;
    private String name;
    private String artist;
    private int artistiId;
    private String imageUrl;
    private String imagePath;
    private String psrc;
    private int latest;
    private int latestCheck;
    private String listenname;
    private int listentime = -1;
    private long listenrid;
    /** Marked in the edit list. */
    private boolean checked;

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

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getArtistiId() {
        return artistiId;
    }

    public void setArtistiId(int artistiId) {
        this.artistiId = artistiId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPsrc() {
        return psrc;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    public int getLatest() {
        return latest;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public int getLatestCheck() {
        return latestCheck;
    }

    public void setLatestCheck(int latestCheck) {
        this.latestCheck = latestCheck;
    }

    /** Name of the track where listening stopped. */
    public String getListenname() {
        return listenname;
    }

    public void setListenname(String listenname) {
        this.listenname = listenname;
    }

    /** Position in that track, in milliseconds; -1 when never listened. */
    public int getListentime() {
        return listentime;
    }

    public void setListentime(int listentime) {
        this.listentime = listentime;
    }

    public long getListenrid() {
        return listenrid;
    }

    public void setListenrid(long listenrid) {
        this.listenrid = listenrid;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
