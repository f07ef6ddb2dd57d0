/*
 * Stand-in for the app's music servers (library lists, search, hot words, song address, lyrics,
 * audio files).
 */
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's music servers: the main API (mobi.s, its query scrambled), the big-set
 * search (s.s), artist info and pictures. Every answer is computed from the catalog of the data
 * folder and the request: lists page by start and count, search filters by the keyword, a
 * song's address points at its audio file on this server.
 */
final class MusicApi {

    /** Host of the audio files and pictures this server hands out (reached through the proxy setting). */
    static final String FILE_HOST = "http://file.tunebox.example";

    private final Catalog catalog;

    MusicApi(Catalog catalog) {
        this.catalog = catalog;
    }

    /** The answer to one mobi.s request (the unscrambled query), or null when the type is unknown. */
    StubServer.Reply mobi(Map<String, String> p) throws IOException {
        String type = p.containsKey("type") ? p.get("type") : "";
        if ("recommend".equals(type) || "librarynew".equals(type) || "library_recommend".equals(type)
                || "library_main".equals(type)) {
            return framed(home());
        }
        if ("pancontent".equals(type)) { // the pan zone: its programs are the albums
            StringBuilder items = new StringBuilder();
            for (Catalog.Album a : catalog.albums) {
                album(items, a);
            }
            StringBuilder sb = xmlHead();
            section(sb, "list", "有声节目", "album", catalog.albums.size(), items);
            return framed(sb.append("</root>\n").toString());
        }
        if ("sublist".equals(type) || "library_sublist".equals(type) || "sub_list".equals(type)
                || "pancontent_sublist".equals(type) || "song_list_info".equals(type)
                || "library_template_area".equals(type) || "library_auto_tag".equals(type)
                || "billboard_info".equals(type)) {
            if ("3".equals(p.get("digest")) && Codec.toLong(p.get("id"), -1) == 0) {
                return framed(artistIndex());
            }
            Catalog.Category category = "5".equals(p.get("digest")) ? catalog.category(Codec.toLong(p.get("id"), -1)) : null;
            if (category != null) {
                return framed(categorySection(category, p, type));
            }
            String[] mvList = "7".equals(p.get("digest")) ? mvList(Codec.toLong(p.get("id"), -1)) : null;
            if (mvList != null) {
                List<Catalog.Song> mvs = new ArrayList<Catalog.Song>();
                for (String rid : mvList[3].split(",")) {
                    mvs.add(catalog.song(Codec.toLong(rid.trim(), -1)));
                }
                return framed(musicSection(mvList[1], withMv(mvs), p, type, "mv"));
            }
            Catalog.SongList list = catalog.list(Codec.toLong(p.get("id"), -1));
            Catalog.Album album = catalog.album(Codec.toLong(p.get("id"), -1));
            if (list == null && "pancontent_sublist".equals(type) && album != null) {
                return framed(musicSection(album.name, catalog.songsOfAlbum(album.name), p, type)); // an album program
            }
            if (list == null) {
                return framedNone();
            }
            return framed(musicSection(list.name, catalog.songsOfList(list), p, type));
        }
        if ("music_list".equals(type)) {
            long id = Codec.toLong(p.get("id"), -1);
            String key = p.containsKey("key") ? p.get("key") : "";
            List<Catalog.Song> songs;
            String name;
            if ("album".equals(key)) {
                Catalog.Album a = catalog.album(id);
                if (a == null) {
                    return framedNone();
                }
                songs = catalog.songsOfAlbum(a.name);
                name = a.name;
            } else if ("radio".equals(key)) {
                Catalog.SongList l = catalog.list(id);
                if (l == null) {
                    return framedNone();
                }
                songs = catalog.songsOfList(l);
                name = l.name;
            } else {
                Catalog.Artist a = catalog.artist(id);
                if (a == null) {
                    return framedNone();
                }
                songs = catalog.songsOfArtist(a.name);
                name = a.name;
            }
            return framed(musicSection(name, songs, p, type));
        }
        if ("library_artist_music_list".equals(type) && "mv".equals(p.get("key"))) {
            Catalog.Artist a = catalog.artist(Codec.toLong(p.get("id"), -1));
            if (a == null) {
                return framedNone();
            }
            return framed(musicSection(a.name, withMv(catalog.songsOfArtist(a.name)), p, type, "mv"));
        }
        if ("library_artist_music_list".equals(type) && "album".equals(p.get("key"))) {
            Catalog.Album a = catalog.album(Codec.toLong(p.get("id"), -1));
            if (a == null) {
                return framedNone();
            }
            return framed(musicSection(a.name, catalog.songsOfAlbum(a.name), p, type));
        }
        if ("library_artist_music_list".equals(type) || "artist_info".equals(type)) {
            Catalog.Artist a = catalog.artist(Codec.toLong(p.get("id"), -1));
            if (a == null) {
                return framedNone();
            }
            return framed(musicSection(a.name, catalog.songsOfArtist(a.name), p, type));
        }
        if ("album_info".equals(type)) {
            Catalog.Album a = catalog.album(Codec.toLong(p.get("id"), -1));
            if (a == null) {
                return framedNone();
            }
            return framed(musicSection(a.name, catalog.songsOfAlbum(a.name), p, type));
        }
        if ("album_list".equals(type) || "library_artist_album_list".equals(type)) {
            Catalog.Artist a = catalog.artist(Codec.toLong(p.get("artist_id"), -1));
            if (a == null) {
                return framedNone();
            }
            List<Catalog.Album> all = catalog.albumsOfArtist(a.name);
            int[] sc = startCount(p, type, all.size());
            StringBuilder sb = xmlHead();
            sb.append("<section type=\"list\" name=\"").append(Codec.xa(a.name)).append("\" start=\"").append(sc[0])
                    .append("\" count=\"").append(sc[1]).append("\" total=\"").append(all.size()).append("\">\n");
            for (Catalog.Album al : Catalog.page(all, sc[0], sc[1])) {
                album(sb, al);
            }
            sb.append("</section>\n</root>\n");
            return framed(sb.toString());
        }
        if ("new_search".equals(type)) {
            return search(p);
        }
        if ("hot_words".equals(type)) {
            StringBuilder sb = new StringBuilder();
            for (String w : catalog.hotWords) {
                sb.append(w).append('\n');
            }
            return StubServer.Reply.text(sb.toString());
        }
        if ("tips".equals(type)) {
            return tips(p.containsKey("word") ? p.get("word") : "");
        }
        if ("convert_url2".equals(type)) {
            Catalog.Song s = catalog.song(Codec.toLong(p.get("rid"), -1));
            if (s == null) {
                return StubServer.Reply.notFound();
            }
            String sig = String.valueOf(s.rid * 7 + 1);
            // br asks a bitrate ("128kmp3"): the song's highest level not above it, else its lowest
            String br = p.containsKey("br") ? p.get("br").replaceAll("\\D.*", "") : "";
            int kbps = KBPS[0];
            for (int k : KBPS) {
                kbps = k <= Codec.toInt(br, 0) ? k : kbps;
            }
            String body = "format=wav\r\nbitrate=" + kbps + "\r\nurl=" + FILE_HOST + "/audio/" + s.rid + ".wav?kbps="
                    + kbps + "\r\nsig=" + sig + "\r\n";
            return StubServer.Reply.text(body);
        }
        if ("convert_mv_url2".equals(type)) {
            Catalog.Song s = catalog.song(Codec.toLong(p.get("rid"), -1));
            if (s == null) {
                return StubServer.Reply.notFound();
            }
            String body = "format=mp4\r\nbitrate=400\r\nurl=" + FILE_HOST + "/mv/" + s.rid + ".mp4\r\nsig="
                    + (s.rid * 7 + 1) + "\r\n";
            return StubServer.Reply.text(body);
        }
        if ("lyric".equals(type)) {
            return lyric(p);
        }
        return null;
    }

