/*
 * Stand-in for the app's side servers (app recommend, skins, welcome pictures, upgrade check,
 * shield switches, pay hosts).
 */
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's side servers: app recommend lists (app_recom, framed XML; pl_rec_app,
 * framed JSON), the newest version (getupdateconfig, JSON), the skin list (skin_list, XML), the
 * welcome pictures (startup_pic, text lines), the shield switches (mobilead type=shield, XML
 * from shield.xml) and the pay hosts, which always answer unpaid.
 */
final class SideApi {

    private final Catalog catalog;

    SideApi(Catalog catalog) {
        this.catalog = catalog;
    }

    /** The mobi.s types of this part, or null. */
    StubServer.Reply mobi(Map<String, String> p) throws IOException {
        String type = p.containsKey("type") ? p.get("type") : "";
        if ("app_recom".equals(type)) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n");
            for (String section : new String[]{"lunbo", "hot", "bibei", "recommended"}) {
                sb.append("<section type=\"").append(section).append("\">\n");
                for (String[] a : apps()) {
                    if (a[5].equals(section)) {
                        sb.append("<app id=\"").append(Codec.xa(a[0])).append("\" name=\"").append(Codec.xa(a[1]))
                                .append("\" desc=\"").append(Codec.xa(a[2])).append("\" apkname=\"").append(Codec.xa(a[3]))
                                .append("\" apksize=\"").append(Codec.xa(a[4])).append("\" img=\"").append(pic(a[0]))
                                .append("\" small_img=\"").append(pic(a[0])).append("\" bannerimg=\"").append(pic(a[0]))
                                .append("\" url=\"").append(MusicApi.FILE_HOST).append("/apk/").append(Codec.xa(a[0]))
                                .append(".apk\" notshow=\"0\" publish=\"\" version=\"1.0\"/>\n");
                    }
                }
                sb.append("</section>\n");
            }
            sb.append("</root>\n");
            return framed(sb.toString());
        }
        if ("pl_rec_app".equals(type)) {
            StringBuilder sb = new StringBuilder("[");
            String sep = "";
            for (String[] a : apps()) {
                sb.append(sep).append("{\"app\":").append(Codec.js(a[3])).append(",\"desc\":").append(Codec.js(a[2]))
                        .append(",\"img\":").append(Codec.js(pic(a[0]))).append(",\"name\":").append(Codec.js(a[1]))
                        .append(",\"app_name\":").append(Codec.js(a[1])).append(",\"app_size\":").append(Codec.js(a[4]))
                        .append(",\"weight\":1}");
                sep = ",";
            }
            return framed(sb.append("]").toString());
        }
        if ("getupdateconfig".equals(type)) {
            List<String> v = catalog.lines("upgrade.txt");
            return v.isEmpty() ? null : StubServer.Reply.text("{\"version\":" + Codec.js(v.get(0).trim()) + "}");
        }
        if ("skin_list".equals(type)) {
            List<String[]> skins = catalog.rows("skins.txt", 5);
            int start = Codec.toInt(p.get("start"), 0);
            int count = Codec.toInt(p.get("count"), skins.size());
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n");
            for (String[] s : Catalog.page(skins, start, count)) {
                sb.append("<skin id=\"").append(Codec.xa(s[0])).append("\" name=\"").append(Codec.xa(s[1]))
                        .append("\" author=\"").append(Codec.xa(s[2])).append("\" version=\"").append(Codec.xa(s[3]))
                        .append("\" color=\"").append(Codec.xa(s[4])).append("\" icon=\"")
                        .append(MusicApi.FILE_HOST).append("/pic/skin/").append(Codec.xa(s[0])).append(".png\" preview=\"")
                        .append(MusicApi.FILE_HOST).append("/pic/skin/").append(Codec.xa(s[0]))
                        .append(".png\" pic2=\"").append(MusicApi.FILE_HOST).append("/pic/skin/").append(Codec.xa(s[0]))
                        .append(".png\" url=\"").append(MusicApi.FILE_HOST).append("/skin/").append(Codec.xa(s[0]))
                        .append(".zip\" enabled=\"1\"/>\n");
            }
            sb.append("</root>\n");
            return StubServer.Reply.bytes(sb.toString().getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
        }
        return null;
    }

