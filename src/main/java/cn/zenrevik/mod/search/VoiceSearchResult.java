package cn.zenrevik.mod.search;

/**
 * What a spoken search asked for: a plain keyword, or a song and/or artist, and the spoken text.
 */
public class VoiceSearchResult {

    private String key;
    private String song;
    private String artist;
    private String content;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
