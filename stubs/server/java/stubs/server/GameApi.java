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
 * detail, search, hot words and lists by id, as XML {@code <root><section type=".."><game_node
 * .../></section></root>} (detail: {@code <game_info/>} and related {@code <game_node/>}). Games
 * come from games.txt, their types from gametypes.txt; H5 games are served as a small page.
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
    }

    private final Catalog catalog;

    GameApi(Catalog catalog) {
        this.catalog = catalog;
    }

    private List<Game> games() throws IOException {
        List<Game> out = new ArrayList<Game>();
        for (String[] f : catalog.rows("games.txt", 9)) {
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
                .append("\" game_client_type=\"").append(Codec.xa(g.client)).append("\" sdk_type=\"0\"");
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
