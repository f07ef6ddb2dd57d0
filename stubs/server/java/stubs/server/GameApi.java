/*
 * Stand-in for the game hall's server.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game hall's server (game.tunebox.example): index, type lists, classify,
 * detail, search, hot words, lists by id and the entry popup (game_pop), as XML {@code <root><section type=".."><game_node
 * .../></section></root>} (detail: {@code <game_info/>} and related {@code <game_node/>}). Games
 * come from games.txt, their types from gametypes.txt; H5 games are served as a small page. Gifts
 * (gamegifts.txt: index, mine, get, del) and events (acts.txt: list, detail, record) answer the way the
 * app's GiftHelper / ActHelper and their XML handlers read them; claimed codes are kept per device
 * and event contacts per event and device while the server runs. APK addresses (file host
 * /apk/ID.apk) answer a small file.
 */
final class GameApi {

    /** One game of games.txt. */
    private static final class Game {
        int id;
        String name;
        int type;
        String desc;
        String size;
        String version;
        String pack;
        String client;
        int num;
        String sdk;
    }

    private final Catalog catalog;
    /** Claimed gift codes: device code -> gift id -> code. */
    private final Map<String, Map<String, String>> claimed = new java.util.HashMap<String, Map<String, String>>();

    /** Event contacts: "event id TAB device code" -> phone ("" when none was sent), in the order first left. */
    private final Map<String, String> records = new java.util.LinkedHashMap<String, String>();

    GameApi(Catalog catalog) {
        this.catalog = catalog;
    }

    private List<Game> games() throws IOException {
        List<Game> out = new ArrayList<Game>();
        for (String[] f : catalog.rows("games.txt", 10)) {
            Game g = new Game();
            g.id = Integer.parseInt(f[0]);
            g.name = f[1];
            g.type = Integer.parseInt(f[2]);
            g.desc = f[3];
            g.size = f[4];
            g.version = f[5];
            g.pack = f[6];
            g.client = f[7];
            g.num = Integer.parseInt(f[8]);
            g.sdk = "-".equals(f[9]) ? "" : f[9];
            out.add(g);
        }
        return out;
    }