    /**
     * The library home page: the banners of home.txt, the catalog's song lists, the charts, the
     * artists, albums and newest songs, then the MVs, radio stations and the pan zone's entry.
     */
    private String home() throws IOException {
        StringBuilder sb = xmlHead();
        homeSection(sb, "banner", "banner", "Featured");
        StringBuilder items = new StringBuilder();
        for (Catalog.SongList l : catalog.lists) {
            songList(items, l);
        }
        section(sb, "square", "Song lists", "list", catalog.lists.size(), items);
        homeSection(sb, "chart", "list", "Charts");
        items = new StringBuilder();
        for (Catalog.Artist a : catalog.artists) {
            artist(items, a);
        }
        section(sb, "artistlist", "Artists", "artist", catalog.artists.size(), items);
        items = new StringBuilder();
        for (Catalog.Album a : catalog.albums) {
            album(items, a);
        }
        section(sb, "list", "Albums", "album", catalog.albums.size(), items);
        List<Catalog.Song> newest = Catalog.page(catalog.songs, 0, 10);
        items = new StringBuilder();
        for (Catalog.Song s : newest) {
            music(items, s);
        }
        section(sb, "music", "New songs", "music", newest.size(), items);
        homeSection(sb, "mv", "mv", "MVs");
        homeSection(sb, "radio", "list", "Radio");
        homeSection(sb, "pan", "list", "有声专区");
        sb.append("</root>\n");
        return sb.toString();
    }

    /** A home section holding n items; its id (the label) gives it a header with its name on the page. */
    private static void section(StringBuilder sb, String type, String name, String label, int n, CharSequence items) {
        sb.append("<section type=\"").append(type).append("\" id=\"").append(label).append("\" name=\"").append(name)
                .append("\" label=\"").append(label).append("\" start=\"0\" count=\"").append(n).append("\" total=\"")
                .append(n).append("\">\n").append(items).append("</section>\n");
    }

