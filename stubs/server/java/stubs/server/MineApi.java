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

    /** The mobi.s types of this part, or null. */
    StubServer.Reply mobi(Map<String, String> p) throws IOException {
        return null;
    }
}