    /** The answer for a path and its parameters. */
    StubServer.Reply handle(String path, Map<String, String> p) throws IOException {
        if (path.startsWith("/h5/")) {
            String id = path.substring(4).replace(".html", "");
            return new StubServer.Reply(200, "text/html; charset=utf-8",
                    ("<html><head><title>game " + Codec.xa(id) + "</title></head><body>H5 game " + Codec.xa(id)
                            + "</body></html>").getBytes("UTF-8"));
        }
        String type = p.containsKey("type") ? p.get("type") : "";
        if (path.startsWith("/gift/")) {
            return gift(path.substring(6), type, p);
        }
        if (path.endsWith("/deskicon/RecomList")) {
            // the desktop game box: {"list":[{id, name, pack, icon, url, size (bytes), desc}]}, APK games
            StringBuilder sb = new StringBuilder("{\"list\":[");
            String sep = "";
            for (Game g : sorted(games(), true)) {
                if (!"H5".equals(g.client)) {
                    sb.append(sep).append("{\"id\":").append(g.id).append(",\"name\":").append(Codec.js(g.name))
                            .append(",\"pack\":").append(Codec.js(g.pack)).append(",\"icon\":")
                            .append(Codec.js(MusicApi.FILE_HOST + "/pic/game/" + g.id + ".png")).append(",\"url\":")
                            .append(Codec.js(MusicApi.FILE_HOST + "/apk/" + g.id + ".apk")).append(",\"size\":")
                            .append(Codec.toInt(g.size, 0) * 1024L * 1024L).append(",\"desc\":").append(Codec.js(g.desc)).append("}");
                    sep = ",";
                }
            }
            return StubServer.Reply.text(sb.append("]}").toString());
        }
        if (path.endsWith("/gh/MobileAct")) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            List<String[]> acts = catalog.rows("acts.txt", 6);
            sb.append("<root page=\"0\" totalpage=\"1\" numperpage=\"").append(acts.size()).append("\">\n");
            for (String[] a : acts) {
                act(sb, a).append("/>\n");
            }
            return xml(sb.append("</root>\n"));
        }
        if (path.endsWith("/gh/MobileActDetail")) {
            String id = p.containsKey("id") ? p.get("id") : "";
            for (String[] a : catalog.rows("acts.txt", 6)) {
                if (!a[0].equals(id)) {
                    continue;
                }
                if ("record".equals(type)) {
                    // the device's contact for the event, a later one replacing it; count: the event's contacts
                    synchronized (records) {
                        records.put(id + "\t" + (p.containsKey("devideCode") ? p.get("devideCode") : ""),
                                p.containsKey("phone") ? p.get("phone") : "");
                        int count = 0;
                        for (String k : records.keySet()) {
                            count += k.startsWith(id + "\t") ? 1 : 0;
                        }
                        return StubServer.Reply.text("{\"state\":\"1\",\"count\":" + count + "}");
                    }
                }
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n");
                act(sb, a).append(" showgame=\"1\">\n");
                Game g = game(a[2]);
                if (g != null) {
                    giftGame(sb, g);
                }
                sb.append("<content>\n<section type=\"img\" src=\"").append(MusicApi.FILE_HOST).append("/pic/act/")
                        .append(Codec.xa(a[0])).append(".png\"/>\n<section type=\"text\" src=\"").append(Codec.xa(a[5]))
                        .append("\"/>\n</content>\n</activity>\n</root>\n");
                return xml(sb);
            }
            return "record".equals(type) ? StubServer.Reply.text("{\"state\":\"0\"}") : xml(head().append("</root>\n"));
        }
        String reqType = p.containsKey("reqType") ? p.get("reqType") : "";
        List<Game> all = games();
        if ("game_index".equals(type)) {
            List<Game> byRank = sorted(all, true);
            StringBuilder sb = head();
            section(sb, "banner", Catalog.page(byRank, 0, 2), all.size());
            section(sb, "stress_recommend", Catalog.page(byRank, 0, 1), all.size());
            section(sb, "recommend", Catalog.page(byRank, 0, Codec.toInt(p.get("num"), 16)), all.size());
            section(sb, "hot", byRank, all.size());
            return xml(sb.append("</root>\n"));
        }
        if ("game_pop".equals(type)) {
            // The hall's entry popup: the most played game, with its popup picture and line.
            Game g = sorted(all, true).get(0);
            StringBuilder one = new StringBuilder();
            node(one, g);
            StringBuilder sb = head().append("<GameList>\n");
            sb.append(one.toString().replace("<game_node ", "<game_node net_type=\"all\" rec_img=\"" + MusicApi.FILE_HOST
                    + "/pic/gamepop/" + g.id + ".png\" rec_desc=\"" + Codec.xa(g.name + ": " + g.desc) + "\" "));
            return xml(sb.append("</GameList>\n</root>\n"));
        }
        if ("game_type".equals(type)) {
            int id = Codec.toInt(p.get("id"), 0);
            List<Game> list;
            String name;
            if (id == -1) {
                list = sorted(all, true);
                name = "game_type_hot";
            } else if (id == -2) {
                list = sorted(all, false);
                name = "game_type_new";
            } else {
                list = new ArrayList<Game>();
                for (Game g : all) {
                    if (g.type == id) {
                        list.add(g);
                    }
                }
                name = "game_type_" + id;
            }
            StringBuilder sb = head();
            section(sb, name, list, list.size());
            // The personal page asks with the same request and reads the section "game_type".
            section(sb, "game_type", list, list.size());
            return xml(sb.append("</root>\n"));
        }
        if ("game_classify".equals(type)) {
            StringBuilder sb = head();
            List<String[]> types = catalog.rows("gametypes.txt", 2);
            sb.append("<section type=\"game_classify\" start=\"0\" count=\"").append(types.size()).append("\" total=\"")
                    .append(types.size()).append("\">\n");
            for (String[] t : types) {
                int n = 0;
                for (Game g : all) {
                    if (String.valueOf(g.type).equals(t[0])) {
                        n++;
                    }
                }
                sb.append("<game_node id=\"").append(Codec.xa(t[0])).append("\" name=\"").append(Codec.xa(t[1]))
                        .append("\" num=\"").append(n).append("\" img=\"").append(MusicApi.FILE_HOST)
                        .append("/pic/gametype/").append(Codec.xa(t[0])).append(".png\"/>\n");
            }
            sb.append("</section>\n</root>\n");
            return xml(sb);
        }
        if ("game_detail".equals(type)) {
            int id = Codec.toInt(p.get("id"), -1);
            Game game = null;
            for (Game g : all) {
                if (g.id == id) {
                    game = g;
                }
            }
            if (game == null) {
                return xml(head().append("</root>\n"));
            }
            StringBuilder sb = head();
            sb.append("<game_info id=\"").append(game.id).append("\" name=\"").append(Codec.xa(game.name))
                    .append("\" intro=\"").append(Codec.xa(game.desc)).append("\" desc=\"").append(Codec.xa(game.desc))
                    .append("\" game_type=\"").append(game.type).append("\" rank=\"").append(game.num)
                    .append("\" package=\"").append(Codec.xa(game.pack)).append("\" version=\"")
                    .append(Codec.xa(game.version)).append("\" size=\"").append(Codec.xa(game.size))
                    .append("\" num=\"").append(game.num).append("\" update=\"2015-12-01\"");
            links(sb, game);
            sb.append("/>\n");
            for (String[] gift : catalog.rows("gamegifts.txt", 5)) {
                if (gift[1].equals(String.valueOf(game.id))) {
                    sb.append("<game_gift id=\"").append(Codec.xa(gift[0])).append("\" desc=\"").append(Codec.xa(gift[3]))
                            .append("\" starttime=\"2026-12-01\" endtime=\"2027-12-31\" hadget=\"")
                            .append(mine(p.get("appuid")).containsKey(gift[0]) ? "1" : "0").append("\"/>\n");
                    break;
                }
            }
            for (Game g : all) {
                if (g.type == game.type && g.id != game.id) {
                    node(sb, g);
                }
            }
            sb.append("</root>\n");
            return xml(sb);
        }
        if ("search".equals(reqType)) {
            String word = p.containsKey("name") ? p.get("name").trim() : "";
            List<Game> hits = new ArrayList<Game>();
            for (Game g : all) {
                if (!word.isEmpty() && (Catalog.matches(g.name, word) || Catalog.matches(g.desc, word))) {
                    hits.add(g);
                }
            }
            StringBuilder sb = head();
            sb.append("<section type=\"\" start=\"0\" count=\"").append(hits.size()).append("\" total=\"")
                    .append(hits.size()).append("\" result_count=\"").append(hits.size()).append("\">\n");
            for (Game g : hits) {
                node(sb, g);
            }
            sb.append("</section>\n</root>\n");
            return xml(sb);
        }
        if ("hotwords".equals(reqType)) {
            List<Game> byRank = Catalog.page(sorted(all, true), 0, Codec.toInt(p.get("num"), 10));
            StringBuilder sb = head();
            section(sb, "", byRank, byRank.size());
            return xml(sb.append("</root>\n"));
        }
        if (path.endsWith("/GameList")) {
            List<Game> list = new ArrayList<Game>();
            String ids = p.containsKey("ids") ? p.get("ids") : "";
            for (String id : ids.split(",")) {
                for (Game g : all) {
                    if (String.valueOf(g.id).equals(id.trim())) {
                        list.add(g);
                    }
                }
            }
            StringBuilder sb = head();
            section(sb, "game_list", list, list.size());
            return xml(sb.append("</root>\n"));
        }
        return null;
    }

    /** H5 sign-in accounts made while the server runs: name -> password. */
    private final Map<String, String> h5Accounts = new java.util.HashMap<String, String>();
    private int h5Guests;

    /**
     * The H5 games' sign-in host (games.vendor.example/g/st/...): MobileH5sdkLogin signs in an
     * account made here (name and password) or, for the auto and guest types, a new guest;
     * MobileH5sdkReg makes an account and signs it in; IsOldUser answers 1 for a free name, -1 for
     * a taken one; the verify-code requests answer succ; MobileH5sdkChgPwd sets a new password;
     * MobileSDKGetOrder answers the pay SDK's order.
     * Sign-ins answer the JSON the app's GameLoginResultParser reads.
     */
    StubServer.Reply h5sdk(String path, Map<String, String> p) throws IOException {
        String op = path.substring(path.lastIndexOf('/') + 1);
        String name = p.containsKey("name") ? p.get("name") : "";
        String gid = p.containsKey("gid") ? p.get("gid") : "0";
        if (op.equals("MobileSDKGetOrder")) {
            // The pay SDK's order for the game's request (pay type, order id, price, name), as JSON
            // AES/ECB/PKCS5-encrypted with the app's key (IGamePay.PRIVATE_KEY, empty: 16 zero bytes)
            // and Base64, the way GamePayAlipayImp decrypts it. Only Alipay is offered.
            boolean alipay = "alipay".equals(p.get("payType"));
            String price = p.containsKey("price") ? p.get("price") : "";
            String order = "out_trade_no=\"" + p.get("orderId") + "\"&subject=\"" + p.get("name") + "\"&total_fee=\"" + price + "\"";
            String json = "{\"result\":" + Codec.js(alipay && !price.isEmpty() ? "1" : "0") + ",\"reqParas\":" + Codec.js(alipay ? order : "")
                    + ",\"failReason\":" + Codec.js(alipay ? "" : "unknown pay type") + ",\"callBackUrl\":"
                    + Codec.js("http://games.vendor.example/g/st/MobileSDKPayNotify?orderId=" + p.get("orderId")) + "}";
            try {
                javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(new byte[16], "AES"));
                return StubServer.Reply.text(java.util.Base64.getEncoder().encodeToString(c.doFinal(json.getBytes("UTF-8"))));
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        synchronized (h5Accounts) {
            if (op.equals("IsOldUser")) {
                return StubServer.Reply.text(h5Accounts.containsKey(p.get("username")) ? "-1" : "1");
            }
            if (op.equals("MobileSDKSendVerifyCode") || op.equals("MobileSDKSendRegVerifyCode")) {
                return StubServer.Reply.text("succ");
            }
            if (op.equals("MobileSDKStat")) {
                return StubServer.Reply.text("ok");
            }
            if (op.equals("MobileH5sdkReg")) {
                if (name.isEmpty() || h5Accounts.containsKey(name)) {
                    return StubServer.Reply.text("{\"loginSucc\":false,\"reason\":\"name taken\"}");
                }
                h5Accounts.put(name, p.get("pwd"));
                return StubServer.Reply.text(h5Login(name, "login", p, gid));
            }
            if (op.equals("MobileH5sdkChgPwd")) {
                if (!h5Accounts.containsKey(name)) {
                    return StubServer.Reply.text("{\"loginSucc\":false,\"reason\":\"no such account\"}");
                }
                h5Accounts.put(name, p.get("newPwd"));
                return StubServer.Reply.text(h5Login(name, "login", p, gid));
            }
            if (op.equals("MobileH5sdkLogin")) {
                String type = p.containsKey("loginType") ? p.get("loginType") : "";
                if (!"login".equals(type) && name.isEmpty()) {
                    return StubServer.Reply.text(h5Login("guest" + (++h5Guests), type, p, gid));
                }
                String pwd = h5Accounts.get(name);
                if (pwd == null || !pwd.equals(p.get("pwd"))) {
                    return StubServer.Reply.text("{\"loginSucc\":false,\"reason\":\"wrong name or password\"}");
                }
                return StubServer.Reply.text(h5Login(name, type, p, gid));
            }
        }
        return null;
    }

    private String h5Login(String name, String type, Map<String, String> p, String gid) throws IOException {
        Game g = game(gid);
        int uid = 9000 + Math.abs(name.hashCode() % 1000);
        // The session the game page is opened with (appended to its address): user, session, game.
        String pars = "userid=" + uid + "&sessionid=" + java.net.URLEncoder.encode("s-" + name, "UTF-8") + "&name="
                + java.net.URLEncoder.encode(name, "UTF-8") + "&gid=" + java.net.URLEncoder.encode(gid, "UTF-8");
        return "{\"loginSucc\":true,\"userid\":" + uid + ",\"name\":" + Codec.js(name)
                + ",\"sessionid\":" + Codec.js("s-" + name) + ",\"loginType\":" + Codec.js(type) + ",\"actType\":"
                + Codec.js(p.containsKey("actType") ? p.get("actType") : "normal") + ",\"guid\":" + (100000 + Math.abs(name.hashCode() % 100000))
                + ",\"gname\":" + Codec.js(g == null ? "" : g.name) + ",\"channelExt\":\"\",\"pars\":" + Codec.js(pars) + ",\"screenOrientation\":\"1\","
                + "\"channelId\":\"tunebox\",\"key\":\"k\",\"thirdGId\":" + Codec.js(gid) + ",\"gameName\":"
                + Codec.js(g == null ? "" : g.name) + "}";
    }

    /** APK files (file host /apk/ID.apk): a small stand-in file, or null for unknown games. */
    byte[] apk(String path) throws IOException {
        String id = path.substring(path.lastIndexOf('/') + 1).replace(".apk", "");
        Game g = game(id);
        return g == null ? null : Codec.apk("stand-in package " + g.pack + " " + g.version);
    }

    private Game game(String id) throws IOException {
        for (Game g : games()) {
            if (String.valueOf(g.id).equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The event contacts kept, one "event id TAB device code TAB phone" each. */
    List<String> actRecords() {
        List<String> out = new ArrayList<String>();
        synchronized (records) {
            for (Map.Entry<String, String> e : records.entrySet()) {
                out.add(e.getKey() + "\t" + e.getValue());
            }
        }
        return out;
    }

    private Map<String, String> mine(String device) {
        String key = device == null ? "" : device;
        synchronized (claimed) {
            Map<String, String> m = claimed.get(key);
            if (m == null) {
                m = new java.util.LinkedHashMap<String, String>();
                claimed.put(key, m);
            }
            return m;
        }
    }

    /**
     * Gifts: index and mine as XML {@code <root page totalpage num><gift ...><gameinfo/></gift>};
     * get answers {"state":"1","code","count"} or state 0 with code -2 (already claimed) or -1 (none
     * left); del drops a claimed gift.
     */
    private StubServer.Reply gift(String op, String type, Map<String, String> p) throws IOException {
        Map<String, String> mine = mine(p.get("deviceCode"));
        List<String[]> gifts = catalog.rows("gamegifts.txt", 5);
        if (op.equals("get")) {
            String id = p.containsKey("giftid") ? p.get("giftid") : "";
            String[] gift = null;
            for (String[] g : gifts) {
                if (g[0].equals(id)) {
                    gift = g;
                }
            }
            if (gift == null) {
                return StubServer.Reply.text("{\"state\":\"0\",\"code\":\"500\"}");
            }
            synchronized (claimed) {
                if ("del".equals(type)) {
                    mine.remove(id);
                    return StubServer.Reply.text("{\"state\":\"1\"}");
                }
                if (mine.containsKey(id)) {
                    return StubServer.Reply.text("{\"state\":\"0\",\"code\":\"-2\"}");
                }
                int left = left(gift);
                if (left <= 0) {
                    return StubServer.Reply.text("{\"state\":\"0\",\"code\":\"-1\"}");
                }
                String code = "GIFT-" + id + "-" + left;
                mine.put(id, code);
                return StubServer.Reply.text("{\"state\":\"1\",\"code\":" + Codec.js(code) + ",\"count\":\"" + (left - 1) + "\"}");
            }
        }
        boolean onlyMine = op.equals("mine");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        StringBuilder body = new StringBuilder();
        int n = 0;
        for (String[] g : gifts) {
            String code = mine.get(g[0]);
            if (onlyMine && code == null) {
                continue;
            }
            n++;
            body.append("<gift id=\"").append(Codec.xa(g[0])).append("\" name=\"").append(Codec.xa(g[2])).append("\" desc=\"")
                    .append(Codec.xa(g[3])).append("\" code=\"").append(code == null ? "" : Codec.xa(code))
                    .append("\" starttime=\"2026-12-01\" endtime=\"2027-12-31\" total=\"").append(Codec.xa(g[4]))
                    .append("\" left=\"").append(left(g)).append("\" hadget=\"").append(code == null ? "0" : "1").append("\">\n");
            Game game = game(g[1]);
            if (game != null) {
                giftGame(body, game);
            }
            body.append("</gift>\n");
        }
        sb.append("<root page=\"0\" totalpage=\"1\" num=\"").append(n).append("\">\n").append(body).append("</root>\n");
        return xml(sb);
    }

    private int left(String[] gift) {
        int used = 0;
        synchronized (claimed) {
            for (Map<String, String> m : claimed.values()) {
                if (m.containsKey(gift[0])) {
                    used++;
                }
            }
        }
        return Codec.toInt(gift[4], 0) - used;
    }

    /** A game as gifts and events carry it: {@code <gameinfo id name pkg ver icon .../>}. */
    private static void giftGame(StringBuilder sb, Game g) {
        String img = MusicApi.FILE_HOST + "/pic/game/" + g.id + ".png";
        sb.append("<gameinfo id=\"").append(g.id).append("\" name=\"").append(Codec.xa(g.name)).append("\" pkg=\"")
                .append(Codec.xa(g.pack)).append("\" ver=\"").append(Codec.xa(g.version)).append("\" icon=\"").append(img)
                .append("\" type=\"").append(g.type).append("\" desc=\"").append(Codec.xa(g.desc)).append("\" tag=\"\" game_client_type=\"")
                .append(Codec.xa(g.client)).append("\" sdk_type=\"").append(Codec.xa(g.sdk)).append("\" rank=\"").append(g.num).append("\" size=\"")
                .append(Codec.xa(g.size)).append("\" downnum=\"").append(g.num).append("\"");
        if ("H5".equals(g.client)) {
            sb.append(" h5url=\"http://game.tunebox.example/h5/").append(g.id).append(".html\" url=\"\"/>\n");
        } else {
            sb.append(" h5url=\"\" url=\"").append(MusicApi.FILE_HOST).append("/apk/").append(g.id).append(".apk\"/>\n");
        }
    }

    private static StringBuilder act(StringBuilder sb, String[] a) {
        return sb.append("<activity id=\"").append(Codec.xa(a[0])).append("\" title=\"").append(Codec.xa(a[1])).append("\" img=\"")
                .append(MusicApi.FILE_HOST).append("/pic/act/").append(Codec.xa(a[0])).append(".png\" starttime=\"")
                .append(Codec.xa(a[3])).append("\" endtime=\"").append(Codec.xa(a[4])).append("\"");
    }

    private static List<Game> sorted(List<Game> all, final boolean byNum) {
        List<Game> out = new ArrayList<Game>(all);
        Collections.sort(out, new Comparator<Game>() {
            @Override
            public int compare(Game a, Game b) {
                return byNum ? b.num - a.num : b.id - a.id;
            }
        });
        return out;
    }

    private static StringBuilder head() {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n");
    }

    private static void section(StringBuilder sb, String type, List<Game> games, int total) {
        sb.append("<section type=\"").append(Codec.xa(type)).append("\" start=\"0\" count=\"").append(games.size())
                .append("\" total=\"").append(total).append("\">\n");
        for (Game g : games) {
            node(sb, g);
        }
        sb.append("</section>\n");
    }

    private static void node(StringBuilder sb, Game g) {
        sb.append("<game_node id=\"").append(g.id).append("\" name=\"").append(Codec.xa(g.name)).append("\" desc=\"")
                .append(Codec.xa(g.desc)).append("\" phrase=\"").append(Codec.xa(g.desc)).append("\" game_type=\"")
                .append(g.type).append("\" tag_id=\"").append(g.type).append("\" size=\"").append(Codec.xa(g.size))
                .append("\" version=\"").append(Codec.xa(g.version)).append("\" package=\"").append(Codec.xa(g.pack))
                .append("\" num=\"").append(g.num).append("\" rank=\"").append(g.num).append("\"");
        links(sb, g);
        sb.append("/>\n");
    }

    private static void links(StringBuilder sb, Game g) {
        String img = MusicApi.FILE_HOST + "/pic/game/" + g.id + ".png";
        sb.append(" img=\"").append(img).append("\" icon=\"").append(img).append("\" bkg_img=\"").append(img)
                .append("\" game_client_type=\"").append(Codec.xa(g.client)).append("\" sdk_type=\"").append(Codec.xa(g.sdk)).append("\"");
        if ("H5".equals(g.client)) {
            sb.append(" h5url=\"http://game.tunebox.example/h5/").append(g.id).append(".html\" url=\"\"");
        } else {
            sb.append(" h5url=\"\" url=\"").append(MusicApi.FILE_HOST).append("/apk/").append(g.id).append(".apk\"");
        }
    }

    private static StubServer.Reply xml(StringBuilder sb) {
        return new StubServer.Reply(200, "text/xml; charset=utf-8", sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
