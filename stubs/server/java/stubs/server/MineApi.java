/*
 * Stand-in for the servers of the Mine part: the log server's feedback records, the VIP config,
 * charge info of paid songs, purchase records and the crowdfunding promotion.
 */
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import java.util.Map;

/**
 * Stand-in for the Mine part's servers: the log server (music.yl) takes a posted record; the
 * other answers come from the data folder.
 */
final class MineApi {

    private final Catalog catalog;

    MineApi(Catalog catalog) {
        this.catalog = catalog;
    }

    /** A record posted to the log server (feedback, realtime logs): taken when it holds text. */
    StubServer.Reply log(byte[] body) {
        if (body == null || body.length == 0) {
            return new StubServer.Reply(400, "text/plain", "empty".getBytes());
        }
        return StubServer.Reply.text("ok " + body.length);
    }

    /**
     * A downloaded skin (file.../skin/ID.zip; the app reads the pack as its background picture):
     * a 270x480 PNG in the colour skins.txt gives the skin, or null for an unknown skin.
     */
    StubServer.Reply skin(String path) throws IOException {
        String id = path.substring(path.lastIndexOf('/') + 1).replace(".zip", "");
        for (String[] s : catalog.rows("skins.txt", 5)) {
            if (s[0].equals(id)) {
                BufferedImage img = new BufferedImage(270, 480, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.decode(s[4]));
                g.fillRect(0, 0, 270, 480);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return StubServer.Reply.bytes(out.toByteArray(), "application/zip");
            }
        }
        return null;
    }

    /** The VIP config (musicpay.../vipconfig/vip_config.txt): vipconfig.txt as key=value lines. */
    StubServer.Reply vipConfig() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] f : catalog.rows("vipconfig.txt", 2)) {
            sb.append(f[0]).append('=').append(f[1]).append('\n');
        }
        return StubServer.Reply.text(sb.toString());
    }

    /** The charge.txt row of a paid song, or null for a free one. */
    static String[] charge(Catalog catalog, long rid) throws IOException {
        for (String[] f : catalog.rows("charge.txt", 4)) {
            if (f[0].equals(String.valueOf(rid))) {
                return f;
            }
        }
        return null;
    }

    /** "1" for a free song, "0" for a paid one: the song lists' free flag (the app reads it as mvflag). */
    static String freeFlag(Catalog catalog, long rid) {
        try {
            return charge(catalog, rid) == null ? "1" : "0";
        } catch (IOException e) {
            return "1";
        }
    }

    /**
     * The charge check (musicpay.../charge/check: uid, sid, rids): a line per song, rid, charge
     * type, song price, album price; FREE for a song charge.txt does not list.
     */
    StubServer.Reply chargeCheck(Map<String, String> p) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String rid : (p.containsKey("rids") ? p.get("rids") : "").split(",")) {
            if (rid.isEmpty()) {
                continue;
            }
            String[] f = charge(catalog, Codec.toLong(rid, -1));
            sb.append(rid).append('\t').append(f == null ? "FREE\t0\t0" : f[1] + "\t" + f[2] + "\t" + f[3]).append('\n');
        }
        return StubServer.Reply.text(sb.toString());
    }

    /** The mobi.s types of this part, or null. */
    StubServer.Reply mobi(Map<String, String> p) throws IOException {
        String type = p.containsKey("type") ? p.get("type") : "";
        if ("vip_buyed_song".equals(type) || "vip_buyed_album".equals(type)) {
            // The purchase records: the pay stand-in answers unpaid, so no user has bought anything.
            // The app reads bought songs under "songs" and bought albums under "user".
            String key = "vip_buyed_song".equals(type) ? "songs" : "user";
            String json = "{\"total\":0,\"" + key + "\":[]}";
            return StubServer.Reply.bytes(Codec.frame(json, String.valueOf(json.length())), "application/octet-stream");
        }
        if ("crowdfunding".equals(type)) {
            StringBuilder singers = new StringBuilder();
            String text = "";
            for (String[] f : catalog.rows("crowdfunding.txt", 8)) {
                String singerId = "0";
                for (String[] a : catalog.rows("artists.txt", 2)) {
                    singerId = a[1].equals(f[1]) ? a[0] : singerId;
                }
                text = text.isEmpty() ? f[2] : text;
                singers.append(singers.length() > 0 ? "," : "").append("{\"id\":").append(Codec.js(f[0]))
                        .append(",\"singerId\":").append(Codec.js(singerId)).append(",\"title\":").append(Codec.js(f[2]))
                        .append(",\"message\":").append(Codec.js(f[3])).append(",\"dialogEnabled\":true,\"searchEnabled\":true")
                        .append(",\"dialogMinPlayCount\":").append(f[4]).append(",\"searchMinPlayCount\":").append(f[4])
                        .append(",\"maxShowTimes\":").append(f[5]).append(",\"singerDialogInterval\":").append(f[6])
                        .append(",\"globalDialogInterval\":").append(f[7]).append(",\"area\":\"all\"}");
            }
            return StubServer.Reply.text("{\"text\":" + Codec.js(text) + ",\"singers\":[" + singers + "]}");
        }
        return null;
    }
}
