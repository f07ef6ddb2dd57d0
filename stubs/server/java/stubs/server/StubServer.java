/*
 * The replacement for the app's servers (placeholder hosts *.example): one HTTP server on
 * 127.0.0.1 that the app reaches as its HTTP proxy, with the chat and push servers beside it.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * Stand-in for the app's servers (the placeholder hosts *.example): one HTTP server on 127.0.0.1
 * that the app reaches through the machine's route, as its HTTP proxy. It receives absolute-URI
 * requests and dispatches on host, path and query; every answer comes from the data folder or
 * from the request.
 *
 * <pre>
 *   StubServer server = StubServer.start(0);   // any free port, data from stubs/server/data;
 *                                              // the JVM's http.proxyHost / http.proxyPort now point here
 *   ...
 *   server.stop();
 * </pre>
 *
 * From the command line: {@code java stubs.server.StubServer [port] [data dir]}.
 */
public final class StubServer {

    /** Where the data folder is when none is given: the system property stubs.server.data, else stubs/server/data. */
    public static final String DATA_PROPERTY = "stubs.server.data";

    /** One answer: status, content type, body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(byte[] body, String type) {
            return new Reply(200, type, body);
        }

        static Reply notFound() {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
        }
    }

    private final Catalog catalog;
    private final MusicApi music;
    private final Accounts accounts;
    private final ChatServer chat;
    private final ShowApi show;
    private final PushServer push;
    private final GameApi game;
    private final SideApi side;
    private final KsongApi ksong;
    private final MineApi mine;
    private final KtvRoom ktv;
    private final OnlineApi online;
    private final HttpServer http;
    private final HttpsRoute https;
    private final ExecutorService pool;
    /** The body of the request this thread serves: an exchange's attributes are its context's, shared by all requests. */
    static final ThreadLocal<byte[]> BODY = new ThreadLocal<byte[]>();
    /** The last SMS or mail code the sign-in server sent to this phone or address, or null. */
    public String sentCode(String to) {
        return accounts.sentCode(to);
    }

    /** The game events' contacts kept, one "event id TAB device code TAB phone" each; tests may read it. */
    public List<String> actRecords() {
        return game.actRecords();
    }

    /** Every request received, as "HOST PATH?QUERY" with the scrambled query unscrambled; tests may read it. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Every HTTPS tunnel whose TLS was set up, as "HOST:PORT"; tests may read it. */
    public List<String> tunnels() {
        return https.hosts;
    }