    /**
     * One home section of home.txt (section, element, id): banners hold song lists and albums,
     * charts Billboards of lists, MVs songs' MVs (mvs.txt) and MV lists (mvlists.txt), radio stations the lists
     * they play (radio_id; listencnt: their songs), pan the entry to the pan zone. No section when home.txt
     * names none that the catalog holds.
     */
    private void homeSection(StringBuilder sb, String section, String type, String name) throws IOException {
        StringBuilder items = new StringBuilder();
        int n = 0;
        for (String[] f : catalog.rows("home.txt", 3)) {
            long id = Codec.toLong(f[2], -1);
            Catalog.SongList l = catalog.list(id);
            if (!section.equals(f[0])) {
                continue;
            } else if ("album".equals(f[1]) && catalog.album(id) != null) {
                album(items, catalog.album(id));
            } else if ("mv".equals(f[1]) && catalog.song(id) != null && mvQuality(id) != null) {
                mv(items, catalog.song(id));
            } else if ("mvpl".equals(f[1]) && mvList(id) != null) {
                String[] m = mvList(id);
                items.append("<mvpl id=\"").append(id).append("\" name=\"").append(Codec.xa(m[1])).append("\" info=\"")
                        .append(Codec.xa(m[2])).append("\" digest=\"7\" img=\"").append(FILE_HOST).append("/pic/mvpl/")
                        .append(id).append(".png\" small_img=\"").append(FILE_HOST).append("/pic/mvpl/").append(id).append(".png\"/>\n");
            } else if ("pancontent".equals(f[1])) { // the way into the pan zone, named as its section
                items.append("<pancontent id=\"").append(id).append("\" name=\"").append(name).append("\" info=\"")
                        .append(catalog.albums.size()).append("档节目\" digest=\"41\" img=\"").append(FILE_HOST)
                        .append("/pic/pan/").append(id).append(".png\"/>\n");
            } else if (l == null) {
                continue;
            } else if ("Songlist".equals(f[1])) {
                songList(items, l);
            } else if ("Billboard".equals(f[1]) || "radio".equals(f[1])) {
                // a radio's radio_id is the list it plays, a chart's the number of its songs
                items.append('<').append(f[1]).append(" id=\"").append(l.id).append("\" radio_id=\"")
                        .append("radio".equals(f[1]) ? l.id : l.rids.size()).append("\" listencnt=\"").append(l.rids.size())
                        .append("\" name=\"").append(Codec.xa(l.name)).append("\" desc=\"").append(Codec.xa(l.desc))
                        .append("\" digest=\"2\" img=\"").append(FILE_HOST).append("/pic/list/").append(l.id)
                        .append(".png\" small_img=\"").append(FILE_HOST).append("/pic/list/").append(l.id).append(".png\"/>\n");
            } else {
                continue;
            }
            n++;
        }
        if (n > 0) {
            section(sb, type, name, section, n, items);
        }
    }

    /**
     * start and count of a page: the online list types (library_*, ...) count start in pages, the
     * older quku types in items.
     */
    private static int[] startCount(Map<String, String> p, String type, int total) {
        int count = Codec.toInt(p.get("count"), total);
        int start = Codec.toInt(p.get("start"), 0);
        boolean pages = type.startsWith("library_") || type.endsWith("_info") || type.startsWith("pancontent");
        if (pages) {
            start = start * count;
        }
        return new int[]{start, count};
    }

    private String musicSection(String name, List<Catalog.Song> all, Map<String, String> p, String type) throws IOException {
        return musicSection(name, all, p, type, "music");
    }

    /** A page of songs as a section of the given type: music, or mv (the songs' MVs). */
    private String musicSection(String name, List<Catalog.Song> all, Map<String, String> p, String type, String section)
            throws IOException {
        int[] sc = startCount(p, type, all.size());
        List<Catalog.Song> page = Catalog.page(all, sc[0], sc[1]);
        StringBuilder sb = xmlHead();
        sb.append("<section type=\"").append(section).append("\" name=\"").append(Codec.xa(name)).append("\" label=\"")
                .append(section).append("\" start=\"").append(sc[0]).append("\" count=\"").append(page.size())
                .append("\" total=\"").append(all.size()).append("\">\n");
        for (Catalog.Song s : page) {
            if ("mv".equals(section)) {
                mv(sb, s);
            } else {
                music(sb, s);
            }
        }
        sb.append("</section>\n</root>\n");
        return sb.toString();
    }

