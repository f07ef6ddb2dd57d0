/*
 * Stand-in for the servers of the Mine part: the log server's feedback records, the VIP config,
 * charge info of paid songs, purchase records and the crowdfunding promotion.
 */
package stubs.server;

import java.io.IOException;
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

    /** The mobi.s types of this part, or null. */
    StubServer.Reply mobi(Map<String, String> p) throws IOException {
        return null;
    }
}
