package cn.zenrevik.mod.listenmusic;

/**
 * One song the recogniser heard: the text to search for it, where in the song the recording
 * ended, and how sure the match is.
 */
public class ListenResultBean {

    private String searchname;
    private long play_offset;
    private double rating;

    /**
     * The search text is the song name and singer, then any extra words, space separated.
     */
    public void setSearchname(String songName, String singer, String extra) {
        StringBuilder sb = new StringBuilder();
        if (songName != null) {
            sb.append(songName);
        }
        if (singer != null && singer.length() > 0) {
            sb.append(' ').append(singer);
        }
        if (extra != null && extra.length() > 0) {
            sb.append(' ').append(extra);
        }
        this.searchname = sb.toString().trim();
    }

    public String getSearchname() {
        return searchname;
    }

    public long getPlay_offset() {
        return play_offset;
    }

    public void setPlay_offset(long play_offset) {
        this.play_offset = play_offset;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }
}