    /** All artists, one section per initial letter (A-Z; other initials under '#'), the letter as its index. */
    private String artistIndex() throws IOException {
        java.util.TreeMap<String, List<Catalog.Artist>> byLetter = new java.util.TreeMap<String, List<Catalog.Artist>>();
        for (Catalog.Artist a : catalog.artists) {
            char c = Character.toUpperCase(a.name.charAt(0));
            String letter = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
            if (!byLetter.containsKey(letter)) {
                byLetter.put(letter, new ArrayList<Catalog.Artist>());
            }
            byLetter.get(letter).add(a);
        }
        StringBuilder sb = xmlHead();
        for (Map.Entry<String, List<Catalog.Artist>> e : byLetter.entrySet()) {
            sb.append("<section type=\"artistlist\" name=\"").append(e.getKey()).append("\" label=\"").append(e.getKey())
                    .append("\" index=\"").append(e.getKey()).append("\" start=\"0\" count=\"").append(e.getValue().size()).append("\" total=\"")
                    .append(e.getValue().size()).append("\">\n");
            for (Catalog.Artist a : e.getValue()) {
                artist(sb, a);
            }
            sb.append("</section>\n");
        }
        sb.append("</root>\n");
        return sb.toString();
    }

    /**
     * basedata.s (query plain): the header data of an artist, album, song list or chart page, as
     * JSON computed from the catalog: get_artist_info {name, desc, big_pic, counts},
     * get_album_info {name, artist, desc, big_pic}, get_songlist_info {sl_data: {...}},
     * get_bang_info {bang_data: {...}}; 404 for an unknown id.
     */
    StubServer.Reply baseData(Map<String, String> p) {
        String type = p.containsKey("type") ? p.get("type") : "";
        long id = Codec.toLong(p.get("id"), -1);
        String json = null;
        if ("get_artist_info".equals(type) && catalog.artist(id) != null) {
            Catalog.Artist a = catalog.artist(id);
            int songs = catalog.songsOfArtist(a.name).size();
            int albums = catalog.albumsOfArtist(a.name).size();
            json = "{\"id\":" + id + ",\"name\":" + Codec.js(a.name) + ",\"desc\":"
                    + Codec.js(a.name + "，" + songs + "首歌曲，" + albums + "张专辑。") + ",\"big_pic\":"
                    + Codec.js(FILE_HOST + "/pic/artist/" + id + ".png") + ",\"musiccnt\":" + songs + ",\"albumcnt\":"
                    + albums + "}";
        } else if ("get_album_info".equals(type) && catalog.album(id) != null) {
            Catalog.Album a = catalog.album(id);
            json = "{\"id\":" + id + ",\"name\":" + Codec.js(a.name) + ",\"artist\":" + Codec.js(a.artist)
                    + ",\"desc\":" + Codec.js(a.artist + "《" + a.name + "》，" + a.publish + "发行，"
                    + catalog.songsOfAlbum(a.name).size() + "首歌曲。") + ",\"big_pic\":"
                    + Codec.js(FILE_HOST + "/pic/album/" + id + ".png") + "}";
        } else if (("get_songlist_info".equals(type) || "get_bang_info".equals(type)) && catalog.list(id) != null) {
            Catalog.SongList l = catalog.list(id);
            json = "{\"" + ("get_bang_info".equals(type) ? "bang_data" : "sl_data") + "\":{\"id\":" + id
                    + ",\"name\":" + Codec.js(l.name) + ",\"desc\":" + Codec.js(l.desc) + ",\"big_pic\":"
                    + Codec.js(FILE_HOST + "/pic/list/" + id + ".png") + "}}";
        }
        return json == null ? StubServer.Reply.notFound() : StubServer.Reply.text(json);
    }

    /** A category: its song lists, paged. */
    private String categorySection(Catalog.Category c, Map<String, String> p, String type) {
        List<Catalog.SongList> all = new ArrayList<Catalog.SongList>();
        for (long id : c.lists) {
            if (catalog.list(id) != null) {
                all.add(catalog.list(id));
            }
        }
        int[] sc = startCount(p, type, all.size());
        List<Catalog.SongList> page = Catalog.page(all, sc[0], sc[1]);
        StringBuilder sb = xmlHead();
        sb.append("<section type=\"list\" name=\"").append(Codec.xa(c.name)).append("\" label=\"list\" start=\"")
                .append(sc[0]).append("\" count=\"").append(page.size()).append("\" total=\"").append(all.size())
                .append("\">\n");
        for (Catalog.SongList l : page) {
            songList(sb, l);
        }
        sb.append("</section>\n</root>\n");
        return sb.toString();
    }

    private void songList(StringBuilder sb, Catalog.SongList l) {
        sb.append("<Songlist id=\"").append(l.id).append("\" name=\"").append(Codec.xa(l.name))
                .append("\" desc=\"").append(Codec.xa(l.desc)).append("\" info=\"").append(l.rids.size())
                .append("\" digest=\"8\" img=\"").append(FILE_HOST).append("/pic/list/").append(l.id)
                .append(".png\" small_img=\"").append(FILE_HOST).append("/pic/list/").append(l.id)
                .append(".png\"/>\n");
    }

