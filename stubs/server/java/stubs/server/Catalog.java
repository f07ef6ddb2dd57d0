/*
 * Stand-in for the app's servers: the data folder they answer from.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's servers: the data the replacement server answers from, read from the
 * plain text files of its data folder (stubs/server/data). Every file holds one record a line,
 * fields separated by tabs; lines starting with '#' and empty lines are skipped.
 */
final class Catalog {

    /** One song of songs.txt: rid, name, artist, album, duration in seconds, tone in Hz. */
    static final class Song {
        long rid;
        String name;
        String artist;
        String album;
        int duration;
        int tone;
    }

    /** One artist of artists.txt: id, name. */
    static final class Artist {
        long id;
        String name;
    }

    /** One album of albums.txt: id, name, artist, publish date. */
    static final class Album {
        long id;
        String name;
        String artist;
        String publish;
    }

    /** One song list of lists.txt: id, name, description, the rids of its songs. */
    static final class SongList {
        long id;
        String name;
        String desc;
        final List<Long> rids = new ArrayList<Long>();
    }

    /** One category of categories.txt: id, name, the ids of its song lists. */
    static final class Category {
        long id;
        String name;
        final List<Long> lists = new ArrayList<Long>();
    }

    final File dir;
    final List<Song> songs = new ArrayList<Song>();
    final List<Artist> artists = new ArrayList<Artist>();
    final List<Album> albums = new ArrayList<Album>();
    final List<SongList> lists = new ArrayList<SongList>();
    final List<String> hotWords = new ArrayList<String>();
    final List<Category> categories = new ArrayList<Category>();

    Catalog(File dir) throws IOException {
        this.dir = dir;
        for (String[] f : rows("songs.txt", 6)) {
            Song s = new Song();
            s.rid = Long.parseLong(f[0]);
            s.name = f[1];
            s.artist = f[2];
            s.album = f[3];
            s.duration = Integer.parseInt(f[4]);
            s.tone = Integer.parseInt(f[5]);
            songs.add(s);
        }
        for (String[] f : rows("artists.txt", 2)) {
            Artist a = new Artist();
            a.id = Long.parseLong(f[0]);
            a.name = f[1];
            artists.add(a);
        }
        for (String[] f : rows("albums.txt", 4)) {
            Album a = new Album();
            a.id = Long.parseLong(f[0]);
            a.name = f[1];
            a.artist = f[2];
            a.publish = f[3];
            albums.add(a);
        }
        for (String[] f : rows("lists.txt", 4)) {
            SongList l = new SongList();
            l.id = Long.parseLong(f[0]);
            l.name = f[1];
            l.desc = f[2];
            for (String rid : f[3].split(",")) {
                if (!rid.trim().isEmpty()) {
                    l.rids.add(Long.parseLong(rid.trim()));
                }
            }
            lists.add(l);
        }
        for (String[] f : rows("categories.txt", 3)) {
            Category c = new Category();
            c.id = Long.parseLong(f[0]);
            c.name = f[1];
            for (String id : f[2].split(",")) {
                if (!id.trim().isEmpty()) {
                    c.lists.add(Long.parseLong(id.trim()));
                }
            }
            categories.add(c);
        }
        for (String line : lines("hotwords.txt")) {
            hotWords.add(line);
        }
    }

    /** The lines of a data file without comments and empty lines; none when it is missing. */
    List<String> lines(String name) throws IOException {
        File f = new File(dir, name);
        if (!f.isFile()) {
            return Collections.emptyList();
        }
        List<String> out = new ArrayList<String>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.add(line);
        }
        return out;
    }

    /** The tab-separated rows of a data file with at least n fields. */
    List<String[]> rows(String name, int n) throws IOException {
        List<String[]> out = new ArrayList<String[]>();
        for (String line : lines(name)) {
            String[] f = line.split("\t", -1);
            if (f.length >= n) {
                out.add(f);
            }
        }
        return out;
    }

    /** The nick name of a users.txt uid, or null when there is none. */
    String nick(long uid) throws IOException {
        for (String[] u : rows("users.txt", 4)) {
            if (Codec.toLong(u[0], -2) == uid) {
                return u[3];
            }
        }
        return null;
    }

    /** A text file of the data folder (path below it), or null when there is none. */
    String text(String path) throws IOException {
        File f = new File(dir, path);
        if (!f.isFile()) {
            return null;
        }
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    Song song(long rid) {
        for (Song s : songs) {
            if (s.rid == rid) {
                return s;
            }
        }
        return null;
    }

    Artist artist(long id) {
        for (Artist a : artists) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    Artist artistByName(String name) {
        for (Artist a : artists) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    Album album(long id) {
        for (Album a : albums) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    Album albumByName(String name) {
        for (Album a : albums) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    SongList list(long id) {
        for (SongList l : lists) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    Category category(long id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    List<Song> songsOfList(SongList l) {
        List<Song> out = new ArrayList<Song>();
        for (long rid : l.rids) {
            Song s = song(rid);
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }

    List<Song> songsOfArtist(String artist) {
        List<Song> out = new ArrayList<Song>();
        for (Song s : songs) {
            if (s.artist.equals(artist)) {
                out.add(s);
            }
        }
        return out;
    }

    List<Song> songsOfAlbum(String album) {
        List<Song> out = new ArrayList<Song>();
        for (Song s : songs) {
            if (s.album.equals(album)) {
                out.add(s);
            }
        }
        return out;
    }

    List<Album> albumsOfArtist(String artist) {
        List<Album> out = new ArrayList<Album>();
        for (Album a : albums) {
            if (a.artist.equals(artist)) {
                out.add(a);
            }
        }
        return out;
    }

    /** Whether text holds the keyword, ignoring case. */
    static boolean matches(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    /** The elements of all from start on, at most count of them (all when count is negative). */
    static <T> List<T> page(List<T> all, int start, int count) {
        if (start < 0) {
            start = 0;
        }
        if (start >= all.size()) {
            return new ArrayList<T>();
        }
        int end = count < 0 ? all.size() : Math.min(all.size(), start + count);
        return new ArrayList<T>(all.subList(start, end));
    }
}
