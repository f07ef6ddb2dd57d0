/*
 * Stand-in for the karaoke servers (ksong.s and the karaoke home page).
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the karaoke song server (ksong.s; the query XOR-scrambled, Base64 and URL-encoded;
 * its key depends on the host: f=sample uses the karaoke service key, f=acme the KSing URL key):
 * convert_url answers the address of a song's accompaniment, or with ktype 2 of the original (key=value lines: format, bitrate,
 * url, sig, filesize, artistid), served by this server as a generated WAV; lyric answers the
 * song's LRC as "TP=content", "lrcx=0", an empty line, then the two lengths (little-endian) and
 * the deflated GBK text; music (search), musicinfo (JSON) and artist_music (a header line, then
 * XML on one line) list the catalog's songs as accompaniments, catalog and subcatalog the singer
 * categories of singercats.txt and their singers; the karaoke
 * home page, a work's play and count pages, the hot works and an accompaniment's rankings answer
 * from works.txt (the counts also from the flowers, comments and listeners kept; scrambled with the
 * request's sx, as every ksingnew page), work uploads are
 * checked and kept (a profile's works list them, a work's pages answer them), a karaoke profile comes from users.txt and follows.txt (its personal data and
 * photos as the user changes them), and the message centre's main page from msgs.txt.
 */
final class KsongApi {

    /** Keys of the two builders; the app's placeholders. */
    static final String SAMPLE_KEY = "YOUR_CIPHER_KEY";
    static final String ACME_KEY = "KEY_PLACEHOLDER";

    private static final Charset GBK = Charset.forName("GBK");

    private final Catalog catalog;
    /** The comments, which a comment message names. */
    private final OnlineApi online;

    KsongApi(Catalog catalog, OnlineApi online) {
        this.catalog = catalog;
        this.online = online;
    }

