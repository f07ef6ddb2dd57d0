/*
 * Stand-in for the live show's room server.
 */
package stubs.server;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the live show's room server (zhiboserver proxy.p?cmd=...): getcatsinger lists the
 * rooms of a category and searchroom those whose number or name holds the key; getmyinfo gives
 * the signed-in user's show profile; preenterroom checks a room's password and admits the user;
 * enterroom hands out the room, its singer, stream and the address of the chat server on this
 * machine (a room not yet admitted answers status 29, type 1 "ask the password" or, for a
 * priced room, type 2 with the price, which preenterroom takes from the user's coins);
 * getroomuser lists the audience (the singer and who joined the chat); opfav follows and
 * unfollows a singer; signin is the daily sign-in; getanonyuser hands a signed-out device its
 * anonymous user; sendgift, getawardbyvip and heartbeat answer the room's actions (nobody is a
 * VIP); buyguard sells a guard of the room's singer and getroomguardianlist lists those sold in a
 * room; getroomgift lists the gifts sendgift accepted in a room and getfansrank its fans by
 * them; selectsong requests a song in a room; getuserinfo gives a user's card. mobi.s xc_home
 * lists the categories, x host's /TuneboxLive/GetGiftListForPhone the gifts,
 * /TuneboxLive/GetTopGiftWeekList a singer's weekly star, GetTopFans7DaysList and
 * GetTopFans30DaysList a singer's fans of the last days, GetMyFocus and GetMyFans a user's follows
 * and fans, lb/GetMySongsServlet a singer's songs and lb/getSelectedSong the songs requested in a
 * room; the mobile host the help and store pages, the pay host the recharge order and Alipay's
 * notice of its payment, which credits the user's coins. Rooms come from rooms.txt, categories from
 * showcats.txt, users from users.txt, gifts from gifts.txt, weekly stars from weekstar.txt,
 * singers' songs from showsongs.txt, help from showhelp.txt.
 */
final class ShowApi {

    private final Catalog catalog;
    private final ChatServer chat;
    private int guests = 0;
    /** "uid@room" of the users who gave a password room its password (preenterroom). */
    private final java.util.Set<String> admitted = new java.util.HashSet<String>();
    /** "uid@singer" of the follows (opfav), and the users who signed in today (signin). */
    private final java.util.Set<String> follows = new java.util.HashSet<String>();
    private final java.util.Set<String> signed = new java.util.HashSet<String>();
    /** The gifts sendgift accepted, oldest first: room id, sender id, gift id, count, time, coins. */
    private final java.util.List<String[]> received = new java.util.ArrayList<String[]>();
    /** The guards buyguard sold, oldest first: "room id@buyer id@gid" to start and end (seconds). */
    private final Map<String, long[]> guards = new java.util.LinkedHashMap<String, long[]>();
    /** The songs selectsong requested, oldest first: room id, song name, singer, fan's name, time (ms). */
    private final java.util.List<String[]> requested = new java.util.ArrayList<String[]>();
    /** Coins by user id: what paid recharges credited (payNotify), less what gifts and priced rooms took. */
    private final Map<String, Integer> coins = new java.util.HashMap<String, Integer>();
    /** The recharge orders payOrder made that no notice has paid yet: order id, then user id and cash (yuan). */
    private final Map<String, String[]> unpaid = new java.util.HashMap<String, String[]>();

    ShowApi(Catalog catalog, ChatServer chat) {
        this.catalog = catalog;
        this.chat = chat;
    }

    /** The user's coins (0 until a paid recharge). */
    private synchronized int coins(String uid) {
        Integer c = coins.get(uid);
        return c != null ? c : 0;
    }