    /**
     * The welcome pictures (type=startup_pic, date yyyyMMdd, duration in days): one line a day
     * from the asked date, "date\turl\tname\ttype\tmusic id", the picture and song of
     * welcome.txt taken in turn.
     */
    StubServer.Reply welcome(Map<String, String> p) throws IOException {
        List<String[]> pics = catalog.rows("welcome.txt", 3);
        String date = p.containsKey("date") ? p.get("date").replaceAll("[^0-9]", "") : "";
        if (pics.isEmpty() || date.length() != 8) {
            return StubServer.Reply.text("");
        }
        java.time.LocalDate day = java.time.LocalDate.parse(date, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        int days = Math.max(1, Codec.toInt(p.get("duration"), 1));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < days; i++) {
            String[] pic = pics.get(i % pics.size());
            String d = day.plusDays(i).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            sb.append(d).append('\t').append(MusicApi.FILE_HOST).append("/pic/welcome/").append(pic[0]).append(".png\t")
                    .append(pic[0]).append(".png\t").append(pic[1]).append('\t').append(pic[2]).append("\r\n");
        }
        return StubServer.Reply.text(sb.toString());
    }

    /**
     * The splash ads (kaiping, type=ad_pic, date yyyyMMdd or yyyy-MM-dd, duration in days): a JSON
     * array, one entry a day from the asked date, the ads of kaiping.txt taken in turn: id, date,
     * imgurl (the picture), btnurl (its button) and AdButton (what the button opens).
     */
    StubServer.Reply kaiping(Map<String, String> p) throws IOException {
        List<String[]> ads = catalog.rows("kaiping.txt", 4);
        String date = p.containsKey("date") ? p.get("date").replaceAll("[^0-9]", "") : "";
        if (ads.isEmpty() || date.length() != 8) {
            return StubServer.Reply.text("[]");
        }
        java.time.LocalDate day = java.time.LocalDate.parse(date, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        int days = Math.max(1, Codec.toInt(p.get("duration"), 1));
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < days; i++) {
            String[] a = ads.get(i % ads.size());
            String pic = MusicApi.FILE_HOST + "/pic/ad/kaiping_" + a[0];
            sb.append(i == 0 ? "" : ",").append("{\"id\":").append(Codec.js(a[0])).append(",\"date\":\"")
                    .append(day.plusDays(i).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE))
                    .append("\",\"imgurl\":").append(Codec.js(pic + ".png")).append(",\"btnurl\":")
                    .append(Codec.js(pic + "_btn.png")).append(",\"AdButton\":{\"typeName\":").append(Codec.js(a[1]))
                    .append(",\"webTitle\":").append(Codec.js(a[2])).append(",\"webUrl\":").append(Codec.js(a[3])).append("}}");
        }
        return StubServer.Reply.text(sb.append("]").toString());
    }

    /** The ad settings of ads.xml (mobilead ...?isNew=1): the floating ad. */
    StubServer.Reply ads() throws IOException {
        String xml = catalog.text("ads.xml");
        return xml == null ? null : StubServer.Reply.bytes(xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    /** The shield switches of shield.xml (mobilead ...?type=shield). */
    StubServer.Reply shield() throws IOException {
        String xml = catalog.text("shield.xml");
        return xml == null ? null : StubServer.Reply.bytes(xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    /**
     * Pay hosts: nothing is ever paid. InitPayInfo names the order's customer (the token it was
     * given); the VIP pay pages say that paying is not available.
     */
    StubServer.Reply pay(String path, Map<String, String> p) {
        if (path.endsWith("/InitPayInfo")) {
            return StubServer.Reply.text("{\"customerid\":" + Codec.js(p.containsKey("token") ? p.get("token") : "") + "}");
        }
        return new StubServer.Reply(200, "text/html; charset=utf-8",
                "<html><body>Paying is not available here: nothing was paid.</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    /** APK files of the recommended apps (file host /apk/ID.apk): a small stand-in file, or null. */
    byte[] apk(String path) throws IOException {
        String id = path.substring(path.lastIndexOf('/') + 1).replace(".apk", "");
        for (String[] a : apps()) {
            if (a[0].equals(id)) {
                return Codec.apk("stand-in package " + a[3]);
            }
        }
        return null;
    }

    /** apps.txt: id, name, description, package, size, section (lunbo, hot, bibei, recommended). */
    private List<String[]> apps() throws IOException {
        return catalog.rows("apps.txt", 6);
    }

    private static String pic(String id) {
        return MusicApi.FILE_HOST + "/pic/app/" + id + ".png";
    }

    /** Subscriptions by uid ("type:id"), kept while the server runs. */
    private final Map<String, java.util.Set<String>> subscribed = new java.util.HashMap<String, java.util.Set<String>>();

    /**
     * Subscriptions (res.subscribe: op add / del / query, uid, content "(type:T,id:I)"): the
     * user's subscriptions after the change, {"result":"ok","list":[{"type","id","subscribed"}]}, framed.
     */
    synchronized StubServer.Reply subscribe(Map<String, String> p) {
        java.util.Set<String> set = subscribed.get(p.get("uid"));
        if (set == null) {
            set = new java.util.LinkedHashSet<String>();
            subscribed.put(p.get("uid"), set);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\(type:([^,]*),id:([^)]*)\\)")
                .matcher(p.containsKey("content") ? p.get("content") : "");
        String op = p.get("op");
        if (m.find() && ("add".equals(op) || "del".equals(op))) {
            if ("add".equals(op)) {
                set.add(m.group(1) + ":" + m.group(2));
            } else {
                set.remove(m.group(1) + ":" + m.group(2));
            }
        } else if (!"query".equals(op)) {
            return framed("{\"result\":\"fail\",\"msg\":\"bad request\"}");
        }
        StringBuilder sb = new StringBuilder("{\"result\":\"ok\",\"list\":[");
        String sep = "";
        for (String s : set) {
            int i = s.indexOf(':');
            sb.append(sep).append("{\"type\":").append(Codec.js(s.substring(0, i))).append(",\"id\":")
                    .append(Codec.js(s.substring(i + 1))).append(",\"subscribed\":true}");
            sep = ",";
        }
        return framed(sb.append("]}").toString());
    }

    /**
     * The data plan's pages (sub / query / unsub .html, dataplan.txt): the page's button calls the
     * app's bridge (window.Android): onJSProxy with this server as the plan's proxy for a
     * subscribing page, then onJSUserState with the state and phone number. Null for other pages.
     */
    StubServer.Reply dataplan(String path, int port) throws IOException {
        String page = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        for (String[] f : catalog.rows("dataplan.txt", 6)) {
            if (f[0].equals(page)) {
                String call = ("subUser".equals(f[4]) ? "Android.onJSProxy('127.0.0.1'," + port + ",'127.0.0.1'," + port + ");" : "")
                        + "Android.onJSUserState('" + f[4] + "','" + f[5] + "');";
                String html = "<html><head><meta charset=\"utf-8\"><title>" + Codec.xa(f[1]) + "</title></head><body><h1>"
                        + Codec.xa(f[1]) + "</h1><p>" + Codec.xa(f[2]) + "</p><button onclick=\"" + call + "\">"
                        + Codec.xa(f[3]) + "</button></body></html>";
                return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    private static StubServer.Reply framed(String text) {
        return StubServer.Reply.bytes(Codec.frame(text, String.valueOf(text.length())), "application/octet-stream");
    }
}