    /** The query a q value holds: URL-decoded, Base64-decoded, unscrambled with key. */
    static String unscramble(String q, String key) {
        String b64 = Codec.decode(q).replace(' ', '+');
        byte[] raw = java.util.Base64.getMimeDecoder().decode(b64);
        return new String(Codec.xor(raw, key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    StubServer.Reply handle(Map<String, String> p) throws IOException {
        String type = p.containsKey("type") ? p.get("type") : "";
        if ("convert_url".equals(type)) {
            Catalog.Song s = catalog.song(Codec.toLong(p.get("rid"), -1));
            if (s == null) {
                return StubServer.Reply.notFound();
            }
            Catalog.Artist a = catalog.artistByName(s.artist);
            // ktype 2 asks for the original (the song itself), else the accompaniment.
            String path = "2".equals(p.get("ktype")) ? "/audio/" : "/ksong/";
            String body = "format=wav\r\nbitrate=64\r\nurl=" + MusicApi.FILE_HOST + path + s.rid + ".wav\r\nsig="
                    + (s.rid * 7 + 3) + "\r\nfilesize=" + (8000L * s.duration + 44) + "\r\nartistid="
                    + (a == null ? "0" : String.valueOf(a.id)) + "\r\n";
            return StubServer.Reply.text(body);
        }
        if ("lyric".equals(type)) {
            Catalog.Song s = catalog.song(Codec.toLong(p.get("rid"), -1));
            String lrc = s == null ? null : catalog.text("lyrics/" + s.rid + ".lrc");
            if (lrc == null) {
                return StubServer.Reply.text("TP=none\r\n");
            }
            // req 2 asks for the scoring lyric (lrcx=2, kdtx): made here from the LRC and the song's audio.
            boolean scoring = Codec.toInt(p.get("req"), 0) >= 2;
            byte[] plain = (scoring ? scoringLyric(lrc, s) : lrc).getBytes(GBK);
            byte[] packed = Codec.deflate(plain);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] head = ("TP=content\r\nlrcx=" + (scoring ? 2 : 0) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            out.write(head, 0, head.length);
            Codec.intLE(out, packed.length);
            Codec.intLE(out, plain.length);
            out.write(packed, 0, packed.length);
            return StubServer.Reply.bytes(out.toByteArray(), "application/octet-stream");
        }
        if ("music".equals(type)) {
            // Search: "all" holds the keyword, pn the page (from 0), rn its size.
            String word = p.containsKey("all") ? p.get("all").trim() : "";
            List<Catalog.Song> hits = new ArrayList<Catalog.Song>();
            for (Catalog.Song s : catalog.songs) {
                if (!word.isEmpty() && (Catalog.matches(s.name, word) || Catalog.matches(s.artist, word))) {
                    hits.add(s);
                }
            }
            int rn = Codec.toInt(p.get("rn"), 20);
            StringBuilder sb = new StringBuilder("{\"HIT\":").append(hits.size()).append(",\"SONGLIST\":[");
            String sep = "";
            for (Catalog.Song s : Catalog.page(hits, Codec.toInt(p.get("pn"), 0) * rn, rn)) {
                Catalog.Artist ar = catalog.artistByName(s.artist);
                sb.append(sep).append("{\"SONGNAME\":").append(Codec.js(s.name)).append(",\"ARTIST\":")
                        .append(Codec.js(s.artist)).append(",\"ALBUM\":").append(Codec.js(s.album))
                        .append(",\"MUSICRID\":\"MUSIC_").append(s.rid).append("\",\"DURATION\":\"").append(s.duration)
                        .append("\",\"TAG\":\"\",\"ARTISTPIC\":").append(Codec.js(pic("artist", ar == null ? 0 : ar.id)))
                        .append(",\"ALBUMPIC\":").append(Codec.js(albumPic(s))).append(",\"ARTISTID\":\"")
                        .append(ar == null ? "" : String.valueOf(ar.id)).append("\",\"FILESIZE\":\"").append(size(s))
                        .append("\",\"FORMATS\":\"WAV\"}");
                sep = ",";
            }
            return StubServer.Reply.text(sb.append("]}").toString());
        }
        if ("musicinfo".equals(type)) {
            Catalog.Song s = catalog.song(Codec.toLong(p.get("rid"), -1));
            if (s == null) {
                return StubServer.Reply.notFound();
            }
            return StubServer.Reply.text("{\"RID\":" + s.rid + ",\"NAME\":" + Codec.js(s.name) + ",\"ARTISTNAME\":"
                    + Codec.js(s.artist) + ",\"ALBUMPIC\":" + Codec.js(albumPic(s)) + ",\"FILESIZE\":" + size(s) + "}");
        }
        if ("catalog".equals(type)) {
            // The singer categories of singercats.txt (desc: how many singers each lists).
            StringBuilder sb = xmlHead("");
            sb.append("<section type=\"list\">");
            for (String[] c : catalog.rows("singercats.txt", 3)) {
                sb.append("<list id=\"").append(c[0]).append("\" child=\"1\" name=\"").append(Codec.xa(c[1]))
                        .append("\" digest=\"0\" img=\"").append(pic("list", Codec.toLong(c[0], 0))).append("\" desc=\"")
                        .append(c[2].split(",").length).append("\"/>");
            }
            sb.append("</section></root>");
            return framedLine(sb);
        }
        if ("subcatalog".equals(type)) {
            return singers(Codec.toLong(p.get("id"), -1));
        }
        if ("artist_music".equals(type)) {
            Catalog.Artist a = catalog.artist(Codec.toLong(p.get("id"), -1));
            List<Catalog.Song> songs = a == null ? new ArrayList<Catalog.Song>() : catalog.songsOfArtist(a.name);
            int rn = Codec.toInt(p.get("rn"), 20);
            int pn = Codec.toInt(p.get("pn"), 0);
            return framedLine(musicSection(Catalog.page(songs, pn * rn, rn), pn, songs.size()));
        }
        return null;
    }

    /**
     * The singers of a category of singercats.txt (subcatalog): the root titled with its name; 热门歌星
     * as one section named "@" in the listed order, the others one named section per initial letter
     * (A-Z, others under #); each singer as id, name, img, num (its songs); 404 for an unknown id.
     */
    private StubServer.Reply singers(long id) throws IOException {
        for (String[] c : catalog.rows("singercats.txt", 3)) {
            if (Codec.toLong(c[0], -2) != id) {
                continue;
            }
            java.util.TreeMap<String, StringBuilder> sections = new java.util.TreeMap<String, StringBuilder>();
            for (String sid : c[2].split(",")) {
                Catalog.Artist a = catalog.artist(Codec.toLong(sid.trim(), -1));
                if (a == null) {
                    continue;
                }
                char first = Character.toUpperCase(a.name.charAt(0));
                String letter = "热门歌星".equals(c[1]) ? "@" : first >= 'A' && first <= 'Z' ? String.valueOf(first) : "~#";
                if (!sections.containsKey(letter)) {
                    sections.put(letter, new StringBuilder());
                }
                sections.get(letter).append("<artist id=\"").append(a.id).append("\" name=\"").append(Codec.xa(a.name))
                        .append("\" img=\"").append(pic("artist", a.id)).append("\" num=\"")
                        .append(catalog.songsOfArtist(a.name).size()).append("\"/>");
            }
            StringBuilder sb = xmlHead(c[1]);
            for (Map.Entry<String, StringBuilder> e : sections.entrySet()) {
                sb.append("<section type=\"list\" name=\"").append(e.getKey().replace("~", "")).append("\">")
                        .append(e.getValue()).append("</section>");
            }
            return framedLine(sb.append("</root>"));
        }
        return StubServer.Reply.notFound();
    }

    private static final java.util.regex.Pattern LRC_LINE = java.util.regex.Pattern.compile("^\\[(\\d+):(\\d+(?:\\.\\d+)?)\\](.*)$");

    /**
     * The scoring lyric (kdtx) of a song, made from its LRC: each timed line's words share the
     * line's time (until the next line, or the song's end) by their length, each led by
     * "<offset,duration,envelope>" (ms from the line's start); the envelope is the loudness of the
     * song's own audio over the word, 100 + its level in dB below full scale.
     */
    private static String scoringLyric(String lrc, Catalog.Song s) {
        byte[] wav = Codec.wav(s.tone, s.duration);
        List<long[]> times = new ArrayList<long[]>();
        List<String> texts = new ArrayList<String>();
        StringBuilder out = new StringBuilder();
        for (String line : lrc.split("\r?\n")) {
            java.util.regex.Matcher m = LRC_LINE.matcher(line.trim());
            if (m.matches()) {
                times.add(new long[] {Math.round((Integer.parseInt(m.group(1)) * 60 + Double.parseDouble(m.group(2))) * 1000)});
                texts.add(m.group(3).trim());
            } else if (line.trim().length() > 0) {
                out.append(line.trim()).append("\n");
            }
        }
        for (int i = 0; i < times.size(); i++) {
            long start = times.get(i)[0];
            long end = i + 1 < times.size() ? times.get(i + 1)[0] : s.duration * 1000L;
            String[] words = texts.get(i).split(" ");
            int letters = 0;
            for (String w : words) {
                letters += w.length() + 1;
            }
            out.append(String.format(java.util.Locale.ROOT, "[%02d:%05.2f]", start / 60000, (start % 60000) / 1000.0));
            long offset = 0;
            for (int w = 0; w < words.length; w++) {
                long span = (end - start) * (words[w].length() + 1) / Math.max(1, letters);
                out.append('<').append(offset).append(',').append(span).append(',')
                        .append(level(wav, start + offset, span)).append('>').append(words[w])
                        .append(w + 1 < words.length ? " " : "");
                offset += span;
            }
            out.append("\n");
        }
        return out.toString();
    }

    /** Loudness of the 8-bit mono 8 kHz audio from ms for span ms: 100 + dB below full scale, 0 to 100. */
    private static int level(byte[] wav, long ms, long span) {
        int from = 44 + (int) Math.min(wav.length - 44, ms * 8);
        int to = 44 + (int) Math.min(wav.length - 44, (ms + span) * 8);
        double sum = 0;
        for (int i = from; i < to; i++) {
            double v = (wav[i] & 0xff) - 128;
            sum += v * v;
        }
        double rms = to > from ? Math.sqrt(sum / (to - from)) : 0;
        return rms <= 0 ? 0 : (int) Math.max(0, Math.min(100, Math.round(20 * Math.log10(rms / 128) + 100)));
    }

    private StringBuilder musicSection(List<Catalog.Song> songs, int pn, int total) {
        StringBuilder sb = xmlHead("");
        sb.append("<section type=\"music\" pn=\"").append(pn).append("\" rn=\"").append(songs.size())
                .append("\" total=\"").append(total).append("\">");
        for (Catalog.Song s : songs) {
            // The attributes are read by position: rid, name, artist, artist id, album, duration,
            // formats, hot, res, album picture, size.
            Catalog.Artist ar = catalog.artistByName(s.artist);
            sb.append("<music rid=\"").append(s.rid).append("\" name=\"").append(Codec.xa(s.name)).append("\" artist=\"")
                    .append(Codec.xa(s.artist)).append("\" artistid=\"").append(ar == null ? 0 : ar.id)
                    .append("\" album=\"").append(Codec.xa(s.album)).append("\" duration=\"").append(s.duration)
                    .append("\" formats=\"WAV\" hot=\"0\" res=\"\" albumpic=\"").append(albumPic(s))
                    .append("\" size=\"").append(size(s)).append("\"/>");
        }
        sb.append("</section></root>");
        return sb;
    }

    private static StringBuilder xmlHead(String title) {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root title=\"").append(Codec.xa(title))
                .append("\">");
    }

    /** A header line, then the XML on one line, as the karaoke list pages read it. */
    private static StubServer.Reply framedLine(StringBuilder xml) {
        return StubServer.Reply.text("sig=0\r\n" + xml + "\r\n");
    }

    private static String pic(String kind, long id) {
        return MusicApi.FILE_HOST + "/pic/" + kind + "/" + id + ".png";
    }

    private String albumPic(Catalog.Song s) {
        Catalog.Album al = catalog.albumByName(s.album);
        return pic("album", al == null ? 0 : al.id);
    }

    private static long size(Catalog.Song s) {
        return 8000L * s.duration + 44;
    }

    /**
     * A karaoke page (ksing host, ksingnew/...): its JSON, XOR-scrambled with the request's sx and
     * Base64-encoded, as the app reads every answer of this host; null (404) for a page not served.
     */
    StubServer.Reply ksing(String path, Map<String, String> p) throws IOException {
        String json = null;
        if (path.equals("/ksingnew/index.htm")) {
            json = index();
        } else if (path.equals("/ksingnew/work/play.htm") || path.equals("/ksingnew/work/dync.htm")) {
            json = workPage(path, p);
        } else if (path.equals("/ksingnew/singleWorkRank/week.htm") || path.equals("/ksingnew/singleWorkRank/history.htm")) {
            json = rank(p);
        } else if (path.equals("/ksingnew/upload/work.htm")) {
            json = upload(p, StubServer.BODY.get());
        } else if (path.equals("/ksingnew/singerHotWork/index.htm")) {
            json = singerHotWorks(p);
        } else if (path.equals("/ksingnew/hotWork/index.htm")) {
            json = "{\"status\":\"200\",\"msg\":" + workList(catalog.rows("works.txt", 6)) + "}";
        } else if (path.equals("/ksingnew/work/score_percent.htm")) {
            json = scorePercent(p);
        } else if (path.equals("/ksingnew/match/index.htm")) {
            json = "{\"status\":\"200\",\"msg\":" + matches(p) + "}";
        } else if (path.equals("/ksingnew/topic/focus.htm") || path.equals("/ksingnew/topic/index.htm")) {
            json = "{\"status\":\"200\",\"msg\":" + topics(path.endsWith("/focus.htm"), p) + "}";
        } else if (path.equals("/ksingnew/topic/topicMusic.htm")) {
            json = "{\"status\":\"200\",\"msg\":" + topicMusic(Codec.toLong(p.get("tId"), -1)) + "}";
        } else if (path.equals("/ksingnew/RecMusic/index.htm")) {
            json = "{\"status\":\"200\",\"msg\":" + recMusic(p) + "}";
        } else if (path.equals("/ksingnew/work/collection.htm") || path.equals("/ksingnew/work/collectioncannel.htm")) {
            json = collect(path.endsWith("/collection.htm"), p);
        } else if (path.equals("/ksingnew/work/report.htm")) {
            synchronized (reports) {
                reports.add(p.get("uid") + "\t" + p.get("wid") + "\t" + p.get("type") + "\t" + p.get("content"));
            }
            json = "{\"status\":200,\"msg\":\"举报成功\"}";
        } else if (path.equals("/ksingnew/user/sendflnubs.htm")) {
            json = sendFlowers(p);
        } else if (path.equals("/ksingnew/work/flowerRank.htm")) {
            json = flowerRank(p);
        } else if (path.equals("/ksingnew/work/userlist.htm") || path.equals("/ksingnew/work/collectionlist.htm")) {
            json = userWorks(path.endsWith("/collectionlist.htm"), p);
        } else if (path.equals("/ksingnew/work/lbs.htm")) {
            json = "{\"status\":\"200\",\"msg\":" + nearby(p) + "}";
        }
        if (json == null) {
            return null;
        }
        return StubServer.Reply.text(Codec.scramble(json, p.containsKey("sx") ? p.get("sx") : ""));
    }

    /**
     * A karaoke user's profile and follow counts (login host, userinfo/lua_get_user_and_follow;
     * uid the user shown, tid the viewer): {"status":200,"info":[{UID, NAME, NICK_NAME, PIC,
     * GENDER, LEVEL, ...}],"fans_cnt","follow_cnt","follow_relation","work_cnt","flower_cnt",
     * "new_flower_cnt"} from users.txt and follows.txt, with the fields update_user changed (the
     * resume as SIGNATURE), the user's works (works.txt and uploads), the flowers given to them and
     * those given since the previous answer on this user, scrambled with the request's sx; status
     * 404 for an unknown user.
     */
    synchronized StubServer.Reply userAndFollow(Map<String, String> p) throws IOException {
        long uid = Codec.toLong(p.get("uid"), -1);
        long viewer = Codec.toLong(p.get("tid"), -1);
        String json = "{\"status\":404,\"info\":[]}";
        for (String[] u : catalog.rows("users.txt", 4)) {
            if (Codec.toLong(u[0], -2) != uid) {
                continue;
            }
            int fans = 0;
            int follows = 0;
            boolean relation = false;
            for (long[] f : follows()) {
                long from = f[0];
                long to = f[1];
                fans += to == uid ? 1 : 0;
                follows += from == uid ? 1 : 0;
                relation |= from == viewer && to == uid;
            }
            int works = 0;
            int flowerCnt = 0;
            for (String[] w : catalog.rows("works.txt", 6)) {
                if (Codec.toLong(w[1], -2) == uid) {
                    works++;
                    flowerCnt += flowersInAll(Codec.toLong(w[0], 0));
                }
            }
            synchronized (uploads) {
                for (String up : uploads) {
                    works += up.startsWith(uid + "\t") ? 1 : 0;
                }
            }
            Integer before = flowersAnswered.put(uid, flowerCnt);
            Map<String, String> kept = profile(uid);
            json = "{\"status\":200,\"info\":[{\"UID\":" + uid + ",\"NAME\":" + Codec.js(u[1]) + ",\"NICK_NAME\":"
                    + Codec.js(userName(uid)) + ",\"PIC\":" + Codec.js(pic("user", uid)) + ",\"GENDER\":"
                    + gender(uid) + ",\"LEVEL\":1,\"SCORE\":0,\"STATUS\":1,\"SIGNATURE\":"
                    + Codec.js(value(kept, "resume")) + ",\"BIRTHDAY\":" + Codec.js(value(kept, "birthday")) + ",\"ADDRESS\":"
                    + Codec.js(value(kept, "address")) + ",\"RESIDENT_CITY\":" + Codec.js(value(kept, "resident_city")) + "}],"
                    + "\"fans_cnt\":" + fans + ",\"follow_cnt\":" + follows + ",\"follow_relation\":" + relation + ",\"work_cnt\":" + works
                    + ",\"flower_cnt\":" + flowerCnt + ",\"new_flower_cnt\":" + (flowerCnt - (before == null ? 0 : before)) + "}";
        }
        return StubServer.Reply.text(Codec.scramble(json, p.containsKey("sx") ? p.get("sx") : ""));
    }

    private static final String[] MSG_TYPES = {"", "系统消息", "评论", "赞", "鲜花", "关注", "收藏"};

    /**
     * The karaoke message centre (msg host, /msgcenter?QUERY scrambled): cmd=getMainPage (uid)
     * answers {"status":"ok","info":[...]}, one entry per message type the user has, with its
     * count and its latest message as the "extend" JSON text (a system message as msg and tm, the
     * others as msgUserName, msgUserId, msgContent, msgDate, targetWorksId, targetWorksName), from
     * msgs.txt, plain; other commands answer status "fail".
     */
    StubServer.Reply messages(Map<String, String> p) throws IOException {
        String cmd = p.get("cmd");
        if ("get".equals(cmd)) {
            return StubServer.Reply.text(messageList(p));
        }
        if ("pull".equals(cmd) || "del".equals(cmd) || "clear".equals(cmd)) {
            String sx = p.containsKey("sx") ? p.get("sx") : "";
            return StubServer.Reply.text(Codec.scramble(messageChange(cmd, p), sx));
        }
        if (!"getMainPage".equals(cmd)) {
            return StubServer.Reply.text("{\"status\":\"fail\",\"errCode\":1,\"errMsg\":\"unsupported\"}");
        }
        long uid = Codec.toLong(p.get("uid"), -1);
        StringBuilder sb = new StringBuilder("{\"status\":\"ok\",\"info\":[");
        String sep = "";
        for (int type = 1; type < MSG_TYPES.length; type++) {
            String[] last = null;
            int num = 0;
            for (String[] m : userMessages(uid)) {
                if (Codec.toInt(m[1], 0) == type) {
                    num++;
                    if (last == null || Codec.toLong(m[5], 0) > Codec.toLong(last[5], 0)) {
                        last = m;
                    }
                }
            }
            if (last == null) {
                continue;
            }
            String extend = type == 1
                    ? "{\"msg\":" + Codec.js(last[4]) + ",\"tm\":\"" + last[5] + "\"}"
                    : "{\"msgUserName\":" + Codec.js(last[2]) + ",\"msgUserId\":\"" + last[3] + "\",\"msgContent\":"
                            + Codec.js(last[4]) + ",\"msgDate\":\"" + last[5] + "\",\"targetWorksId\":\"" + last[6]
                            + "\",\"targetWorksName\":" + Codec.js(last[7]) + "}";
            sb.append(sep).append("{\"type\":").append(type).append(",\"typeName\":").append(Codec.js(MSG_TYPES[type]))
                    .append(",\"num\":").append(num).append(",\"extend\":").append(Codec.js(extend)).append("}");
            sep = ",";
        }
        return StubServer.Reply.text(sb.append("]}").toString());
    }

    /**
     * How many singers a take beats (work/score_percent.htm; rid, score = the take's total):
     * {"status":200,"msg":{"score_percent":N}}, N the share in percent of the song's works in
     * works.txt (of all works when the song has none) that scored less.
     */
    private String scorePercent(Map<String, String> p) throws IOException {
        long rid = Codec.toLong(p.get("rid"), -1);
        long score = Codec.toLong(p.get("score"), 0);
        List<String[]> all = catalog.rows("works.txt", 7);
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] w : all) {
            if (Codec.toLong(w[4], -2) == rid) {
                rows.add(w);
            }
        }
        if (rows.isEmpty()) {
            rows = all;
        }
        int beaten = 0;
        for (String[] w : rows) {
            beaten += Codec.toLong(w[6], 0) < score ? 1 : 0;
        }
        int percent = rows.isEmpty() ? 0 : Math.round(100f * beaten / rows.size());
        return "{\"status\":200,\"msg\":{\"score_percent\":" + percent + "}}";
    }