    /** Takes price coins from the user if the user has them; false (nothing taken) when short. */
    private synchronized boolean take(String uid, int price) {
        if (coins(uid) < price) {
            return false;
        }
        coins.put(uid, coins(uid) - price);
        return true;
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

    /** The gift list (/TuneboxLive/GetGiftListForPhone on the x host): gifts.txt as {"data":[...]}, no super or week star gifts. */
    StubServer.Reply gifts() throws IOException {
        StringBuilder sb = new StringBuilder("{\"status\":1,\"chaoxing\":\"\",\"zhouxing\":\"\",\"data\":[");
        String sep = "";
        for (String[] g : catalog.rows("gifts.txt", 5)) {
            sb.append(sep).append("{\"id\":").append(g[0]).append(",\"gid\":").append(g[0]).append(",\"name\":")
                    .append(Codec.js(g[1])).append(",\"icon\":").append(Codec.js(MusicApi.FILE_HOST + "/pic/gift/" + g[0] + ".png"))
                    .append(",\"coin\":").append(g[2]).append(",\"cnt\":1,\"type\":").append(Codec.js(g[3]))
                    .append(",\"typedesc\":").append(Codec.js(g[4])).append(",\"starttm\":0,\"endtm\":4102444800}"); // on sale until 2100
            sep = ",";
        }
        return json(sb.append("]}").toString());
    }

    /**
     * A singer's weekly star standings (/TuneboxLive/GetTopGiftWeekList on the x host, uid = the
     * singer's id): the singer's rows of weekstar.txt as {"status":"1","giftlist":[{gid, rank, diff}]}.
     */
    StubServer.Reply weekStar(Map<String, String> p) throws IOException {
        StringBuilder sb = new StringBuilder("{\"status\":\"1\",\"giftlist\":[");
        String sep = "";
        for (String[] w : catalog.rows("weekstar.txt", 4)) {
            if (w[0].equals(p.get("uid"))) {
                sb.append(sep).append("{\"gid\":").append(Codec.js(w[1])).append(",\"rank\":").append(Codec.js(w[2]))
                        .append(",\"diff\":").append(Codec.js(w[3])).append("}");
                sep = ",";
            }
        }
        return json(sb.append("]}").toString());
    }

    /**
     * The show rankings (/TuneboxLive/lb/GetTopList on the x host, type, timetype): type 1 the
     * singers by audience (rooms.txt); the other types list the users (users.txt), coins spent not
     * counted (cnt 0).
     */
    StubServer.Reply topList(Map<String, String> p) throws IOException {
        int type = Codec.toInt(p.get("type"), 1);
        StringBuilder sb = new StringBuilder("{\"status\":\"ok\",\"data\":[");
        String sep = "";
        if (type == 1) {
            java.util.List<String[]> rooms = new java.util.ArrayList<String[]>(catalog.rows("rooms.txt", 5));
            java.util.Collections.sort(rooms, new java.util.Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return Codec.toInt(b[4], 0) - Codec.toInt(a[4], 0);
                }
            });
            for (String[] r : rooms) {
                sb.append(sep).append("{\"type\":1,\"uid\":").append(Codec.toInt(r[0], 0)).append(",\"singerid\":")
                        .append(Codec.toInt(r[0], 0)).append(",\"name\":").append(Codec.js(r[2])).append(",\"nickname\":")
                        .append(Codec.js(r[2])).append(",\"pic\":").append(Codec.js(MusicApi.FILE_HOST + "/pic/room/" + r[1] + ".png"))
                        .append(",\"level\":0,\"cnt\":").append(Codec.toInt(r[4], 0)).append(",\"livestatus\":1}");
                sep = ",";
            }
        } else {
            for (String[] u : catalog.rows("users.txt", 4)) {
                sb.append(sep).append("{\"type\":").append(type).append(",\"uid\":").append(Codec.toInt(u[0], 0))
                        .append(",\"name\":").append(Codec.js(u[3])).append(",\"nickname\":").append(Codec.js(u[3]))
                        .append(",\"role\":0,\"level\":0,\"cnt\":0}");
                sep = ",";
            }
        }
        return json(sb.append("]}").toString());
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
        if ("getmyinfo".equals(cmd)) {
            // The signed-in user's show profile: users.txt gives the nick name, coins the user's
            // coins; no points, so level 0 with all of level 1's 100 still to go (upleft), the month's
            // sign-ins (signin: today's, if signed), the VIP award already taken.
            String uid = p.containsKey("uid") ? p.get("uid") : "";
            String nick = nick(uid);
            if (uid.isEmpty() || nick == null) {
                return json("{\"status\":2,\"statusdesc\":\"no%20such%20user\"}");
            }
            return json("{\"status\":1,\"systm\":" + now + ",\"user\":{\"id\":" + Codec.js(uid) + ",\"nickname\":"
                    + Codec.js(nick) + ",\"name\":" + Codec.js(nick)
                    + ",\"coin\":\"" + coins(uid) + "\",\"richlvl\":\"0\",\"singerlvl\":\"0\",\"richupleft\":\"100\",\"singerupleft\":\"100\",\"point\":\"0\""
                    + ",\"identity\":\"1\",\"fav\":\"0\",\"fans\":\"0\",\"vipawardstatus\":\"1\",\"signin\":" + signin(uid) + "}}");
        }
        if ("getuserinfo".equals(cmd)) {
            // A user's card (tid, as uid sees it): the nick name, the follows and fans opfav keeps,
            // whether uid follows tid (hasfavs 2) and, for a singer, the live room; tid's coins.
            String tid = p.containsKey("tid") ? p.get("tid") : "";
            String nick = nick(tid);
            if (nick == null) {
                return json("{\"status\":2,\"statusdesc\":\"no%20such%20user\"}");
            }
            String[] r = room(tid);
            int fav = 0;
            int fans = 0;
            boolean followed;
            synchronized (this) {
                for (String f : follows) {
                    fav += f.startsWith(tid + "@") ? 1 : 0;
                    fans += f.endsWith("@" + tid) ? 1 : 0;
                }
                followed = follows.contains(p.get("uid") + "@" + tid);
            }
            return json("{\"status\":1,\"systm\":" + now + ",\"user\":{\"id\":" + Codec.js(tid) + ",\"nickname\":" + Codec.js(nick)
                    + ",\"name\":" + Codec.js(nick) + ",\"coin\":\"" + coins(tid) + "\",\"richlvl\":\"0\",\"singerlvl\":\"0\",\"identity\":\""
                    + (r != null ? 2 : 1) + "\",\"fav\":\"" + fav + "\",\"fans\":\"" + fans + "\",\"hasfavs\":\"" + (followed ? 2 : 1)
                    + "\",\"onlinestatus\":\"1\"" + (r != null ? ",\"rid\":" + Codec.js(r[1]) + ",\"livestatus\":\"2\"" : "") + "}}");
        }
        if ("getanonyuser".equals(cmd)) {
            // A signed-out device's anonymous show user, the same for the same macid: an id outside
            // users.txt's, a session id and a guest nick name.
            String mac = p.containsKey("macid") ? p.get("macid") : "";
            String id = String.valueOf(900000000L + (mac.hashCode() & 0xffffffL));
            return json("{\"status\":1,\"systm\":" + now + ",\"user\":{\"id\":" + Codec.js(id) + ",\"anonyuid\":" + Codec.js(id)
                    + ",\"sid\":" + Codec.js("anony" + id) + ",\"nickname\":" + Codec.js("guest" + id.substring(5))
                    + ",\"coin\":\"0\",\"richlvl\":\"0\",\"identity\":\"1\"}}");
        }
        if ("sendgift".equals(cmd)) {
            // A gift of gifts.txt costs its price times the count, taken from the sender's coins
            // (getmyinfo): refused when short. Feathers (free, or ids outside gifts.txt) cost nothing.
            // An accepted gift is kept for getroomgift and told to the room's chat (notifygift:
            // sender, receiver, gift, count, coins).
            int price = 0;
            for (String[] g : catalog.rows("gifts.txt", 5)) {
                if (g[0].equals(p.get("gid"))) {
                    price = Codec.toInt(g[2], 0) * Codec.toInt(p.get("cnt"), 1);
                }
            }
            if (price > 0 && !take(p.get("uid"), price)) {
                return json("{\"status\":5,\"statusdesc\":\"not%20enough%20coins\"}");
            }
            synchronized (this) {
                received.add(new String[] {p.get("rid"), p.get("uid"), p.get("gid"), p.get("cnt"), String.valueOf(now), String.valueOf(price)});
            }
            String from = nick(p.get("uid"));
            String to = nick(p.get("tid"));
            chat.system(p.get("rid"), "cmd=notifygift\ngiftlist={\ngift<fid|fn|tid|tn|gid|cnt|coin>{\n" + p.get("uid") + "|"
                    + Codec.encode(from != null ? from : p.get("uid")) + "|" + p.get("tid") + "|" + Codec.encode(to != null ? to : p.get("tid"))
                    + "|" + p.get("gid") + "|" + p.get("cnt") + "|" + price + "\n}\n}\n");
            return json("{\"status\":1,\"systm\":" + now + "}");
        }
        if ("buyguard".equals(cmd)) {
            // A guard (gid 6701 水星 30000 coins a month, 6702 银星 100000, as the app's dialog prices
            // them) of the room's singer (tid) for month months, taken from the buyer's coins:
            // refused when short. Its term is 30 days a month, 水星's with 10, 30 or 90 days free for
            // 3, 6 or 12 months; a repeat of the same type extends its end by the new term.
            String[] r = room(p.get("tid"));
            int month = Codec.toInt(p.get("month"), 0);
            int per = "6701".equals(p.get("gid")) ? 30000 : "6702".equals(p.get("gid")) ? 100000 : 0;
            if (r == null || per == 0 || month < 1) {
                return json("{\"status\":2,\"statusdesc\":\"no%20such%20room%20or%20guard\"}");
            }
            if (!take(p.get("uid"), per * month)) {
                return json("{\"status\":5,\"statusdesc\":\"not%20enough%20coins\"}");
            }
            long term = (month * 30L + (per == 30000 ? (month == 3 ? 10 : month == 6 ? 30 : month == 12 ? 90 : 0) : 0)) * 86400L;
            synchronized (this) {
                String key = r[1] + "@" + p.get("uid") + "@" + p.get("gid");
                long[] g = guards.get(key);
                if (g == null) {
                    guards.put(key, new long[] {now, now + term});
                } else {
                    g[1] += term;
                }
            }
            return json("{\"status\":1,\"systm\":" + now + ",\"user\":{\"coin\":{\"value\":\"" + coins(p.get("uid")) + "\"}}}");
        }
        if ("getroomgift".equals(cmd)) {
            // The gifts the room (rid) received while the server runs, newest first; the sender's
            // name from users.txt, URL-encoded.
            StringBuilder sb = new StringBuilder("{\"status\":\"1\",\"giftlist\":[");
            String sep = "";
            synchronized (this) {
                for (int i = received.size() - 1; i >= 0; i--) {
                    String[] g = received.get(i);
                    if (g[0] != null && g[0].equals(p.get("rid"))) {
                        String sender = nick(g[1]);
                        sb.append(sep).append("{\"id\":").append(Codec.js(g[2])).append(",\"cnt\":").append(Codec.js(g[3]))
                                .append(",\"sender\":").append(Codec.js(Codec.encode(sender != null ? sender : g[1]))).append(",\"tm\":")
                                .append(Codec.js(g[4])).append(",\"onlinestatus\":\"1\"}");
                        sep = ",";
                    }
                }
            }
            return json(sb.append("]}").toString());
        }
        if ("selectsong".equals(cmd)) {
            // A song request (uid, rid, song, singer, msg): kept for the room's getSelectedSong, the
            // fan named as users.txt names uid. Nothing is charged here: the singer has not accepted it.
            if (room(p.get("rid")) == null) {
                return json("{\"status\":2,\"statusdesc\":\"no%20such%20room\"}");
            }
            String fan = nick(p.get("uid"));
            synchronized (this) {
                requested.add(new String[] {p.get("rid"), p.get("song"), p.get("singer"),
                        fan != null ? fan : p.get("uid"), String.valueOf(System.currentTimeMillis())});
            }
            return json("{\"status\":1,\"systm\":" + now + ",\"statusdesc\":" + Codec.js(Codec.encode("点歌成功")) + "}");
        }
        if ("getawardbyvip".equals(cmd)) {
            // The daily coins of a VIP: nobody here is a VIP.
            return json("{\"status\":2,\"statusdesc\":\"not%20a%20VIP\"}");
        }
        if ("heartbeat".equals(cmd)) {
            // The room's heartbeat: the server time and the gifts received since (none: nobody sends).
            return json("{\"status\":1,\"systm\":" + now + ",\"giftlist\":[]}");
        }
        if ("getroomguardianlist".equals(cmd) || "getfansrank".equals(cmd)) {
            // The room's guards (those buyguard sold) and its fans by the gifts it accepted.
            String[] r = room(p.get("rid"));
            if (r == null) {
                return json("{\"status\":2,\"statusdesc\":\"no%20such%20room\"}");
            }
            return json("getfansrank".equals(cmd) ? fans(r, 0, false) : guardians(r));
        }
        if ("opfav".equals(cmd)) {
            // Follow (type 1) or unfollow (type 2) a singer: 34 when already followed, 35 when not followed.
            String key = p.get("uid") + "@" + p.get("tid");
            boolean follow = "1".equals(p.get("type"));
            synchronized (this) {
                if (follow ? !follows.add(key) : !follows.remove(key)) {
                    return json("{\"status\":" + (follow ? 34 : 35) + "}");
                }
            }
            return json("{\"status\":1}");
        }
        if ("signin".equals(cmd)) {
            // The daily sign-in: 1 the first time, with the month's sign-ins; 19 (already signed) after.
            boolean first;
            synchronized (this) {
                first = signed.add(p.get("uid"));
            }
            return json(first ? "{\"status\":1,\"statusdesc\":\"ok\",\"signin\":" + signin(p.get("uid")) + "}"
                    : "{\"status\":19,\"statusdesc\":\"signed%20already\"}");
        }
        if ("getroomuser".equals(cmd)) {
            // The audience: the singer (role 10, an admin) and whoever joined the room's chat (role 30).
            String[] r = room(p.get("rid"));
            if (r == null) {
                return json("{\"status\":2,\"userlist\":[]}");
            }
            StringBuilder sb = new StringBuilder("{\"status\":1,\"userlist\":[");
            sb.append(user(r[0], r[2], "10"));
            for (String[] m : chat.members(r[1])) {
                sb.append(",").append(user(m[0], m[1], "30"));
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
            if (r.length > 6 && !r[6].isEmpty() && !take(p.get("uid"), Codec.toInt(r[6], 0))) {
                // A priced room takes its price from the user's coins (getmyinfo): refused when short.
                return json("{\"status\":5,\"statusdesc\":\"not%20enough%20coins\"}");
            }
            synchronized (this) {
                admitted.add(p.get("uid") + "@" + r[1]);
            }
            return json("{\"status\":1}");
        }
        if ("enterroom".equals(cmd)) {
            String[] r = room(p.get("rid"));
            if (r == null) {
                return json("{\"status\":2,\"systm\":" + now + ",\"statusdesc\":\"no%20such%20room\"}");
            }
            String uid = p.containsKey("uid") ? p.get("uid") : "";
            synchronized (this) {
                if (!r[3].isEmpty() && !admitted.contains(uid + "@" + r[1])) {
                    // A password room: the app asks for the password (type 1) and sends it with preenterroom.
                    return json("{\"status\":29,\"systm\":" + now + ",\"type\":\"1\",\"value\":\"\"}");
                }
                if (r.length > 6 && !r[6].isEmpty() && !admitted.contains(uid + "@" + r[1])) {
                    // A priced room: the app asks to pay the price (type 2, value) through preenterroom.
                    return json("{\"status\":29,\"systm\":" + now + ",\"type\":\"2\",\"value\":" + Codec.js(r[6]) + "}");
                }
            }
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
            // The singer (room owner), whom the user does not follow yet (hasfav 1).
            sb.append(",\"user\":{\"id\":").append(Codec.js(r[0])).append(",\"chatid\":").append(Codec.js(r[0]))
                    .append(",\"nickname\":").append(Codec.js(r[2])).append(",\"role\":\"10\",\"identity\":\"2\",\"hasfav\":\"1\"")
                    .append(",\"singerlvl\":\"0\",\"richlvl\":\"0\",\"flowergiftcnt\":\"0\",\"goldflowergiftcnt\":\"0\"}");
            sb.append(",\"chatroom\":{\"ip\":\"127.0.0.1\",\"port\":\"").append(chat.port()).append("\",\"tm\":\"")
                    .append(now).append("\",\"channel\":{\"login\":{\"id\":\"0\",\"sig\":\"0\",\"chatname\":")
                    .append(Codec.js(name)).append("},\"join\":{\"id\":").append(Codec.js(r[1]))
                    .append(",\"sig\":\"0\"}}}");
            sb.append("}");
            return json(sb.toString());
        }
        return null;
    }

