/*
 * Stand-in for the live show's room server.
 */
package stubs.server;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the live show's room server (zhiboserver proxy.p?cmd=...): getcatsinger lists the
 * rooms of a category, searchroom the rooms whose number or name holds the key, preenterroom checks a room's password, enterroom hands out the room, its
 * stream and the address of the chat server on this machine; mobi.s xc_home lists the
 * categories. Rooms come from rooms.txt, categories from showcats.txt.
 */
final class ShowApi {

    private final Catalog catalog;
    private final ChatServer chat;
    private int guests = 0;

    ShowApi(Catalog catalog, ChatServer chat) {
        this.catalog = catalog;
        this.chat = chat;
    }

    /** rooms.txt row of the singer (owner id) or room id, or null: owner id, room id, name, password, audience, category. */
    private String[] room(String id) throws IOException {
        for (String[] f : catalog.rows("rooms.txt", 5)) {
            if (f[0].equals(id) || f[1].equals(id)) {
                return f;
            }
        }
        return null;
    }

    /** The show hall categories (mobi.s type=xc_home): a framed JSON array of showcats.txt with room counts. */
    StubServer.Reply mobi(Map<String, String> p) throws IOException {
        if (!"xc_home".equals(p.get("type"))) {
            return null;
        }
        StringBuilder sb = new StringBuilder("[");
        String sep = "";
        for (String[] c : catalog.rows("showcats.txt", 2)) {
            int n = 0;
            for (String[] r : catalog.rows("rooms.txt", 6)) {
                if (r[5].equals(c[0])) {
                    n++;
                }
            }
            sb.append(sep).append("{\"type\":").append(Codec.js(c[0])).append(",\"name\":").append(Codec.js(Codec.encode(c[1])))
                    .append(",\"logo\":").append(Codec.js(Codec.encode(MusicApi.FILE_HOST + "/pic/showcat/" + c[0] + ".png")))
                    .append(",\"cnt\":\"").append(n).append("\"}");
            sep = ",";
        }
        String text = sb.append("]").toString();
        return StubServer.Reply.bytes(Codec.frame(text, String.valueOf(text.length())), "application/octet-stream");
    }

    StubServer.Reply handle(Map<String, String> p) throws IOException {
        String cmd = p.containsKey("cmd") ? p.get("cmd") : "";
        long now = System.currentTimeMillis() / 1000L;
        if ("getcatsinger".equals(cmd) || "searchroom".equals(cmd)) {
            // The rooms of a category ("0": all of them), or (searchroom) those whose number or
            // name holds the key.
            boolean search = "searchroom".equals(cmd);
            String type = p.containsKey("type") ? p.get("type") : "0";
            String key = p.containsKey("key") ? p.get("key").trim() : "";
            StringBuilder sb = new StringBuilder(search ? "{\"status\":\"1\",\"roomlist\":[" : "{\"roomlist\":[");
            String sep = "";
            for (String[] r : catalog.rows("rooms.txt", 6)) {
                if (search ? !key.isEmpty() && (r[1].contains(key) || r[2].contains(key))
                        : "0".equals(type) || r[5].equals(type)) {
                    String pic = Codec.encode(MusicApi.FILE_HOST + "/pic/room/" + r[1] + ".png");
                    sb.append(sep).append("{\"id\":").append(Codec.js(r[1])).append(",\"ownerid\":").append(Codec.js(r[0]))
                            .append(",\"name\":").append(Codec.js(Codec.encode(r[2]))).append(",\"logo\":").append(Codec.js(pic))
                            .append(",\"artpic\":").append(Codec.js(pic)).append(",\"pic\":").append(Codec.js(pic))
                            .append(",\"livemethod\":\"1\",\"livestatus\":\"2\",\"onlinecnt\":").append(Codec.js(r[4]))
                            .append(",\"rmdrank\":\"0\"}");
                    sep = ",";
                }
            }
            return json(sb.append("]}").toString());
        }
        if ("preenterroom".equals(cmd)) {
            String[] r = room(p.get("rid"));
            if (r == null) {
                return json("{\"status\":2,\"statusdesc\":\"no%20such%20room\"}");
            }
            // The app sends the password it was given; a room without one takes any.
            if (!r[3].isEmpty() && !r[3].equals(p.get("password"))) {
                return json("{\"status\":3,\"statusdesc\":\"wrong%20password\"}");
            }
            return json("{\"status\":1}");
        }
        if ("enterroom".equals(cmd)) {
            String[] r = room(p.get("rid"));
            if (r == null) {
                return json("{\"status\":2,\"systm\":" + now + ",\"statusdesc\":\"no%20such%20room\"}");
            }
            String uid = p.containsKey("uid") ? p.get("uid") : "";
            String chatId;
            synchronized (this) {
                chatId = uid.isEmpty() ? "g" + (++guests) : uid;
            }
            String name = p.containsKey("secrectname") && !p.get("secrectname").isEmpty() ? p.get("secrectname") : "guest" + chatId;
            StringBuilder sb = new StringBuilder("{\"status\":1");
            sb.append(",\"systm\":").append(now);
            sb.append(",\"role\":\"1\",\"roomwhisper\":\"1\",\"chatid\":").append(Codec.js(chatId));
            sb.append(",\"room\":{\"id\":").append(Codec.js(r[1])).append(",\"ownerid\":").append(Codec.js(r[0]));
            sb.append(",\"onlinecnt\":").append(Codec.js(r[4])).append(",\"livestatus\":\"2\",\"name\":")
                    .append(Codec.js(Codec.encode(r[2]))).append(",\"logo\":")
                    .append(Codec.js(MusicApi.FILE_HOST + "/pic/room/" + r[1] + ".png"))
                    .append(",\"roomtype\":").append(Codec.js(r[3].isEmpty() ? "1" : "2")).append("}");
            sb.append(",\"live\":{\"md5\":\"0\",\"op\":\"0\",\"tm\":\"").append(now).append("\",\"url\":")
                    .append(Codec.js("rtmp://127.0.0.1/live/" + r[1])).append("}");
            sb.append(",\"chatroom\":{\"ip\":\"127.0.0.1\",\"port\":\"").append(chat.port()).append("\",\"tm\":\"")
                    .append(now).append("\",\"channel\":{\"login\":{\"id\":\"0\",\"sig\":\"0\",\"chatname\":")
                    .append(Codec.js(name)).append("},\"join\":{\"id\":").append(Codec.js(r[1]))
                    .append(",\"sig\":\"0\"}}}");
            sb.append("}");
            return json(sb.toString());
        }
        return null;
    }

    private static StubServer.Reply json(String text) {
        return StubServer.Reply.text(text);
    }
}