    /**
     * The competitions of matches.txt (match/index.htm; status 1 asks for the running ones, else
     * all): id, tital, image, startTime, endTime (ms), isForever, signUpNum (the works on its
     * songs), status (1 running, 3 over).
     */
    private String matches(Map<String, String> p) throws IOException {
        java.time.LocalDate today = java.time.LocalDate.now();
        StringBuilder sb = new StringBuilder("[");
        String sep = "";
        for (String[] m : catalog.rows("matches.txt", 5)) {
            java.time.LocalDate start = java.time.LocalDate.parse(m[2]);
            java.time.LocalDate end = java.time.LocalDate.parse(m[3]);
            int status = today.isBefore(start) || today.isAfter(end) ? 3 : 1;
            if ("1".equals(p.get("status")) && status != 1) {
                continue;
            }
            List<String> rids = java.util.Arrays.asList(m[4].split(","));
            int signUps = 0;
            for (String[] w : catalog.rows("works.txt", 6)) {
                signUps += rids.contains(w[4]) ? 1 : 0;
            }
            sb.append(sep).append("{\"id\":").append(Codec.toLong(m[0], 0)).append(",\"tital\":").append(Codec.js(m[1]))
                    .append(",\"image\":").append(Codec.js(pic("match", Codec.toLong(m[0], 0))))
                    .append(",\"startTime\":").append(start.toEpochDay() * 86400000L)
                    .append(",\"endTime\":").append((end.toEpochDay() + 1) * 86400000L - 1)
                    .append(",\"isForever\":false,\"signUpNum\":").append(signUps)
                    .append(",\"status\":").append(status).append("}");
            sep = ",";
        }
        return sb.append("]").toString();
    }