    /** A user's sign-ins this month: curmap a bit a day (bit 0 the 1st), today's if signed (signin); lastmap, days. */
    private synchronized String signin(String uid) {
        boolean today = signed.contains(uid);
        long map = today ? 1L << (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH) - 1) : 0;
        return "{\"curmap\":\"" + map + "\",\"lastmap\":\"0\",\"days\":\"" + (today ? 1 : 0) + "\"}";
    }

    /**
     * A singer's fans of the last days (/TuneboxLive/GetTopFans7DaysList and GetTopFans30DaysList
     * on the x host, uid = the singer's id): those of the singer's room (rooms.txt), as fans gives them.
     */
    StubServer.Reply topFans(int days, Map<String, String> p) throws IOException {
        String[] r = room(p.get("uid"));
        return json(r == null || !r[0].equals(p.get("uid")) ? "{\"status\":1,\"data\":[]}"
                : fans(r, System.currentTimeMillis() / 1000L - days * 86400L, true));
    }

    /**
     * The fans of a room (rooms.txt row) from the gifts sendgift accepted there since the time
     * given (seconds): each sender once, with the coins the gifts cost (as sendgift took them),
     * ranked by coins, then by gifts given, most first. getfansrank's {"status":1,
     * "userlist":[{id, nickname, consume, ...}]}, or the days' lists' {"status":1,"data":[{uid:
     * the singer, fid: the fan, nickName (URL-encoded), cnt: coins, ...}]}.
     */
    private String fans(String[] room, long since, boolean days) throws IOException {
        final Map<String, long[]> by = new java.util.LinkedHashMap<String, long[]>(); // sender: coins, gifts
        synchronized (this) {
            for (String[] g : received) {
                if (room[1].equals(g[0]) && Codec.toLong(g[4], 0) >= since) {
                    if (!by.containsKey(g[1])) {
                        by.put(g[1], new long[2]);
                    }
                    by.get(g[1])[0] += Codec.toLong(g[5], 0);
                    by.get(g[1])[1] += Codec.toInt(g[3], 1);
                }
            }
        }
        java.util.List<String> ranked = new java.util.ArrayList<String>(by.keySet());
        java.util.Collections.sort(ranked, new java.util.Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                long[] x = by.get(a);
                long[] y = by.get(b);
                return x[0] != y[0] ? Long.compare(y[0], x[0]) : Long.compare(y[1], x[1]);
            }
        });
        StringBuilder sb = new StringBuilder(days ? "{\"status\":1,\"data\":[" : "{\"status\":1,\"userlist\":[");
        String sep = "";
        for (String id : ranked) {
            String nick = nick(id);
            String pic = Codec.js(MusicApi.FILE_HOST + "/pic/user/" + id + ".png");
            sb.append(sep).append(days ? "{\"uid\":" + Codec.js(room[0]) + ",\"fid\":" + Codec.js(id) + ",\"nickName\":"
                    + Codec.js(Codec.encode(nick != null ? nick : id)) + ",\"pic\":" + pic + ",\"richLevel\":\"0\",\"cnt\":\""
                    : "{\"id\":" + Codec.js(id) + ",\"nickname\":" + Codec.js(nick != null ? nick : id) + ",\"pic\":" + pic
                    + ",\"richlvl\":\"0\",\"consume\":\"").append(by.get(id)[0]).append("\",\"onlinestatus\":\"1\"}");
            sep = ",";
        }
        return sb.append("]}").toString();
    }

    /**
     * getroomguardianlist's {"status":1,"guardianlist":[{id: the buyer, guardid, pic, nickname (plain,
     * as getroomuser gives names), rid, starttm, endtm, online}]}: the guards buyguard sold in a room
     * (rooms.txt row), online "1" for a buyer in the room's chat (getroomuser's audience), else "0".
     */
    private synchronized String guardians(String[] room) throws IOException {
        java.util.Set<String> in = new java.util.HashSet<String>();
        for (String[] m : chat.members(room[1])) {
            in.add(m[0]);
        }
        StringBuilder sb = new StringBuilder("{\"status\":1,\"guardianlist\":[");
        String sep = "";
        for (Map.Entry<String, long[]> e : guards.entrySet()) {
            String[] k = e.getKey().split("@", 3);
            if (k[0].equals(room[1])) {
                String nick = nick(k[1]);
                sb.append(sep).append("{\"id\":").append(Codec.js(k[1])).append(",\"guardid\":").append(Codec.js(k[2]))
                        .append(",\"pic\":").append(Codec.js(MusicApi.FILE_HOST + "/pic/user/" + k[1] + ".png"))
                        .append(",\"nickname\":").append(Codec.js(nick != null ? nick : k[1])).append(",\"rid\":")
                        .append(Codec.js(k[0])).append(",\"starttm\":\"").append(e.getValue()[0]).append("\",\"endtm\":\"")
                        .append(e.getValue()[1]).append("\",\"online\":\"").append(in.contains(k[1]) ? 1 : 0).append("\"}");
                sep = ",";
            }
        }
        return sb.append("]}").toString();
    }

    /** The nick name of a users.txt id, a singer's (rooms.txt owner) room name, or null. */
    private String nick(String uid) throws IOException {
        String nick = catalog.nick(Codec.toLong(uid, -3));
        if (nick != null) {
            return nick;
        }
        String[] r = room(uid);
        return r != null && r[0].equals(uid) ? r[2] : null;
    }

    /**
     * A user's follows (/TuneboxLive/GetMyFocus, userid) or fans (/TuneboxLive/GetMyFans, uid) on
     * the x host, from what opfav keeps: {"stat":"1","jsdata":[{"tm","tuser" or "fuser":{id,
     * nickName, pic, status, roomId, onlinecnt}}]}, a singer with the room of rooms.txt (live, status 2).
     */
    StubServer.Reply follows(boolean fans, Map<String, String> p) throws IOException {
        String uid = p.get(fans ? "uid" : "userid");
        java.util.List<String> all;
        synchronized (this) {
            all = new java.util.ArrayList<String>(follows);
        }
        StringBuilder sb = new StringBuilder("{\"stat\":\"1\",\"jsdata\":[");
        String sep = "";
        for (String f : all) {
            String[] ab = f.split("@", 2);
            if (ab[fans ? 1 : 0].equals(uid)) {
                String id = ab[fans ? 0 : 1];
                String[] r = room(id);
                String nick = nick(id);
                sb.append(sep).append("{\"tm\":\"").append(System.currentTimeMillis() / 1000L).append("\",\"")
                        .append(fans ? "fuser" : "tuser").append("\":{\"id\":").append(Codec.js(id)).append(",\"nickName\":")
                        .append(Codec.js(nick != null ? nick : id)).append(",\"pic\":")
                        .append(Codec.js(MusicApi.FILE_HOST + "/pic/user/" + id + ".png")).append(",\"singerLevel\":\"0\",\"richLevel\":\"0\"");
                if (r != null && r[0].equals(id)) {
                    sb.append(",\"status\":\"2\",\"roomId\":").append(Codec.js(r[1])).append(",\"onlinecnt\":").append(Codec.js(r[4]));
                }
                sb.append("}}");
                sep = ",";
            }
        }
        return json(sb.append("]}").toString());
    }

    /**
     * The songs a room's singer takes requests for (/TuneboxLive/lb/GetMySongsServlet on the x host,
     * uid = the singer's id, pageNo from 1, pageSize): the singer's rows of showsongs.txt, named as
     * songs.txt names them, as {"status":"1","song":[{songname, singername}]}.
     */
    StubServer.Reply mySongs(Map<String, String> p) throws IOException {
        java.util.List<Catalog.Song> all = new java.util.ArrayList<Catalog.Song>();
        for (String[] r : catalog.rows("showsongs.txt", 2)) {
            Catalog.Song song = catalog.song(Codec.toLong(r[1], -1));
            if (r[0].equals(p.get("uid")) && song != null) {
                all.add(song);
            }
        }
        int size = Codec.toInt(p.get("pageSize"), 50);
        StringBuilder sb = new StringBuilder("{\"status\":\"1\",\"song\":[");
        String sep = "";
        for (Catalog.Song song : Catalog.page(all, (Codec.toInt(p.get("pageNo"), 1) - 1) * size, size)) {
            sb.append(sep).append("{\"songname\":").append(Codec.js(song.name)).append(",\"singername\":").append(Codec.js(song.artist)).append("}");
            sep = ",";
        }
        return json(sb.append("]}").toString());
    }

    /**
     * The songs requested in a room (/TuneboxLive/lb/getSelectedSong on the x host, rid): what
     * selectsong kept while the server runs, newest first, as {"status":"1","song":[{songname,
     * singername, fansname, status "1" (the singer has not answered), tm}]}.
     */
    synchronized StubServer.Reply selectedSongs(Map<String, String> p) {
        StringBuilder sb = new StringBuilder("{\"status\":\"1\",\"song\":[");
        String sep = "";
        for (int i = requested.size() - 1; i >= 0; i--) {
            String[] r = requested.get(i);
            if (r[0].equals(p.get("rid"))) {
                sb.append(sep).append("{\"songname\":").append(Codec.js(r[1])).append(",\"singername\":").append(Codec.js(r[2]))
                        .append(",\"fansname\":").append(Codec.js(r[3])).append(",\"status\":\"1\",\"tm\":").append(r[4]).append("}");
                sep = ",";
            }
        }
        return json(sb.append("]}").toString());
    }

    /**
     * The show's plain pages on the mobile host: the help (/mpage/shouji/xcHelp/index_help.html,
     * the questions and answers of showhelp.txt) and the store (/mpage/shouji/xiuchang/store/index.jsp,
     * what the room's gift store sells: gifts.txt with prices); HTML, null for another path.
     */
    StubServer.Reply page(String path) throws IOException {
        boolean help = path.equals("/mpage/shouji/xcHelp/index_help.html");
        if (!help && !path.equals("/mpage/shouji/xiuchang/store/index.jsp")) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(help ? "Help" : "Store")
                .append("</title></head><body>");
        for (String[] h : catalog.rows(help ? "showhelp.txt" : "gifts.txt", help ? 2 : 5)) {
            sb.append(help ? "<h3>" + Codec.xa(h[0]) + "</h3><p>" + Codec.xa(h[1]) + "</p>"
                    : "<p>" + Codec.xa(h[1]) + " (" + Codec.xa(h[4]) + "): " + h[2] + " coins</p>");
        }
        return new StubServer.Reply(200, "text/html; charset=utf-8", sb.append("</body></html>").toString().getBytes("UTF-8"));
    }

    /** One audience entry of getroomuser. */
    private static String user(String id, String name, String role) {
        return "{\"id\":" + Codec.js(id) + ",\"chatid\":" + Codec.js(id) + ",\"nickname\":" + Codec.js(name)
                + ",\"role\":\"" + role + "\",\"identity\":\"1\",\"onlinestatus\":\"1\",\"richlvl\":\"0\",\"singerlvl\":\"0\"}";
    }

    private int orders = 0;

    /**
     * The recharge order gateway (pay host /pay/klivemusic/mobile/pay, the form the recharge page
     * posts over HTTPS): an Alipay order (payType 102) of a signed-in user (userId, sessionId) for a
     * whole amount (cash) of the customer InitPayInfo named answers result 1 and the order string
     * for the Alipay SDK, whose notify_url Alipay calls when the order is paid (payNotify); else
     * result 0 and why. JSON, AES/ECB/PKCS5 with the app's empty key (16 zero bytes), Base64, as the
     * page decrypts it. Nothing is credited here.
     */
    synchronized StubServer.Reply payOrder(Map<String, String> p) throws IOException {
        String uid = p.containsKey("userId") ? p.get("userId") : "";
        String cash = p.containsKey("cash") ? p.get("cash") : "";
        String customer = p.containsKey("customerid") ? p.get("customerid") : "";
        String why = !"102".equals(p.get("payType")) ? "unknown pay type"
                : uid.isEmpty() || "0".equals(uid) || !p.containsKey("sessionId") || p.get("sessionId").isEmpty() ? "not signed in"
                : !cash.matches("[1-9][0-9]{0,5}") ? "bad amount" : customer.isEmpty() ? "no customer" : "";
        String order = uid + "-" + (++orders);
        String notify = "https://pay.musicapp.example/pay/klivemusic/mobile/notify?order=" + order;
        if (why.isEmpty()) {
            unpaid.put(order, new String[] {uid, cash});
        }
        String json = "{\"result\":" + Codec.js(why.isEmpty() ? "1" : "0") + ",\"failReason\":" + Codec.js(why)
                + ",\"reqParas\":" + Codec.js(why.isEmpty() ? "partner=\"" + customer + "\"&out_trade_no=\"" + order
                        + "\"&subject=\"show coins\"&total_fee=\"" + cash + "\"&notify_url=\"" + notify + "\"" : "")
                + ",\"callBackUrl\":" + Codec.js(notify) + "}";
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(new byte[16], "AES"));
            return json(java.util.Base64.getEncoder().encodeToString(c.doFinal(json.getBytes("UTF-8"))));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Alipay's notice that an order was paid (pay host /pay/klivemusic/mobile/notify?order=, the
     * order's notify_url): an order payOrder made and no notice paid yet credits its user with 100
     * coins a yuan (the recharge page's 充值10元可获得1000秀币), kept while the server runs; "success"
     * as a merchant answers Alipay, "fail" for an unknown or already paid order.
     */
    synchronized StubServer.Reply payNotify(Map<String, String> p) {
        String[] o = unpaid.remove(p.get("order"));
        if (o == null) {
            return StubServer.Reply.text("fail");
        }
        coins.put(o[0], coins(o[0]) + Codec.toInt(o[1], 0) * 100);
        return StubServer.Reply.text("success");
    }

    private static StubServer.Reply json(String text) {
        return StubServer.Reply.text(text);
    }
}