    private StubServer(int port, File dataDir) throws IOException {
        catalog = new Catalog(dataDir);
        music = new MusicApi(catalog);
        accounts = new Accounts(catalog);
        chat = new ChatServer();
        show = new ShowApi(catalog, chat);
        push = new PushServer(catalog);
        game = new GameApi(catalog);
        side = new SideApi(catalog);
        online = new OnlineApi(catalog);
        ksong = new KsongApi(catalog, online);
        mine = new MineApi(catalog);
        ktv = new KtvRoom(catalog);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        https = new HttpsRoute(port(), pool);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) answering from the default data folder. */
    public static StubServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    /**
     * Starts a server on 127.0.0.1:port (0 = any free port) answering from dataDir, and points the
     * machine's route (the JVM's http.proxyHost / http.proxyPort) at it.
     */
    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.https.port()));
        return server;
    }

    static File defaultDataDir() {
        String p = System.getProperty(DATA_PROPERTY);
        if (p != null && !p.isEmpty()) {
            return new File(p);
        }
        File here = new File("stubs/server/data");
        if (here.isDirectory()) {
            return here;
        }
        return new File("data");
    }

    /** The port of the show rooms' chat server (TCP, on 127.0.0.1), which enterroom hands out. */
    public int chatPort() {
        return chat.port();
    }

    /**
     * The port of the push server (UDP, and TCP when the same number was free, on 127.0.0.1):
     * the app's setting section "push", keys push_server (127.0.0.1) and push_server_port.
     */
    public int pushPort() {
        return push.port();
    }

    /** The port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The HTTP proxy that points at this server (a data plan's proxy, HttpClient2.setProxy). */
    public Proxy proxy() {
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port()));
    }

    /** Stops the server and clears the route to it. */
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        https.stop();
        http.stop(0);
        pool.shutdownNow();
        chat.stop();
        push.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("stub server on 127.0.0.1:" + s.port() + " (HTTP proxy)");
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            if (host == null) {
                host = "";
            }
            int colon = host.indexOf(':');
            if (colon >= 0) {
                host = host.substring(0, colon);
            }
            BODY.set(readAll(ex.getRequestBody()));
            reply = dispatch(host.toLowerCase(), uri.getRawPath() == null ? "/" : uri.getRawPath(), uri.getRawQuery(), ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) {
            reply = Reply.notFound();
        }
        send(ex, reply);
    }

    private Reply dispatch(String host, String path, String rawQuery, HttpExchange ex) throws IOException {
        if (path.endsWith("/mobi.s")) {
            Map<String, String> outer = Codec.params(rawQuery);
            String q = rawQuery != null && rawQuery.contains("q=") ? rawQuery.substring(rawQuery.indexOf("q=") + 2) : "";
            // A scrambled query is Base64 (no '&'); the app recommend request sends its query plain.
            String query = q.isEmpty() || q.contains("&") ? (q.isEmpty() ? rawQuery : q) : Codec.unscramble(q);
            requests.add(host + path + "?" + query);
            Map<String, String> p = Codec.params(query);
            if (outer.containsKey("type") && !p.containsKey("type")) {
                p.put("type", outer.get("type"));
            }
            Reply r = music.mobi(p);
            if (r == null) {
                r = side.mobi(p);
            }
            if (r == null) {
                r = mine.mobi(p);
            }
            return r != null ? r : show.mobi(p);
        }
        if (path.endsWith("/ksong.s") && rawQuery != null && rawQuery.contains("q=")) {
            Map<String, String> outer = Codec.params(rawQuery);
            String key = "acme".equals(outer.get("f")) ? KsongApi.ACME_KEY : KsongApi.SAMPLE_KEY;
            String q = rawQuery.substring(rawQuery.indexOf("q=") + 2);
            String query = KsongApi.unscramble(q, key);
            requests.add(host + path + "?" + query);
            return ksong.handle(Codec.params(query));
        }
        if (host.startsWith("ksing.") && path.startsWith("/ksingnew/")) {
            String q = rawQuery != null && rawQuery.contains("q=") ? rawQuery.substring(rawQuery.indexOf("q=") + 2) : "";
            String query = q.isEmpty() ? (rawQuery == null ? "" : rawQuery) : Codec.unscramble(q);
            requests.add(host + path + "?" + query);
            return ksong.ksing(path, Codec.params(query));
        }
        if (host.startsWith("login.") && path.startsWith("/userinfo/") && rawQuery != null
                && rawQuery.contains("q=")) {
            String query = Codec.unscramble(rawQuery.substring(rawQuery.indexOf("q=") + 2));
            requests.add(host + path + "?" + query);
            return ksong.userinfo(path, Codec.params(query));
        }
        if (host.startsWith("login.") && (path.equals("/US_NEW/acme/upload/load-photos")
                || path.equals("/US_NEW/acme/login/upload/upload-photo") || path.equals("/US_NEW/acme/login/upload/del-photo"))
                && rawQuery != null) {
            String query = rawQuery.contains("q=") ? Codec.unscramble(rawQuery.substring(rawQuery.indexOf("q=") + 2)) : rawQuery;
            requests.add(host + path + "?" + query);
            return ksong.photos(path, Codec.params(query), BODY.get());
        }
        if (host.startsWith("msg.") && path.equals("/msgcenter") && rawQuery != null) {
            String query = Codec.unscramble(rawQuery);
            requests.add(host + path + "?" + query);
            return ksong.messages(Codec.params(query));
        }
        if (host.startsWith("login.") && path.startsWith("/US_NEW/acme/")) {
            String sub = path.substring("/US_NEW/acme/".length());
            Map<String, String> outer = Codec.params(rawQuery);
            String query = rawQuery;
            if (outer.containsKey("q")) {
                String q = rawQuery.substring(rawQuery.indexOf("q=") + 2);
                query = Codec.unscramble(q);
            }
            requests.add(host + path + "?" + query);
            return accounts.handle(sub, Codec.params(query));
        }
        requests.add(host + path + (rawQuery == null ? "" : "?" + rawQuery));
        if (host.startsWith("ktv.") && path.startsWith("/room/")) {
            return ktv.request(path, Codec.params(rawQuery));
        }
        if (host.startsWith("musicpay.") && path.equals("/charge/check")) {
            return mine.chargeCheck(Codec.params(rawQuery));
        }
        if (host.startsWith("musicpay.") && path.equals("/vipconfig/vip_config.txt")) {
            return mine.vipConfig();
        }
        if (host.startsWith("file.") && path.startsWith("/skin/")) {
            return mine.skin(path);
        }
        if (host.startsWith("log.") && path.equals("/music.yl")) {
            return mine.log(BODY.get());
        }
        if (host.startsWith("uid.") && path.equals("/uid")) {
            return accounts.deviceUid(rawQuery);
        }
        if (host.startsWith("rcm.") && path.equals("/rec.s")) {
            return music.offlineRecommend();
        }
        if (host.startsWith("rcm.") && path.equals("/rcm")) {
            return music.similar(Codec.params(rawQuery));
        }
        if (host.startsWith("artistpicserver.") && path.equals("/pic.web") && "list".equals(Codec.params(rawQuery).get("content"))) {
            return music.artistPictures(Codec.params(rawQuery));
        }
        if (host.startsWith("artistpicserver.") && path.startsWith("/star/")) {
            return Reply.bytes(MusicApi.artistPicture(path), "image/png");
        }
        if (host.startsWith("file.") && path.startsWith("/audio/")) {
            byte[] wav = music.audio(path, Codec.toInt(Codec.params(rawQuery).get("kbps"), 64));
            return wav == null ? null : ranged(ex, wav, "audio/wav");
        }
        if (host.startsWith("file.") && path.startsWith("/mv/")) {
            byte[] mp4 = music.mv(path);
            return mp4 == null ? null : ranged(ex, mp4, "video/mp4");
        }
        if (host.startsWith("file.") && path.startsWith("/ksong/")) {
            byte[] wav = ksong.audio(path);
            return wav == null ? null : ranged(ex, wav, "audio/wav");
        }
        if (host.startsWith("file.") && path.startsWith("/work/")) {
            byte[] wav = ksong.workAudio(path);
            return wav == null ? null : ranged(ex, wav, "audio/wav");
        }
        if (host.startsWith("file.") && path.startsWith("/apk/")) {
            byte[] apk = game.apk(path);
            if (apk == null) {
                apk = side.apk(path);
            }
            return apk == null ? null : Reply.bytes(apk, "application/vnd.android.package-archive");
        }
        byte[] photo = host.startsWith("file.") ? ksong.photo(path) : null;
        if (photo != null) {
            return Reply.bytes(photo, "image/jpeg");
        }
        if (path.startsWith("/pic/") || host.startsWith("img") || host.startsWith("mvpic.")
                || host.startsWith("artistpicserver.")) {
            // Every picture request gets a 16x16 PNG of one solid colour derived from the path's
            // hash, so the same path always gives the same colour, whereas a real image host
            // serves the stored picture itself.
            return Reply.bytes(png(path.hashCode()), "image/png");
        }
        if (host.startsWith("games.") && path.startsWith("/g/st/")) {
            return game.h5sdk(path, Codec.params(rawQuery));
        }
        if (host.startsWith("game.")) {
            return game.handle(path, Codec.params(rawQuery));
        }
        if (host.startsWith("dataplan.") && path.startsWith("/UnicomFlow/client/ar/")) {
            return side.dataplan(path, port());
        }
        if (host.startsWith("subscribe.") && path.equals("/res.subscribe")) {
            return side.subscribe(Codec.params(rawQuery));
        }
        if (host.startsWith("ad.") && path.equals("/kaiping")) {
            return side.kaiping(Codec.params(rawQuery));
        }
        if (host.startsWith("ad.") && path.equals("/welcome")) {
            return side.welcome(Codec.params(rawQuery));
        }
        if (host.startsWith("ad.") && path.equals("/mobilead") && "shield".equals(Codec.params(rawQuery).get("type"))) {
            return side.shield();
        }
        if (host.startsWith("ad.") && path.equals("/mobilead") && "1".equals(Codec.params(rawQuery).get("isNew"))) {
            return side.ads();
        }
        if ((host.startsWith("x.") && path.equals("/TuneboxLive/InitPayInfo")) || host.startsWith("vip.")
                || host.startsWith("musicpay.")) {
            // Nothing is ever charged here: side.pay answers InitPayInfo with the given token as
            // the customer id, and every other VIP or musicpay page with a notice that paying is
            // not available, whereas a real pay host would take the payment.
            return side.pay(path, Codec.params(rawQuery));
        }
        if (host.startsWith("pay.") && path.equals("/pay/klivemusic/mobile/pay")) {
            return show.payOrder(Codec.params(new String(BODY.get(), StandardCharsets.UTF_8)));
        }
        if (host.startsWith("pay.") && path.equals("/pay/klivemusic/mobile/notify")) {
            return show.payNotify(Codec.params(rawQuery));
        }
        if (host.startsWith("x.") && path.equals("/TuneboxLive/lb/GetTopList")) {
            return show.topList(Codec.params(rawQuery));
        }
        if (host.startsWith("x.") && path.equals("/TuneboxLive/GetGiftListForPhone")) {
            return show.gifts();
        }
        if (host.startsWith("x.") && path.equals("/TuneboxLive/GetTopGiftWeekList")) {
            return show.weekStar(Codec.params(rawQuery));
        }
        if (host.startsWith("x.") && (path.equals("/TuneboxLive/GetTopFans7DaysList") || path.equals("/TuneboxLive/GetTopFans30DaysList"))) {
            return show.topFans(path.contains("7Days") ? 7 : 30, Codec.params(rawQuery));
        }
        if (host.startsWith("x.") && (path.equals("/TuneboxLive/GetMyFocus") || path.equals("/TuneboxLive/GetMyFans"))) {
            return show.follows(path.endsWith("Fans"), Codec.params(rawQuery));
        }
        if (host.startsWith("x.") && path.equals("/TuneboxLive/lb/GetMySongsServlet")) {
            return show.mySongs(Codec.params(rawQuery));
        }
        if (host.startsWith("x.") && path.equals("/TuneboxLive/lb/getSelectedSong")) {
            return show.selectedSongs(Codec.params(rawQuery));
        }
        if (host.startsWith("mobile.") && path.startsWith("/mpage/shouji/")) {
            return show.page(path);
        }
        if (host.startsWith("zhiboserver.") && path.equals("/proxy.p")) {
            return show.handle(Codec.params(rawQuery));
        }
        if (host.startsWith("mobilebasedata.") && path.equals("/basedata.s")) {
            return music.baseData(Codec.params(rawQuery));
        }
        if (host.startsWith("search.") && path.equals("/s.s")) {
            return music.bigSet(rawQuery);
        }
        if (host.startsWith("comment.") && path.equals("/comment")) {
            return online.comment(rawQuery, BODY.get());
        }
        if (host.startsWith("mobile.") && path.equals("/mpage/sjfk")) {
            return online.feedback(Codec.params(rawQuery), BODY.get());
        }
        return null;
    }

    /** The whole file, or the part a Range header "bytes=N-" asks for (206). */
    private static Reply ranged(HttpExchange ex, byte[] data, String type) {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int start = Codec.toInt(se[0], 0);
            int end = se.length > 1 && !se[1].trim().isEmpty() ? Codec.toInt(se[1], data.length - 1) : data.length - 1;
            end = Math.min(end, data.length - 1);
            if (start > end) {
                return new Reply(416, type, new byte[0]);
            }
            byte[] part = new byte[end - start + 1];
            System.arraycopy(data, start, part, 0, part.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            return new Reply(206, type, part);
        }
        return Reply.bytes(data, type);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
        OutputStream out = ex.getResponseBody();
        if (!head) {
            out.write(reply.body);
        }
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 16x16 PNG of one solid colour taken from seed. */
    static byte[] png(int seed) {
        // The picture is always 16x16 and one colour, unlike the real images. Each channel is 64
        // plus seven bits of the seed, so it lies in 64..191. For example, seed 0x010203 gives r =
        // 64+3 = 67, g = 64+2 = 66 and b = 64+1 = 65.
        int w = 16;
        int h = 16;
        byte[] raw = new byte[h * (1 + w * 3)];
        int r = 64 + (seed & 0x7f);
        int g = 64 + ((seed >> 8) & 0x7f);
        int b = 64 + ((seed >> 16) & 0x7f);
        for (int y = 0; y < h; y++) {
            int o = y * (1 + w * 3);
            raw[o] = 0;
            for (int x = 0; x < w; x++) {
                raw[o + 1 + x * 3] = (byte) r;
                raw[o + 2 + x * 3] = (byte) g;
                raw[o + 3 + x * 3] = (byte) b;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13);
        ihdr.putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", Codec.deflate(raw));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        java.nio.ByteBuffer len = java.nio.ByteBuffer.allocate(4).putInt(data.length);
        out.write(len.array(), 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        java.nio.ByteBuffer c = java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue());
        out.write(c.array(), 0, 4);
    }
}