    /**
     * Works near a place (work/lbs.htm; lat, lon, uid, gender): the works of works.txt nearest
     * first, within 50 km, as the production lists read them, with distance in metres; gender 1
     * (male) or 2 (female) keeps the works whose singer has that gender (see gender), 0 all.
     */
    private String nearby(Map<String, String> p) throws IOException {
        final double lat = Double.parseDouble(p.containsKey("lat") ? p.get("lat") : "0");
        final double lon = Double.parseDouble(p.containsKey("lon") ? p.get("lon") : "0");
        List<String[]> rows = new ArrayList<String[]>();
        int gender = Codec.toInt(p.get("gender"), 0);
        for (String[] w : catalog.rows("works.txt", 9)) {
            if (distance(lat, lon, w) <= 50000 && (gender == 0 || gender(Codec.toLong(w[1], -2)) == gender)) {
                rows.add(w);
            }
        }
        java.util.Collections.sort(rows, (a, b) -> Double.compare(distance(lat, lon, a), distance(lat, lon, b)));
        StringBuilder sb = new StringBuilder("[");
        String sep = "";
        for (String[] w : rows) {
            String one = production(w);
            sb.append(sep).append(one, 0, one.length() - 1).append(",\"distance\":")
                    .append(Math.round(distance(lat, lon, w))).append("}");
            sep = ",";
        }
        return sb.append("]").toString();
    }

    /**
     * The topics of topics.txt: on the picker's banner (topic/focus.htm: id, platform, name, info,
     * focusImage) or as a paged list (topic/index.htm; page from 0, pagesize: id, image, info,
     * name, platform), platform as asked.
     */
    private String topics(boolean focus, Map<String, String> p) throws IOException {
        List<String[]> rows = catalog.rows("topics.txt", 4);
        if (!focus) {
            int size = Codec.toInt(p.get("pagesize"), 10);
            rows = Catalog.page(rows, Codec.toInt(p.get("page"), 0) * size, size);
        }
        StringBuilder sb = new StringBuilder("[");
        String sep = "";
        for (String[] t : rows) {
            sb.append(sep).append("{\"id\":").append(Codec.toLong(t[0], 0)).append(",\"platform\":")
                    .append(Codec.toInt(p.get("platform"), 0)).append(",\"name\":").append(Codec.js(t[1]))
                    .append(",\"info\":").append(Codec.js(t[2])).append(focus ? ",\"focusImage\":" : ",\"image\":")
                    .append(Codec.js(pic("topic", Codec.toLong(t[0], 0)))).append("}");
            sep = ",";
        }
        return sb.append("]").toString();
    }

    /** A topic's accompaniments (topic/topicMusic.htm, tId): musicRid, musicName, musicArtist, musicSize. */
    private String topicMusic(long id) throws IOException {
        StringBuilder sb = new StringBuilder("[");
        String sep = "";
        for (String[] t : catalog.rows("topics.txt", 4)) {
            if (Codec.toLong(t[0], -2) != id) {
                continue;
            }
            for (String rid : t[3].split(",")) {
                Catalog.Song s = catalog.song(Codec.toLong(rid, -1));
                if (s != null) {
                    sb.append(sep).append("{\"musicRid\":").append(s.rid).append(",\"musicName\":").append(Codec.js(s.name))
                            .append(",\"musicArtist\":").append(Codec.js(s.artist)).append(",\"musicSize\":").append(size(s))
                            .append("}");
                    sep = ",";
                }
            }
        }
        return sb.append("]").toString();
    }

    /**
     * Recommended accompaniments (RecMusic/index.htm; page from 0, pagesize): the catalog's songs,
     * most sung first (singCnt: their works in works.txt): rid, name, artist, album, albumId,
     * artistId, musicSize, singCnt, albumImage.
     */
    private String recMusic(Map<String, String> p) throws IOException {
        final Map<Long, Integer> sung = new java.util.HashMap<Long, Integer>();
        for (String[] w : catalog.rows("works.txt", 6)) {
            Long rid = Codec.toLong(w[4], -1);
            sung.put(rid, sung.containsKey(rid) ? sung.get(rid) + 1 : 1);
        }
        List<Catalog.Song> songs = new ArrayList<Catalog.Song>(catalog.songs);
        java.util.Collections.sort(songs, (a, b) -> (sung.containsKey(b.rid) ? sung.get(b.rid) : 0)
                - (sung.containsKey(a.rid) ? sung.get(a.rid) : 0));
        int size = Codec.toInt(p.get("pagesize"), 20);
        StringBuilder sb = new StringBuilder("[");
        String sep = "";
        for (Catalog.Song s : Catalog.page(songs, Codec.toInt(p.get("page"), 0) * size, size)) {
            Catalog.Album al = catalog.albumByName(s.album);
            Catalog.Artist ar = catalog.artistByName(s.artist);
            sb.append(sep).append("{\"rid\":").append(s.rid).append(",\"name\":").append(Codec.js(s.name))
                    .append(",\"artist\":").append(Codec.js(s.artist)).append(",\"album\":").append(Codec.js(s.album))
                    .append(",\"albumId\":").append(al == null ? 0 : al.id).append(",\"artistId\":")
                    .append(ar == null ? 0 : ar.id).append(",\"musicSize\":").append(size(s)).append(",\"singCnt\":")
                    .append(sung.containsKey(s.rid) ? sung.get(s.rid) : 0).append(",\"albumImage\":")
                    .append(Codec.js(albumPic(s))).append("}");
            sep = ",";
        }
        return sb.append("]").toString();
    }

    /** Metres from (lat, lon) to a work's place (works.txt columns 8 and 9). */
    private static double distance(double lat, double lon, String[] w) {
        double lat2 = Math.toRadians(Double.parseDouble(w[7]));
        double lat1 = Math.toRadians(lat);
        double dLon = Math.toRadians(Double.parseDouble(w[8]) - lon);
        double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return 6371000 * Math.acos(Math.max(-1, Math.min(1, c)));
    }

    /** Message ids (msgs.txt row numbers from 1) read and deleted while the server runs. */
    private final java.util.Set<Integer> messagesRead = new java.util.HashSet<Integer>();
    private final java.util.Set<Integer> messagesDeleted = new java.util.HashSet<Integer>();

    /** The messages of msgs.txt to uid not deleted, each with its id appended as the last field. */
    private synchronized List<String[]> userMessages(long uid) throws IOException {
        List<String[]> out = new ArrayList<String[]>();
        int id = 0;
        for (String[] m : catalog.rows("msgs.txt", 8)) {
            id++;
            if (Codec.toLong(m[0], -2) == uid && !messagesDeleted.contains(id)) {
                String[] row = java.util.Arrays.copyOf(m, 9);
                row[8] = String.valueOf(id);
                out.add(row);
            }
        }
        return out;
    }

