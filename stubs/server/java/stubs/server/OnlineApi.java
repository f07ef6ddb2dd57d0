package stubs.server;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments and content feedback, kept in memory while the server runs.
 * <p>
 * {@code comment.* /comment?Q}: Q is the scrambled query (as mobi.s); {@code type} get_comment (newest
 * first, paged by start and count), get_rec_comment (liked comments, most liked first),
 * post_comment (the body is the text; {@code reply} = id of the comment answered), click_like /
 * cancel_like ({@code cid}). Comments belong to a {@code digest} and {@code sid}; a karaoke work's
 * (digest k1, sid its id) begin with those its comment messages tell of (msgs.txt). The JSON answer
 * is XOR-scrambled with the request's {@code sx} and Base64, as the app reads it.
 * <p>
 * {@code mobile.* /mpage/sjfk?act=submit&type=..}: a "can't find it" report (the body is its text),
 * answered {@code {"result":"ok","code":0,"id":"..","time":"2"}}; an empty text is refused.
 */
final class OnlineApi {

    private static final class Comment {
        int id;
        long uid;
        String msg;
        long time;
        int likes;
        boolean liked;
        Comment reply;
    }

    /** The digest of a karaoke work's comments. */
    static final String WORK_DIGEST = "k1";

    private final Catalog catalog;
    private Map<String, List<Comment>> comments;
    private int nextComment = 1;
    private int nextReport = 1;

    OnlineApi(Catalog catalog) {
        this.catalog = catalog;
    }

    /** The comments held, first the works' comments that msgs.txt's comment messages (type 2) tell of. */
    private Map<String, List<Comment>> comments() throws IOException {
        if (comments == null) {
            comments = new HashMap<String, List<Comment>>();
            for (String[] m : catalog.rows("msgs.txt", 8)) {
                if ("2".equals(m[1])) {
                    Comment c = new Comment();
                    c.id = nextComment++;
                    c.uid = Codec.toLong(m[3], 0);
                    c.msg = m[4];
                    c.time = Codec.toLong(m[5], 0);
                    String key = WORK_DIGEST + ":" + m[6];
                    if (!comments.containsKey(key)) {
                        comments.put(key, new ArrayList<Comment>());
                    }
                    comments.get(key).add(0, c);
                }
            }
        }
        return comments;
    }

    /** The id of the comment uid wrote on work wid with text msg (a comment message's), or 0. */
    synchronized int workComment(long wid, long uid, String msg) throws IOException {
        List<Comment> list = comments().get(WORK_DIGEST + ":" + wid);
        for (Comment c : list == null ? new ArrayList<Comment>() : list) {
            if (c.uid == uid && c.msg.equals(msg)) {
                return c.id;
            }
        }
        return 0;
    }

    /** How many comments work wid has. */
    synchronized int workComments(long wid) throws IOException {
        List<Comment> list = comments().get(WORK_DIGEST + ":" + wid);
        return list == null ? 0 : list.size();
    }

    synchronized StubServer.Reply comment(String rawQuery, byte[] body) throws IOException {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return null;
        }
        Map<String, List<Comment>> comments = comments();
        Map<String, String> p = Codec.params(Codec.unscramble(rawQuery));
        String type = p.containsKey("type") ? p.get("type") : "";
        String sx = p.containsKey("sx") ? p.get("sx") : "";
        String key = p.get("digest") + ":" + p.get("sid");
        List<Comment> list = comments.get(key);
        if (list == null) {
            list = new ArrayList<Comment>();
            comments.put(key, list);
        }
        String json;
        if ("get_comment".equals(type) || "get_rec_comment".equals(type)) {
            List<Comment> shown = list;
            if ("get_rec_comment".equals(type)) {
                shown = new ArrayList<Comment>();
                for (Comment c : list) {
                    if (c.likes > 0) {
                        shown.add(c);
                    }
                }
                shown.sort((a, b) -> b.likes - a.likes);
            }
            int start = Math.max(0, Codec.toInt(p.get("start"), 0));
            int count = Math.max(0, Codec.toInt(p.get("count"), 20));
            int end = Math.min(shown.size(), start + count);
            StringBuilder sb = new StringBuilder("{\"total\":").append(shown.size()).append(",\"offset\":")
                    .append(Math.max(start, end)).append(",\"info\":[");
            for (int i = start; i < end; i++) {
                sb.append(i > start ? "," : "").append(toJson(shown.get(i)));
            }
            sb.append("]}");
            json = "{\"result\":\"ok\",\"" + ("get_comment".equals(type) ? "data" : "rec_data") + "\":" + sb + "}";
        } else if ("post_comment".equals(type)) {
            String msg = body == null ? "" : new String(body, StandardCharsets.UTF_8).trim();
            if (msg.isEmpty()) {
                json = "{\"result\":\"fail\",\"code\":\"107\"}";
            } else {
                Comment c = new Comment();
                c.id = nextComment++;
                c.uid = Codec.toLong(p.get("uid"), 0);
                c.msg = msg;
                c.time = System.currentTimeMillis() / 1000;
                c.reply = find(list, Codec.toInt(p.get("reply"), 0));
                list.add(0, c);
                json = "{\"result\":\"ok\",\"info\":" + toJson(c) + "}";
            }
        } else if ("click_like".equals(type) || "cancel_like".equals(type)) {
            Comment c = find(list, Codec.toInt(p.get("cid"), 0));
            if (c == null) {
                json = "{\"result\":\"fail\"}";
            } else {
                boolean like = "click_like".equals(type);
                if (like != c.liked) {
                    c.liked = like;
                    c.likes += like ? 1 : -1;
                }
                json = "{\"like\":" + c.likes + "}";
            }
        } else {
            return null;
        }
        return StubServer.Reply.text(Codec.scramble(json, sx));
    }

    synchronized StubServer.Reply feedback(Map<String, String> p, byte[] body) {
        if (!"submit".equals(p.get("act"))) {
            return null;
        }
        String text = body == null ? "" : new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return StubServer.Reply.text("{\"result\":\"fail\",\"code\":1}");
        }
        return StubServer.Reply.text("{\"result\":\"ok\",\"code\":0,\"id\":\"" + (nextReport++) + "\",\"time\":\"2\"}");
    }

    private static Comment find(List<Comment> list, int id) {
        for (Comment c : list) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** A comment as the app reads it; its author named by users.txt's nick name, else user + uid (guest signed out). */
    private String toJson(Comment c) throws IOException {
        String name = catalog.nick(c.uid);
        if (name == null) {
            name = c.uid > 0 ? "user" + c.uid : "guest";
        }
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        StringBuilder sb = new StringBuilder("{\"id\":").append(c.id).append(",\"u_id\":").append(c.uid)
                .append(",\"u_name\":").append(Codec.js(name)).append(",\"msg\":").append(Codec.js(c.msg))
                .append(",\"time\":").append(c.time).append(",\"like_num\":").append(c.likes)
                .append(",\"is_like\":").append(c.liked);
        if (c.reply != null) {
            sb.append(",\"reply\":").append(toJson(c.reply));
        }
        return sb.append("}").toString();
    }
}