    private static StringBuilder xmlHead() {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root title=\"\" cachetime=\"0\">\n");
    }

    private void music(StringBuilder sb, Catalog.Song s) throws IOException {
        String mv = mvQuality(s.rid);
        sb.append("<music rid=\"").append(s.rid).append("\" name=\"").append(Codec.xa(s.name)).append("\" artist=\"")
                .append(Codec.xa(s.artist)).append("\" album=\"").append(Codec.xa(s.album)).append("\" duration=\"")
                .append(s.duration).append("\" format=\"wav\" hot=\"0\" res=\"\" mvflag=\"").append(MineApi.freeFlag(catalog, s.rid))
                .append(mv == null ? "" : "\" mvquality=\"" + mv)
                .append("\" minfo=\"").append(minfo(s)).append("\"/>\n");
    }

    /** The levels of every song's audio (fluent, high, perfect) and their bitrates: 8-bit mono WAVs of kbps * 125 samples a second. */
    private static final String[] LEVELS = {"s", "h", "p"};
    private static final int[] KBPS = {48, 128, 320};

    /** A song's qualities as the app reads them (minfo): level, bitrate, format and size in bytes of each, joined by ';'. */
    private static String minfo(Catalog.Song s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LEVELS.length; i++) {
            sb.append(i > 0 ? ";" : "").append("level:").append(LEVELS[i]).append(",bitrate:").append(KBPS[i])
                    .append(",format:wav,size:").append(KBPS[i] * 125L * s.duration + 44);
        }
        return sb.toString();
    }

    /** A song's MV: its file as res, its qualities (mvs.txt) as mvquality. */
    private void mv(StringBuilder sb, Catalog.Song s) throws IOException {
        sb.append("<mv rid=\"").append(s.rid).append("\" name=\"").append(Codec.xa(s.name))
                .append("\" artist=\"").append(Codec.xa(s.artist)).append("\" album=\"").append(Codec.xa(s.album))
                .append("\" duration=\"").append(s.duration).append("\" res=\"").append(FILE_HOST).append("/mv/")
                .append(s.rid).append(".mp4\" img=\"").append(FILE_HOST).append("/pic/mv/").append(s.rid)
                .append(".png\" mvquality=\"").append(mvQuality(s.rid)).append("\"/>\n");
    }

    /** The qualities of a song's MV (mvs.txt: MP4L low, MP4 high, joined by '|'), or null when it has none. */
    private String mvQuality(long rid) throws IOException {
        for (String[] f : catalog.rows("mvs.txt", 2)) {
            if (Codec.toLong(f[0], -1) == rid) {
                return f[1];
            }
        }
        return null;
    }

    /** The songs that have an MV, in their order. */
    private List<Catalog.Song> withMv(List<Catalog.Song> songs) throws IOException {
        List<Catalog.Song> out = new ArrayList<Catalog.Song>();
        for (Catalog.Song s : songs) {
            if (s != null && mvQuality(s.rid) != null) {
                out.add(s);
            }
        }
        return out;
    }

    /** An MV list of mvlists.txt (id, name, description, rids), or null. */
    private String[] mvList(long id) throws IOException {
        for (String[] f : catalog.rows("mvlists.txt", 4)) {
            if (Codec.toLong(f[0], -1) == id) {
                return f;
            }
        }
        return null;
    }

    private void artist(StringBuilder sb, Catalog.Artist a) throws IOException {
        int songs = catalog.songsOfArtist(a.name).size();
        int albums = catalog.albumsOfArtist(a.name).size();
        sb.append("<artist id=\"").append(a.id).append("\" name=\"").append(Codec.xa(a.name)).append("\" digest=\"")
                .append(Codec.xa(a.name)).append("\" albumcnt=\"").append(albums).append("\" musiccnt=\"").append(songs)
                .append("\" mvcnt=\"").append(withMv(catalog.songsOfArtist(a.name)).size()).append("\" radio_id=\"").append(albums).append("\" img=\"").append(FILE_HOST)
                .append("/pic/artist/").append(a.id).append(".png\" small_img=\"").append(FILE_HOST)
                .append("/pic/artist/").append(a.id).append(".png\"/>\n");
    }

    /** An album: its singer's id as artist_id, its songs as hot and in desc (what the pan zone shows of an album program). */
    private void album(StringBuilder sb, Catalog.Album a) {
        int songs = catalog.songsOfAlbum(a.name).size();
        Catalog.Artist artist = catalog.artistByName(a.artist);
        sb.append("<album id=\"").append(a.id).append("\" name=\"").append(Codec.xa(a.name)).append("\" artist=\"")
                .append(Codec.xa(a.artist)).append("\" artist_id=\"").append(artist == null ? 0 : artist.id)
                .append("\" publish=\"").append(Codec.xa(a.publish)).append("\" hot=\"").append(songs)
                .append("\" desc=\"").append(Codec.xa(a.artist)).append("，").append(songs).append("首\" digest=\"13\" img=\"")
                .append(FILE_HOST).append("/pic/album/").append(a.id).append(".png\" small_img=\"").append(FILE_HOST)
                .append("/pic/album/").append(a.id).append(".png\"/>\n");
    }

    /** rcm.../rec.s (devid, uid): the songs recommended for offline listening, a JSON array. */
    StubServer.Reply offlineRecommend() {
        StringBuilder sb = new StringBuilder("[");
        for (Catalog.Song song : catalog.songs) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append("{\"musicrid\":").append(song.rid)
                    .append(",\"name\":\"").append(song.name.replace("\"", "&quot;"))
                    .append("\",\"artist\":\"").append(song.artist.replace("\"", "&quot;"))
                    .append("\",\"album\":\"").append(song.album.replace("\"", "&quot;"))
                    .append("\",\"formats\":\"WAV\"}");
        }
        return StubServer.Reply.text(sb.append(']').toString());
    }

    /**
     * rcm.../rcm?cmd=rcm_sim_pl (rid, plnum, musicnum): what is like the song, as JSON: "playlist",
     * the song lists holding it (at most plnum); "music", the other songs of its artist (at most
     * musicnum). An unknown rid gets two empty arrays.
     */
    StubServer.Reply similar(Map<String, String> p) throws IOException {
        Catalog.Song song = catalog.song(Codec.toLong(p.get("rid"), -1));
        int plnum = Codec.toInt(p.get("plnum"), 10);
        int musicnum = Codec.toInt(p.get("musicnum"), 10);
        StringBuilder sb = new StringBuilder("{\"playlist\":[");
        int n = 0;
        for (Catalog.SongList l : catalog.lists) {
            if (song == null || n >= plnum || !l.rids.contains(song.rid)) {
                continue;
            }
            sb.append(n++ > 0 ? "," : "").append("{\"sourceid\":\"").append(l.id).append("\",\"name\":")
                    .append(json(l.name)).append(",\"pic\":\"").append(FILE_HOST).append("/pic/list/").append(l.id)
                    .append(".png\",\"disname\":").append(json(l.name)).append(",\"info\":").append(json(l.desc))
                    .append(",\"digest\":\"8\",\"extend\":\"\",\"isnew\":\"0\"}");
        }
        sb.append("],\"music\":[");
        n = 0;
        for (Catalog.Song s : song == null ? new ArrayList<Catalog.Song>() : catalog.songsOfArtist(song.artist)) {
            if (s.rid == song.rid || n >= musicnum) {
                continue;
            }
            sb.append(n++ > 0 ? "," : "").append("{\"musicrid\":").append(s.rid).append(",\"name\":")
                    .append(json(s.name)).append(",\"artist\":").append(json(s.artist))
                    .append(",\"online\":1,\"duration\":").append(s.duration)
                    .append(",\"formats\":\"WAV\",\"hasmv\":").append(mvQuality(s.rid) == null ? 0 : 1)
                    .append(",\"minfo\":\"").append(minfo(s)).append("\",\"copyright\":0}");
        }
        return StubServer.Reply.text(sb.append("]}").toString());
    }

    /**
     * artistpicserver.../pic.web?type=big_pic or rid_pic, content=list (rid, else name or artist):
     * the addresses of the singer's three pictures, {"array":[{"url":...}]}; an unknown singer gets
     * an empty array.
     */
    StubServer.Reply artistPictures(Map<String, String> p) {
        Catalog.Song song = catalog.song(Codec.toLong(p.get("rid"), -1));
        Catalog.Artist a = catalog.artistByName(song != null ? song.artist
                : p.containsKey("artist") ? p.get("artist") : p.get("name"));
        StringBuilder sb = new StringBuilder("{\"array\":[");
        for (int i = 1; a != null && i <= 3; i++) {
            sb.append(i > 1 ? "," : "").append("{\"url\":\"http://artistpicserver.tunebox.example/star/")
                    .append(a.id).append('_').append(i).append(".png\"}");
        }
        return StubServer.Reply.text(sb.append("]}").toString());
    }

    /**
     * artistpicserver.../star/ID_N.png: a singer's picture, 64x64 in the colour of the path with a
     * grain drawn from it (a picture of some kilobytes, as the app keeps only those over 1 KB).
     */
    static byte[] artistPicture(String path) {
        int w = 64;
        int h = 64;
        int seed = path.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        java.util.Random grain = new java.util.Random(seed);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w * 3; x++) {
                int base = 64 + ((seed >> (8 * (x % 3))) & 0x7f);
                raw[y * (1 + w * 3) + 1 + x] = (byte) (base + grain.nextInt(32));
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13);
        ihdr.putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        StubServer.chunk(out, "IHDR", ihdr.array());
        StubServer.chunk(out, "IDAT", Codec.deflate(raw));
        StubServer.chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static StubServer.Reply framed(String xml) {
        return StubServer.Reply.bytes(Codec.frame(xml, String.valueOf(xml.length())), "application/octet-stream");
    }

    private static StubServer.Reply framedNone() {
        return StubServer.Reply.text("TP=none\r\n");
    }

    private static List<Catalog.Song> songHits(List<Catalog.Song> songs, String word) {
        List<Catalog.Song> hits = new ArrayList<Catalog.Song>();
        for (Catalog.Song s : songs) {
            if (!word.isEmpty() && songMatches(s, word)) {
                hits.add(s);
            }
        }
        return hits;
    }

    /** A song holds the keyword when each of its words ("song artist") is in its name, artist or album. */
    private static boolean songMatches(Catalog.Song s, String word) {
        for (String w : word.split("\\s+")) {
            if (!(Catalog.matches(s.name, w) || Catalog.matches(s.artist, w) || Catalog.matches(s.album, w))) {
                return false;
            }
        }
        return true;
    }

    /** new_search: the catalog filtered by the keyword, paged by pn (page index) and rn, zipped JSON. */
    private StubServer.Reply search(Map<String, String> p) throws IOException {
        String word = p.containsKey("word") ? p.get("word").trim() : "";
        String mode = p.containsKey("mode") ? p.get("mode") : "all";
        int rn = Codec.toInt(p.get("rn"), 30);
        int start = Codec.toInt(p.get("pn"), 0) * rn;
        StringBuilder sb = new StringBuilder("{");
        if ("artist".equals(mode)) {
            List<Catalog.Artist> hits = new ArrayList<Catalog.Artist>();
            for (Catalog.Artist a : catalog.artists) {
                if (!word.isEmpty() && Catalog.matches(a.name, word)) {
                    hits.add(a);
                }
            }
            sb.append("\"total\":").append(hits.size()).append(",\"artists\":[");
            String sep = "";
            for (Catalog.Artist a : Catalog.page(hits, start, rn)) {
                sb.append(sep).append("{\"id\":").append(a.id).append(",\"name\":").append(Codec.js(a.name))
                        .append(",\"pic\":").append(Codec.js(FILE_HOST + "/pic/artist/" + a.id + ".png"))
                        .append(",\"songs\":").append(catalog.songsOfArtist(a.name).size()).append(",\"albums\":")
                        .append(Codec.js(String.valueOf(catalog.albumsOfArtist(a.name).size())))
                        .append(",\"mvs\":0}");
                sep = ",";
            }
            sb.append("]");
        } else if ("album".equals(mode)) {
            List<Catalog.Album> hits = new ArrayList<Catalog.Album>();
            for (Catalog.Album a : catalog.albums) {
                if (!word.isEmpty() && (Catalog.matches(a.name, word) || Catalog.matches(a.artist, word))) {
                    hits.add(a);
                }
            }
            sb.append("\"total\":").append(hits.size()).append(",\"albums\":[");
            String sep = "";
            for (Catalog.Album a : Catalog.page(hits, start, rn)) {
                sb.append(sep).append("{\"id\":").append(a.id).append(",\"name\":").append(Codec.js(a.name))
                        .append(",\"artist\":").append(Codec.js(a.artist)).append(",\"pic\":")
                        .append(Codec.js(FILE_HOST + "/pic/album/" + a.id + ".png")).append(",\"publish\":")
                        .append(Codec.js(a.publish)).append("}");
                sep = ",";
            }
            sb.append("]");
        } else if ("mv".equals(mode)) {
            List<Catalog.Song> hits = songHits(withMv(catalog.songs), word);
            sb.append("\"total\":").append(hits.size()).append(",\"mvs\":[");
            String sep = "";
            for (Catalog.Song s : Catalog.page(hits, start, rn)) {
                sb.append(sep).append("{\"id\":").append(s.rid).append(",\"name\":").append(Codec.js(s.name))
                        .append(",\"artist\":").append(Codec.js(s.artist)).append(",\"album\":")
                        .append(Codec.js(s.album)).append(",\"duration\":").append(s.duration).append(",\"pic\":")
                        .append(Codec.js(FILE_HOST + "/pic/mv/" + s.rid + ".png")).append(",\"res\":")
                        .append(Codec.js(FILE_HOST + "/mv/" + s.rid + ".mp4")).append(",\"mvquality\":")
                        .append(Codec.js(mvQuality(s.rid))).append("}");
                sep = ",";
            }
            sb.append("]");
        } else {
            List<Catalog.Song> hits = songHits(catalog.songs, word);
            sb.append("\"total\":").append(hits.size()).append(",\"songs\":[");
            String sep = "";
            for (Catalog.Song s : Catalog.page(hits, start, rn)) {
                sb.append(sep).append("{\"id\":").append(s.rid).append(",\"name\":").append(Codec.js(s.name))
                        .append(",\"artist\":").append(Codec.js(s.artist)).append(",\"album\":")
                        .append(Codec.js(s.album)).append(",\"duration\":").append(s.duration)
                        .append(",\"mvflag\":").append(MineApi.freeFlag(catalog, s.rid)).append(",\"minfo\":\"")
                        .append(minfo(s)).append("\",\"mvquality\":").append(Codec.js(mvQuality(s.rid))).append("}");
                sep = ",";
            }
            sb.append("]");
        }
        sb.append("}");
        return StubServer.Reply.bytes(Codec.zipped(sb.toString()), "application/octet-stream");
    }

    /** Suggestions: song names, artists and albums holding the word, "word\tsearches\tresults" a line. */
    private StubServer.Reply tips(String word) {
        StringBuilder sb = new StringBuilder();
        List<String> seen = new ArrayList<String>();
        if (!word.trim().isEmpty()) {
            for (Catalog.Song s : catalog.songs) {
                for (String t : new String[]{s.name, s.artist, s.album}) {
                    if (Catalog.matches(t, word.trim()) && !seen.contains(t)) {
                        seen.add(t);
                        int results = 0;
                        for (Catalog.Song o : catalog.songs) {
                            if (Catalog.matches(o.name, t) || Catalog.matches(o.artist, t) || Catalog.matches(o.album, t)) {
                                results++;
                            }
                        }
                        sb.append(t).append('\t').append(0).append('\t').append(results).append('\n');
                    }
                }
            }
        }
        return StubServer.Reply.text(sb.toString());
    }

    /** The LRC text of the song by rid, else by song name and artist; not found when the data has none. */
    private StubServer.Reply lyric(Map<String, String> p) throws IOException {
        Catalog.Song song = catalog.song(Codec.toLong(p.get("rid"), -1));
        if (song == null) {
            String name = p.containsKey("songname") ? p.get("songname") : "";
            String artist = p.containsKey("artist") ? p.get("artist") : "";
            for (Catalog.Song s : catalog.songs) {
                if (s.name.equalsIgnoreCase(name) && (artist.isEmpty() || s.artist.equalsIgnoreCase(artist))) {
                    song = s;
                    break;
                }
            }
        }
        String lrc = song == null ? null : catalog.text("lyrics/" + song.rid + ".lrc");
        if (lrc == null) {
            return StubServer.Reply.notFound();
        }
        return StubServer.Reply.text(lrc);
    }

    /** The big-set search (s.s?KEYWORD&tset=...): plain JSON {"sets":[{type,id,name,pic}]}. */
    StubServer.Reply bigSet(String rawQuery) {
        String word = "";
        if (rawQuery != null) {
            String first = rawQuery.split("&")[0];
            word = first.contains("=") ? "" : Codec.decode(first).trim();
        }
        StringBuilder sb = new StringBuilder("{\"sets\":[");
        String sep = "";
        if (!word.isEmpty()) {
            for (Catalog.Artist a : catalog.artists) {
                if (Catalog.matches(a.name, word)) {
                    sb.append(sep).append("{\"type\":\"artist\",\"id\":").append(a.id).append(",\"name\":")
                            .append(Codec.js(a.name)).append(",\"pic\":")
                            .append(Codec.js(FILE_HOST + "/pic/artist/" + a.id + ".png")).append("}");
                    sep = ",";
                }
            }
            for (Catalog.Album a : catalog.albums) {
                if (Catalog.matches(a.name, word)) {
                    sb.append(sep).append("{\"type\":\"album\",\"id\":").append(a.id).append(",\"name\":")
                            .append(Codec.js(a.name)).append(",\"pic\":")
                            .append(Codec.js(FILE_HOST + "/pic/album/" + a.id + ".png")).append("}");
                    sep = ",";
                }
            }
            for (Catalog.SongList l : catalog.lists) {
                if (Catalog.matches(l.name, word)) {
                    sb.append(sep).append("{\"type\":\"Songlist\",\"id\":").append(l.id).append(",\"name\":")
                            .append(Codec.js(l.name)).append(",\"pic\":")
                            .append(Codec.js(FILE_HOST + "/pic/list/" + l.id + ".png")).append("}");
                    sep = ",";
                }
            }
        }
        sb.append("]}");
        return StubServer.Reply.bytes(sb.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** An MV file path (/mv/RID.mp4): the song's audio stands in for the video, or null when no such song. */
    byte[] mv(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return audio("/audio/" + (dot < 0 ? name : name.substring(0, dot)) + ".wav", 64);
    }

    /** An audio file path (/audio/RID.wav, ?kbps=N: 8-bit mono at N * 125 Hz, 64 without): the song's tone for its duration, or null when no such song. */
    byte[] audio(String path, int kbps) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.endsWith(".wav")) {
            return null;
        }
        Catalog.Song s = catalog.song(Codec.toLong(name.substring(0, name.length() - 4), -1));
        return s == null ? null : Codec.wav(s.tone, s.duration, kbps * 125);
    }
}