    /**
     * A message list (cmd=get; uid, type, pn from 0, rn), newest first, plain:
     * {"status":"ok","type","total","resNum","messages":[{"id","pulled","content":{...}}]}; a
     * system message's content is title, tm, msg, url; the others' msgDate, msgContent, msgUserId,
     * msgUserName, msgUserIcon, tarId, tarName (targetWorksId, targetWorksName for flower and
     * collect messages, as their parsers read), tarDigest (k1, a work's comments) and tarType (2, a
     * work) when the message names a work, commentId (a comment message's comment, as the work's
     * comments hold it), commentParentId.
     * The messages listed count as read afterwards.
     */
    private synchronized String messageList(Map<String, String> p) throws IOException {
        int type = Codec.toInt(p.get("type"), 0);
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] m : userMessages(Codec.toLong(p.get("uid"), -1))) {
            if (Codec.toInt(m[1], 0) == type) {
                rows.add(m);
            }
        }
        java.util.Collections.sort(rows, (a, b) -> Long.compare(Codec.toLong(b[5], 0), Codec.toLong(a[5], 0)));
        int rn = Math.max(1, Codec.toInt(p.get("rn"), 20));
        List<String[]> page = Catalog.page(rows, Codec.toInt(p.get("pn"), 0) * rn, rn);
        StringBuilder sb = new StringBuilder("{\"status\":\"ok\",\"type\":").append(type).append(",\"total\":")
                .append(rows.size()).append(",\"resNum\":").append(page.size()).append(",\"messages\":[");
        String sep = "";
        for (String[] m : page) {
            int id = Codec.toInt(m[8], 0);
            String tar = type == 4 || type == 6 ? "targetWorks" : "tar";
            // A comment message names its comment, which the work's comments (digest k1) hold.
            boolean work = Codec.toLong(m[6], 0) > 0;
            int comment = type == 2 ? online.workComment(Codec.toLong(m[6], 0), Codec.toLong(m[3], 0), m[4]) : 0;
            String content = type == 1
                    ? "{\"title\":" + Codec.js(MSG_TYPES[1]) + ",\"tm\":\"" + m[5] + "\",\"msg\":" + Codec.js(m[4]) + ",\"url\":\"\"}"
                    : "{\"msgDate\":\"" + m[5] + "\",\"msgContent\":" + Codec.js(m[4]) + ",\"msgUserId\":\"" + m[3]
                            + "\",\"msgUserName\":" + Codec.js(m[2]) + ",\"msgUserIcon\":"
                            + Codec.js(pic("user", Codec.toLong(m[3], 0))) + ",\"" + tar + "Id\":\"" + m[6] + "\",\"" + tar + "Name\":"
                            + Codec.js(m[7]) + ",\"tarDigest\":\"" + (work ? OnlineApi.WORK_DIGEST : "") + "\",\"tarType\":\"" + (work ? "2" : "") + "\",\"commentId\":\""
                            + (comment > 0 ? String.valueOf(comment) : "") + "\",\"commentParentId\":\"\"}";
            sb.append(sep).append("{\"id\":").append(id).append(",\"pulled\":").append(messagesRead.contains(id) ? 1 : 0)
                    .append(",\"content\":").append(content).append("}");
            sep = ",";
            messagesRead.add(id);
        }
        return sb.append("]}").toString();
    }

    /**
     * cmd=pull (uid): {"status":"ok","total":N}, the messages not read yet; cmd=del (uid, mid)
     * and cmd=clear (uid, type) delete one message or a type's: {"status":"ok"}.
     */
    private synchronized String messageChange(String cmd, Map<String, String> p) throws IOException {
        List<String[]> mine = userMessages(Codec.toLong(p.get("uid"), -1));
        if ("pull".equals(cmd)) {
            int unread = 0;
            for (String[] m : mine) {
                unread += messagesRead.contains(Codec.toInt(m[8], 0)) ? 0 : 1;
            }
            return "{\"status\":\"ok\",\"total\":" + unread + "}";
        }
        for (String[] m : mine) {
            if ("del".equals(cmd) ? m[8].equals(p.get("mid")) : m[1].equals(p.get("type"))) {
                messagesDeleted.add(Codec.toInt(m[8], 0));
            }
        }
        return "{\"status\":\"ok\"}";
    }

    /** Collections, flowers, listeners, follows and reports made while the server runs. */
    private final Map<Long, java.util.LinkedHashSet<Long>> collections = new java.util.HashMap<Long, java.util.LinkedHashSet<Long>>();
    private final Map<Long, Map<Long, Integer>> flowers = new java.util.HashMap<Long, Map<Long, Integer>>();
    /** Each user's flowers in all at the previous user-and-follow answer on that user. */
    private final Map<Long, Integer> flowersAnswered = new java.util.HashMap<Long, Integer>();
    private final Map<Long, java.util.LinkedList<Long>> listeners = new java.util.HashMap<Long, java.util.LinkedList<Long>>();
    private List<long[]> follows;
    final List<String> reports = new ArrayList<String>();

    /** Collects (work/collection.htm) or uncollects (work/collectioncannel.htm) work wid for uid. */
    private synchronized String collect(boolean add, Map<String, String> p) throws IOException {
        long uid = Codec.toLong(p.get("uid"), -1);
        long wid = Codec.toLong(p.get("wid"), -1);
        if (work(wid) == null) {
            return "{\"status\":404,\"msg\":\"作品不存在\"}";
        }
        if (!collections.containsKey(uid)) {
            collections.put(uid, new java.util.LinkedHashSet<Long>());
        }
        if (add) {
            collections.get(uid).add(wid);
        } else {
            collections.get(uid).remove(wid);
        }
        return "{\"status\":200,\"msg\":\"" + (add ? "收藏成功" : "已取消收藏") + "\"}";
    }

    /** Flowers (user/sendflnubs.htm: uid gives nubs flowers to work wid); a known work only. */
    private synchronized String sendFlowers(Map<String, String> p) throws IOException {
        long wid = Codec.toLong(p.get("wid"), -1);
        int nubs = Codec.toInt(p.get("nubs"), 0);
        if (work(wid) == null || nubs <= 0) {
            return "{\"status\":400,\"msg\":\"送花失败\"}";
        }
        if (!flowers.containsKey(wid)) {
            flowers.put(wid, new java.util.LinkedHashMap<Long, Integer>());
        }
        Map<Long, Integer> given = flowers.get(wid);
        long uid = Codec.toLong(p.get("uid"), -1);
        given.put(uid, (given.containsKey(uid) ? given.get(uid) : 0) + nubs);
        return "{\"status\":200,\"msg\":\"送花成功\"}";
    }

    /**
     * A work's flower ranking (work/flowerRank.htm; wid, uid the viewer): workName, workPic,
     * gifts (flowers in all), viplist (givers, most first: uid, userName, pic, gender, nubs, rank)
     * and the viewer as user.
     */
    private synchronized String flowerRank(Map<String, String> p) throws IOException {
        String[] w = work(Codec.toLong(p.get("wid"), -1));
        if (w == null) {
            return "{\"status\":\"404\",\"msg\":{}}";
        }
        List<Map.Entry<Long, Integer>> rank = givers(Codec.toLong(w[0], 0));
        long viewer = Codec.toLong(p.get("uid"), -1);
        String me = giver(viewer, 0, 0);
        for (int i = 0; i < rank.size(); i++) {
            if (rank.get(i).getKey() == viewer) {
                me = giver(viewer, rank.get(i).getValue(), i + 1);
            }
        }
        return "{\"status\":\"200\",\"msg\":{\"workName\":" + Codec.js(w[3]) + ",\"workPic\":"
                + Codec.js(pic("work", Codec.toLong(w[0], 0))) + ",\"gifts\":" + flowersInAll(Codec.toLong(w[0], 0)) + ",\"viplist\":"
                + vipList(rank) + ",\"user\":" + me + "}}";
    }

    /** The flowers given to work wid by each giver, most first. */
    private List<Map.Entry<Long, Integer>> givers(long wid) {
        List<Map.Entry<Long, Integer>> rank = new ArrayList<Map.Entry<Long, Integer>>(
                flowers.containsKey(wid) ? flowers.get(wid).entrySet() : new java.util.HashSet<Map.Entry<Long, Integer>>());
        java.util.Collections.sort(rank, (a, b) -> b.getValue() - a.getValue());
        return rank;
    }

    /** The givers of a ranking (givers) as the flower lists' viplist, a JSON array. */
    private String vipList(List<Map.Entry<Long, Integer>> rank) throws IOException {
        StringBuilder vip = new StringBuilder("[");
        for (int i = 0; i < rank.size(); i++) {
            vip.append(i > 0 ? "," : "").append(giver(rank.get(i).getKey(), rank.get(i).getValue(), i + 1));
        }
        return vip.append("]").toString();
    }

    /** The flowers given to work wid in all. */
    private int flowersInAll(long wid) {
        int gifts = 0;
        if (flowers.containsKey(wid)) {
            for (int n : flowers.get(wid).values()) {
                gifts += n;
            }
        }
        return gifts;
    }

    /** A giver as the flower lists name one: uid, userName, pic, gender, nubs, rank. */
    private String giver(long uid, int nubs, int rank) throws IOException {
        return "{\"uid\":" + uid + ",\"userName\":" + Codec.js(userName(uid)) + ",\"pic\":"
                + Codec.js(pic("user", uid)) + ",\"gender\":0,\"nubs\":" + nubs + ",\"rank\":" + rank + "}";
    }

    /** The nick name of a users.txt uid, or "". */
    private String userName(long uid) throws IOException {
        String nick = profile(uid).get("nickname");
        if (nick == null) {
            nick = catalog.nick(uid);
        }
        return nick == null ? "" : nick;
    }

    /**
     * A user's works, of works.txt then uploads (work/userlist.htm; uid, pageNum from 1, ten a page:
     * recordList with pageCount, pageNum, pageSize, recordCount, collectionCount, userPlaysCount) or the works the user
     * collected (work/collectionlist.htm; uid: a list of uid, title, rid, wid, userName, pic).
     */
    private synchronized String userWorks(boolean collected, Map<String, String> p) throws IOException {
        long uid = Codec.toLong(p.get("uid"), -1);
        if (collected) {
            StringBuilder sb = new StringBuilder("{\"status\":\"200\",\"msg\":[");
            String sep = "";
            if (collections.containsKey(uid)) {
                for (long wid : collections.get(uid)) {
                    String[] w = work(wid);
                    sb.append(sep).append("{\"uid\":").append(Codec.toLong(w[1], 0)).append(",\"title\":")
                            .append(Codec.js(w[3])).append(",\"rid\":").append(Codec.toLong(w[4], 0)).append(",\"wid\":")
                            .append(wid).append(",\"userName\":").append(Codec.js(w[2])).append(",\"pic\":")
                            .append(Codec.js(pic("work", wid))).append("}");
                    sep = ",";
                }
            }
            return sb.append("]}").toString();
        }
        List<String[]> mine = new ArrayList<String[]>();
        int plays = 0;
        for (String[] w : catalog.rows("works.txt", 6)) {
            if (Codec.toLong(w[1], -2) == uid) {
                mine.add(w);
                plays += Codec.toInt(w[5], 0);
            }
        }
        synchronized (uploads) {
            for (int i = 0; i < uploads.size(); i++) {
                if (uploads.get(i).startsWith(uid + "\t")) {
                    mine.add(work(20001 + i));
                }
            }
        }
        int pageNum = Math.max(1, Codec.toInt(p.get("pageNum"), 1));
        int collectedCount = 0;
        for (java.util.Set<Long> set : collections.values()) {
            for (String[] w : mine) {
                collectedCount += set.contains(Codec.toLong(w[0], 0)) ? 1 : 0;
            }
        }
        StringBuilder sb = new StringBuilder("{\"status\":\"200\",\"msg\":{\"pageCount\":")
                .append((mine.size() + 9) / 10).append(",\"pageNum\":").append(pageNum).append(",\"pageSize\":10")
                .append(",\"recordCount\":").append(mine.size()).append(",\"collectionCount\":").append(collectedCount)
                .append(",\"userPlaysCount\":").append(plays).append(",\"recordList\":[");
        String sep = "";
        for (String[] w : Catalog.page(mine, (pageNum - 1) * 10, 10)) {
            long wid = Codec.toLong(w[0], 0);
            sb.append(sep).append("{\"gift\":").append(flowersInAll(wid)).append(",\"title\":").append(Codec.js(w[3]))
                    .append(",\"wid\":").append(wid).append(",\"rid\":").append(Codec.toLong(w[4], 0))
                    .append(",\"uid\":").append(uid).append(",\"userName\":").append(Codec.js(w[2]))
                    .append(",\"play\":").append(Codec.toInt(w[5], 0)).append(",\"playurl\":")
                    .append(Codec.js(MusicApi.FILE_HOST + "/work/" + wid + ".wav")).append(",\"pic\":")
                    .append(Codec.js(pic("work", wid))).append(",\"comment\":0}");
            sep = ",";
        }
        return sb.append("]}}").toString();
    }

    /** Follows of follows.txt as changed while the server runs: follower, followed. */
    private synchronized List<long[]> follows() throws IOException {
        if (follows == null) {
            follows = new ArrayList<long[]>();
            for (String[] f : catalog.rows("follows.txt", 2)) {
                follows.add(new long[] {Codec.toLong(f[0], -2), Codec.toLong(f[1], -2)});
            }
        }
        return new ArrayList<long[]>(follows);
    }

    /**
     * The login host's karaoke user pages (userinfo/..., query scrambled, answer scrambled with
     * sx): lua_get_user_and_follow (see userAndFollow); update_follow_fans (uid follows tid, or
     * with action "cancel" no longer: status 200); get_follow_fans (uid, type follow or fans,
     * pageSize, pageNumber from 1: {"status":200,"info":{"list":[{uid, name, nick_name, pic300,
     * gender}],"total","total_page"}}); update_user (see updateUser).
     */
    StubServer.Reply userinfo(String path, Map<String, String> p) throws IOException {
        if (path.endsWith("/lua_get_user_and_follow")) {
            return userAndFollow(p);
        }
        String json = null;
        long uid = Codec.toLong(p.get("uid"), -1);
        if (path.endsWith("/update_user")) {
            json = updateUser(uid, p);
        } else if (path.endsWith("/update_follow_fans")) {
            long tid = Codec.toLong(p.get("tid"), -1);
            synchronized (this) {
                boolean known = false;
                for (long[] f : follows()) {
                    known |= f[0] == uid && f[1] == tid;
                }
                if ("cancel".equals(p.get("action"))) {
                    for (java.util.Iterator<long[]> it = follows.iterator(); it.hasNext();) {
                        long[] f = it.next();
                        if (f[0] == uid && f[1] == tid) {
                            it.remove();
                        }
                    }
                    json = "{\"status\":200,\"msg\":\"已取消关注\"}";
                } else if (uid == tid || userName(tid).isEmpty()) {
                    json = "{\"status\":400,\"msg\":\"关注失败\"}";
                } else {
                    if (!known) {
                        follows.add(new long[] {uid, tid});
                    }
                    json = "{\"status\":200,\"msg\":\"关注成功\"}";
                }
            }
        } else if (path.endsWith("/get_follow_fans")) {
            boolean fans = "fans".equals(p.get("type"));
            List<Long> ids = new ArrayList<Long>();
            for (long[] f : follows()) {
                if ((fans ? f[1] : f[0]) == uid) {
                    ids.add(fans ? f[0] : f[1]);
                }
            }
            int size = Math.max(1, Codec.toInt(p.get("pageSize"), 20));
            int page = Math.max(1, Codec.toInt(p.get("pageNumber"), 1));
            StringBuilder sb = new StringBuilder("{\"status\":200,\"info\":{\"list\":[");
            String sep = "";
            for (long id : Catalog.page(ids, (page - 1) * size, size)) {
                sb.append(sep).append("{\"uid\":\"").append(id).append("\",\"name\":").append(Codec.js(userName(id)))
                        .append(",\"nick_name\":").append(Codec.js(userName(id))).append(",\"pic300\":")
                        .append(Codec.js(pic("user", id))).append(",\"gender\":0}");
                sep = ",";
            }
            json = sb.append("],\"total\":").append(ids.size()).append(",\"total_page\":")
                    .append((ids.size() + size - 1) / size).append("}}").toString();
        }
        if (json == null) {
            return null;
        }
        return StubServer.Reply.text(Codec.scramble(json, p.containsKey("sx") ? p.get("sx") : ""));
    }

    /** The profile fields update_user may change, as the app names them. */
    private static final String[] PROFILE_FIELDS = {"nickname", "gender", "birthday", "address", "resident_city", "resume"};

    /** Each user's changed profile fields, kept while the server runs. */
    private final Map<Long, Map<String, String>> profiles = new java.util.HashMap<Long, Map<String, String>>();

    /** A copy of uid's changed fields (none: empty). */
    private synchronized Map<String, String> profile(long uid) {
        Map<String, String> kept = profiles.get(uid);
        return kept == null ? new java.util.HashMap<String, String>() : new java.util.HashMap<String, String>(kept);
    }

    /** A user's gender (0 none, 1 male, 2 female): as update_user changed it, else users.txt's. */
    private int gender(long uid) throws IOException {
        Map<String, String> kept = profile(uid);
        if (kept.containsKey("gender")) {
            return Codec.toInt(kept.get("gender"), 0);
        }
        for (String[] u : catalog.rows("users.txt", 5)) {
            if (Codec.toLong(u[0], -2) == uid) {
                return Codec.toInt(u[4], 0);
            }
        }
        return 0;
    }

    private static String value(Map<String, String> kept, String field) {
        return kept.containsKey(field) ? kept.get(field) : "";
    }

    /**
     * userinfo/update_user (uid, sid, and the fields changed: nickname, gender, birthday, address
     * with resident_city, resume): a users.txt user's fields are kept, and lua_get_user_and_follow
     * answers them; {"status":200,"msg":"保存成功"}. An empty nickname is refused (status 400,
     * 昵称不能为空), an unknown user too (404).
     */
    private synchronized String updateUser(long uid, Map<String, String> p) throws IOException {
        if (userName(uid).isEmpty()) {
            return "{\"status\":404,\"msg\":\"用户不存在\"}";
        }
        if (p.containsKey("nickname") && p.get("nickname").trim().isEmpty()) {
            return "{\"status\":400,\"msg\":\"昵称不能为空\"}";
        }
        if (!profiles.containsKey(uid)) {
            profiles.put(uid, new java.util.HashMap<String, String>());
        }
        for (String field : PROFILE_FIELDS) {
            if (p.containsKey(field)) {
                profiles.get(uid).put(field, "nickname".equals(field) ? p.get(field).trim() : p.get(field));
            }
        }
        return "{\"status\":200,\"msg\":\"保存成功\"}";
    }

    /** A photo uploaded while the server runs: its id, its user and the picture. */
    private static final class Photo {
        final long id;
        final long uid;
        final byte[] data;

        Photo(long id, long uid, byte[] data) {
            this.id = id;
            this.uid = uid;
            this.data = data;
        }
    }

    private final List<Photo> uploadedPhotos = new ArrayList<Photo>();
    private final java.util.Set<Long> deletedPhotos = new java.util.HashSet<Long>();

    /**
     * A profile's photos (login host, query scrambled; uid). US_NEW/acme/upload/load-photos:
     * {"ret":"succ","photos":[{"ID":"url"}]}, the photos the user uploaded (newest first), then
     * one per work of the user in works.txt, less those deleted, scrambled with the request's sx
     * as the app reads it. login/upload/upload-photo (POST, one multipart file part): the picture
     * is kept and served at /pic/photo/ID.jpg; plain {"ret":"succ","photoId","url","info"}, or
     * ret fail for an empty part. login/upload/del-photo (photoId): one of the user's photos goes;
     * {"ret":"succ","info"} (ret fail for a photo the user hasn't), scrambled with sx.
     */
    synchronized StubServer.Reply photos(String path, Map<String, String> p, byte[] body) throws IOException {
        long uid = Codec.toLong(p.get("uid"), -1);
        String sx = p.containsKey("sx") ? p.get("sx") : "";
        if (path.endsWith("/upload-photo")) {
            byte[] picture = filePart(body);
            if (picture == null || picture.length == 0) {
                return StubServer.Reply.text("{\"ret\":\"fail\",\"info\":\"上传失败\"}");
            }
            Photo photo = new Photo(30001 + uploadedPhotos.size(), uid, picture);
            uploadedPhotos.add(photo);
            return StubServer.Reply.text("{\"ret\":\"succ\",\"photoId\":" + photo.id + ",\"url\":"
                    + Codec.js(MusicApi.FILE_HOST + "/pic/photo/" + photo.id + ".jpg") + ",\"info\":\"上传成功\"}");
        }
        List<Long> ids = new ArrayList<Long>();
        List<String> urls = new ArrayList<String>();
        for (int i = uploadedPhotos.size() - 1; i >= 0; i--) {
            Photo photo = uploadedPhotos.get(i);
            if (photo.uid == uid) {
                ids.add(photo.id);
                urls.add(MusicApi.FILE_HOST + "/pic/photo/" + photo.id + ".jpg");
            }
        }
        for (String[] w : catalog.rows("works.txt", 6)) {
            if (Codec.toLong(w[1], -2) == uid) {
                ids.add(Codec.toLong(w[0], 0));
                urls.add(pic("photo", Codec.toLong(w[0], 0)));
            }
        }
        if (path.endsWith("/del-photo")) {
            long id = Codec.toLong(p.get("photoId"), -1);
            boolean mine = ids.contains(id) && deletedPhotos.add(id);
            return StubServer.Reply.text(Codec.scramble(mine ? "{\"ret\":\"succ\",\"info\":\"删除成功\"}"
                    : "{\"ret\":\"fail\",\"info\":\"照片不存在\"}", sx));
        }
        StringBuilder sb = new StringBuilder("{\"ret\":\"succ\",\"photos\":[");
        String sep = "";
        for (int i = 0; i < ids.size(); i++) {
            if (!deletedPhotos.contains(ids.get(i))) {
                sb.append(sep).append("{\"").append(ids.get(i)).append("\":").append(Codec.js(urls.get(i))).append("}");
                sep = ",";
            }
        }
        return StubServer.Reply.text(Codec.scramble(sb.append("]}").toString(), sx));
    }

    /** An uploaded photo's picture (/pic/photo/ID.jpg), or null when no upload has that id. */
    synchronized byte[] photo(String path) {
        for (Photo photo : uploadedPhotos) {
            if (path.equals("/pic/photo/" + photo.id + ".jpg")) {
                return photo.data;
            }
        }
        return null;
    }

    /** The content of a multipart body's one file part, or null when there is none. */
    private static byte[] filePart(byte[] body) {
        if (body == null) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = text.lastIndexOf("\r\n--");
        return start >= 0 && end > start ? java.util.Arrays.copyOfRange(body, start + 4, end) : null;
    }

    /** Works uploaded while the server runs: uid, rid, title, size received. */
    final List<String> uploads = new ArrayList<String>();

    /**
     * A work upload (POST, one multipart file part; the query names uid, rid, title, size): status 200
     * with the new work id when the part holds exactly size bytes, else status 400.
     */
    private String upload(Map<String, String> p, byte[] body) {
        byte[] part = filePart(body);
        int received = part == null ? -1 : part.length;
        if (received < 0 || received != Codec.toLong(p.get("size"), -2)) {
            return "{\"status\":400,\"msg\":\"upload incomplete\"}";
        }
        synchronized (uploads) {
            uploads.add(p.get("uid") + "\t" + p.get("rid") + "\t" + p.get("title") + "\t" + received);
            return "{\"status\":200,\"msg\":\"ok\",\"wid\":" + (20000 + uploads.size()) + "}";
        }
    }

    /**
     * An accompaniment's ranking (rid, page from 0, pagesize): {"signCount":n,"works":[...]}, its
     * works most played first (the week and all-time rankings alike: the data keeps one count).
     */
    private String rank(Map<String, String> p) throws IOException {
        long rid = Codec.toLong(p.get("rid"), -1);
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] w : catalog.rows("works.txt", 6)) {
            if (Codec.toLong(w[4], -2) == rid) {
                rows.add(w);
            }
        }
        java.util.Collections.sort(rows, (a, b) -> Codec.toInt(b[5], 0) - Codec.toInt(a[5], 0));
        int size = Codec.toInt(p.get("pagesize"), 20);
        StringBuilder sb = new StringBuilder("{\"status\":\"200\",\"msg\":{\"signCount\":").append(rows.size())
                .append(",\"works\":[");
        String sep = "";
        for (String[] w : Catalog.page(rows, Codec.toInt(p.get("page"), 0), size)) {
            sb.append(sep).append(production(w));
            sep = ",";
        }
        return sb.append("]}}").toString();
    }

    /** A work as the production lists read it: wid, uid, userName, workName, rid, play, pic. */
    private static String production(String[] w) {
        return "{\"wid\":" + Codec.toLong(w[0], 0) + ",\"uid\":" + Codec.toLong(w[1], 0) + ",\"userName\":"
                + Codec.js(w[2]) + ",\"workName\":" + Codec.js(w[3]) + ",\"rid\":" + Codec.toLong(w[4], 0)
                + ",\"play\":" + Codec.toInt(w[5], 0) + ",\"pic\":"
                + Codec.js(MusicApi.FILE_HOST + "/pic/work/" + w[0] + ".png") + "}";
    }

    /**
     * A singer's hottest works (singerHotWork/index.htm; artid, page = offset, pagesize): the works
     * of works.txt on the singer's songs, most played first, as the work lists read them, with
     * singerCount = how many users sang them.
     */
    private String singerHotWorks(Map<String, String> p) throws IOException {
        Catalog.Artist a = catalog.artist(Codec.toLong(p.get("artid"), -1));
        List<String[]> rows = new ArrayList<String[]>();
        java.util.Set<String> singers = new java.util.HashSet<String>();
        for (String[] w : catalog.rows("works.txt", 6)) {
            Catalog.Song s = catalog.song(Codec.toLong(w[4], -1));
            if (a != null && s != null && a.name.equals(s.artist)) {
                rows.add(w);
                singers.add(w[1]);
            }
        }
        java.util.Collections.sort(rows, (x, y) -> Codec.toInt(y[5], 0) - Codec.toInt(x[5], 0));
        String list = workList(Catalog.page(rows, Codec.toInt(p.get("page"), 0), Codec.toInt(p.get("pagesize"), 20)));
        return "{\"status\":\"200\",\"msg\":{\"singerCount\":\"" + singers.size() + "\",\"works\":" + list + "}}";
    }

    /**
     * Works of works.txt, most played first, as the work lists read them: workId, userId,
     * workArtist (the singer), workName, workRid, workPlayCnt, workImage, artistImage and userImage
     * (the singer's picture), sort, region.
     */
    private String workList(List<String[]> works) {
        List<String[]> rows = new ArrayList<String[]>(works);
        java.util.Collections.sort(rows, (a, b) -> Codec.toInt(b[5], 0) - Codec.toInt(a[5], 0));
        StringBuilder sb = new StringBuilder("[");
        String sep = "";
        int sort = 1;
        for (String[] w : rows) {
            sb.append(sep).append("{\"workId\":").append(Codec.toLong(w[0], 0)).append(",\"userId\":")
                    .append(Codec.toLong(w[1], 0)).append(",\"workArtist\":").append(Codec.js(w[2]))
                    .append(",\"workName\":").append(Codec.js(w[3])).append(",\"workRid\":").append(Codec.toLong(w[4], 0))
                    .append(",\"workPlayCnt\":").append(Codec.toInt(w[5], 0)).append(",\"workImage\":")
                    .append(Codec.js(pic("work", Codec.toLong(w[0], 0)))).append(",\"artistImage\":")
                    .append(Codec.js(pic("user", Codec.toLong(w[1], 0)))).append(",\"userImage\":")
                    .append(Codec.js(pic("user", Codec.toLong(w[1], 0)))).append(",\"sort\":").append(sort++)
                    .append(",\"region\":\"\"}");
            sep = ",";
        }
        return sb.append("]").toString();
    }

    /**
     * The karaoke home page (ksing host, ksingnew/index.htm): {"status":"200","msg":{...}} with
     * the running competitions, the works of works.txt (most played first) and the catalog's songs
     * as accompaniments.
     */
    String index() throws IOException {
        StringBuilder sb = new StringBuilder("{\"status\":\"200\",\"msg\":{\"banner\":[],\"match\":")
                .append(matches(java.util.Collections.singletonMap("status", "1"))).append(",\"works\":[");
        String sep = "";
        for (String[] w : catalog.rows("works.txt", 6)) {
            sb.append(sep).append("{\"wid\":").append(Codec.toLong(w[0], 0)).append(",\"uid\":").append(Codec.toLong(w[1], 0))
                    .append(",\"userName\":").append(Codec.js(w[2])).append(",\"workName\":").append(Codec.js(w[3]))
                    .append(",\"rid\":").append(Codec.toLong(w[4], 0)).append(",\"play\":").append(Codec.toInt(w[5], 0))
                    .append(",\"pic\":").append(Codec.js(MusicApi.FILE_HOST + "/pic/work/" + w[0] + ".png")).append("}");
            sep = ",";
        }
        sb.append("],\"accompany\":[");
        sep = "";
        for (Catalog.Song s : catalog.songs) {
            Catalog.Album al = catalog.albumByName(s.album);
            Catalog.Artist ar = catalog.artistByName(s.artist);
            sb.append(sep).append("{\"musicRid\":").append(s.rid).append(",\"musicName\":").append(Codec.js(s.name))
                    .append(",\"musicArtist\":").append(Codec.js(s.artist)).append(",\"albumId\":")
                    .append(al == null ? 0 : al.id).append(",\"artistId\":").append(ar == null ? 0 : ar.id)
                    .append(",\"albumImage\":").append(Codec.js(MusicApi.FILE_HOST + "/pic/album/" + (al == null ? 0 : al.id) + ".png"))
                    .append(",\"musicSize\":").append(8000L * s.duration + 44).append("}");
            sep = ",";
        }
        sb.append("]}}");
        return sb.toString();
    }

    /**
     * works.txt row of a work id, or an upload's (wid 20001 on, no plays), or null: work id, user id,
     * user name, work name, song rid, plays.
     */
    private String[] work(long wid) throws IOException {
        for (String[] w : catalog.rows("works.txt", 6)) {
            if (Codec.toLong(w[0], -1) == wid) {
                return w;
            }
        }
        String[] up;
        synchronized (uploads) {
            up = wid > 20000 && wid <= 20000 + uploads.size() ? uploads.get((int) (wid - 20001)).split("\t") : null;
        }
        return up == null ? null : new String[] {String.valueOf(wid), up[0], userName(Codec.toLong(up[0], 0)), up[2], up[1], "0"};
    }

    /**
     * A karaoke work page (ksing host, ksingnew/work/dync.htm: its counts, flowers in all as gifts
     * and usersendgifts, its comments, its givers as viplist and listeners as recentListener;
     * ksingnew/work/play.htm: the same, with its address and data, isPayAtt 1 when the listener uid
     * follows the singer, else 0, isCollection 1 when uid has collected it, else 0, the listener
     * kept as the work's newest), {"status":"200","msg":{...}}; other status when unknown.
     */
    synchronized String workPage(String path, Map<String, String> p) throws IOException {
        String[] w = work(Codec.toLong(p.get("wid"), -1));
        if (w == null) {
            return "{\"status\":\"404\",\"msg\":{}}";
        }
        long wid = Codec.toLong(w[0], 0);
        long uid = Codec.toLong(p.get("uid"), -1);
        boolean play = path.endsWith("/play.htm");
        if (!listeners.containsKey(wid)) {
            listeners.put(wid, new java.util.LinkedList<Long>());
        }
        if (play && uid > 0) {
            listeners.get(wid).remove(uid);
            listeners.get(wid).addFirst(uid);
        }
        List<Map.Entry<Long, Integer>> rank = givers(wid);
        int gifts = flowersInAll(wid);
        StringBuilder heard = new StringBuilder("[");
        for (long one : listeners.get(wid)) {
            heard.append(heard.length() > 1 ? "," : "").append("{\"uid\":").append(one).append(",\"userName\":")
                    .append(Codec.js(userName(one))).append(",\"pic\":").append(Codec.js(pic("user", one))).append(",\"gender\":0}");
        }
        StringBuilder sb = new StringBuilder("{\"status\":\"200\",\"msg\":{\"wid\":" + w[0] + ",\"gifts\":" + gifts
                + ",\"plays\":" + Codec.toInt(w[5], 0) + ",\"comments\":" + online.workComments(wid) + ",\"usersendgifts\":"
                + gifts + ",\"viplist\":" + vipList(rank) + ",\"recentListener\":" + heard + "]");
        if (play) {
            Catalog.Song s = catalog.song(Codec.toLong(w[4], -1));
            sb.append(",\"url\":").append(Codec.js(MusicApi.FILE_HOST + "/work/" + w[0] + ".wav"));
            sb.append(",\"rid\":").append(Codec.toLong(w[4], 0));
            sb.append(",\"title\":").append(Codec.js(w[3])).append(",\"artist\":").append(Codec.js(s == null ? "" : s.artist));
            sb.append(",\"baseArtist\":").append(Codec.js(s == null ? "" : s.artist)).append(",\"intro\":\"\"");
            sb.append(",\"pic\":").append(Codec.js(pic("work", Codec.toLong(w[0], 0))));
            sb.append(",\"uid\":").append(Codec.toLong(w[1], 0)).append(",\"userName\":").append(Codec.js(w[2]));
            sb.append(",\"userPic\":").append(Codec.js(pic("user", Codec.toLong(w[1], 0))));
            boolean followed = false;
            for (long[] f : follows()) {
                followed |= f[0] == uid && f[1] == Codec.toLong(w[1], 0);
            }
            sb.append(",\"isPayAtt\":").append(followed ? 1 : 0).append(",\"isCollection\":")
                    .append(collections.containsKey(uid) && collections.get(uid).contains(wid) ? 1 : 0);
            sb.append(",\"uploadTime\":0,\"matchId\":0,\"matchTitle\":\"\",\"level\":1,\"gender\":0");
        }
        return sb.append("}}").toString();
    }

    /** A work's file (/work/WID.wav): the tone of its song a fifth higher, or null. */
    byte[] workAudio(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.endsWith(".wav")) {
            return null;
        }
        String[] w = work(Codec.toLong(name.substring(0, name.length() - 4), -1));
        Catalog.Song s = w == null ? null : catalog.song(Codec.toLong(w[4], -1));
        return s == null ? null : Codec.wav(s.tone * 3 / 2, s.duration);
    }

    /** An accompaniment file (/ksong/RID.wav): the song's tone an octave lower, or null. */
    byte[] audio(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.endsWith(".wav")) {
            return null;
        }
        Catalog.Song s = catalog.song(Codec.toLong(name.substring(0, name.length() - 4), -1));
        return s == null ? null : Codec.wav(s.tone / 2, s.duration);
    }
}
