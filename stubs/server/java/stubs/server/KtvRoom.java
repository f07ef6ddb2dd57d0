/*
 * Stand-in for a device: the song-request box of a KTV room, which the app binds to from the
 * room's QR code (the code holds the room's address) and sends the songs a user requests.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The KTV rooms of ktvrooms.txt, each at http://ktv.tunebox.example/room/ID. A request
 * {@code GET /room/ID?song=NAME&artist=ARTIST} is answered {"code":0,"queue":N} when the room is open
 * and its library (the catalog, songs.txt) holds a song of that name and artist: the song joins
 * the room's queue (kept while the server runs), N is its place. Refused: 9 the room has no such
 * song, 6 the room is closed (its booking has ended), 7 no such room.
 */
final class KtvRoom {

    private final Catalog catalog;
    private final Map<String, List<String>> queues = new HashMap<String, List<String>>();

    KtvRoom(Catalog catalog) {
        this.catalog = catalog;
    }

    synchronized StubServer.Reply request(String path, Map<String, String> p) throws IOException {
        String id = path.substring("/room/".length());
        String[] room = null;
        for (String[] r : catalog.rows("ktvrooms.txt", 3)) {
            room = r[0].equals(id) ? r : room;
        }
        int code = 0;
        if (room == null) {
            code = 7;
        } else if (!"open".equals(room[2])) {
            code = 6;
        } else if (!inLibrary(p.get("song"), p.get("artist"))) {
            code = 9;
        }
        if (code != 0) {
            return StubServer.Reply.text("{\"code\":" + code + "}");
        }
        if (!queues.containsKey(id)) {
            queues.put(id, new ArrayList<String>());
        }
        List<String> queue = queues.get(id);
        queue.add(p.get("song") + " - " + p.get("artist"));
        return StubServer.Reply.text("{\"code\":0,\"queue\":" + queue.size() + "}");
    }

    private boolean inLibrary(String name, String artist) {
        for (Catalog.Song s : catalog.songs) {
            if (s.name.equalsIgnoreCase(name) && s.artist.equalsIgnoreCase(artist)) {
                return true;
            }
        }
        return false;
    }
}
