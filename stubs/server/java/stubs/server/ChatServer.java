/*
 * Stand-in for the show rooms' chat server (TCP, GB2312 text frames).
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the show rooms' chat server: plain TCP on 127.0.0.1, GB2312 text. A client sends
 * request lines "id=N&sig=..&t=..&channel=..&type=T&content=...\r\n" (login:CHATID:NAME,
 * join:CHATID, public "TO:MSG" with type 1, private "TO:MSG" with type 2 and the room's ownerid); the
 * server answers login and join with {@code <resp t="1|0"><result status="ok"/></resp>}, tells
 * the room its audience count on a join (system message "cmd=notifyusercnt\ncnt=N\n", t 0; ShowApi
 * sends the room's gifts the same way, cmd=notifygift) and
 * relays every message as {@code <resp c=".." t="1|2" f="FROM" n="NAME">TEXT</resp>} to the
 * clients of the room (the sender included; a private one only to its addressee, n
 * "u_0_CHATID_NAME" as for a public one).
 */
final class ChatServer {

    private static final Charset GB = Charset.forName("GB2312");

    /** One connected client: its socket, chat id, name and room. */
    private static final class Client {
        final Socket socket;
        String chatId = "";
        String name = "";
        String room = "";

        Client(Socket socket) {
            this.socket = socket;
        }
    }

    private final ServerSocket server;
    private final List<Client> clients = new ArrayList<Client>();

    ChatServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "stub-chat");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        synchronized (clients) {
            for (Client c : clients) {
                try {
                    c.socket.close();
                } catch (IOException e) {
                    // closing anyway
                }
            }
            clients.clear();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Client c = new Client(server.accept());
                synchronized (clients) {
                    clients.add(c);
                }
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        read(c);
                    }
                }, "stub-chat-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Client c) {
        try {
            InputStream in = c.socket.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                if (b == '\n') {
                    byte[] raw = line.toByteArray();
                    int n = raw.length > 0 && raw[raw.length - 1] == '\r' ? raw.length - 1 : raw.length;
                    handle(c, new String(raw, 0, n, GB));
                    line.reset();
                } else {
                    line.write(b);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (clients) {
                clients.remove(c);
            }
            try {
                c.socket.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    private void handle(Client c, String request) throws IOException {
        int ci = request.indexOf("&content=");
        if (ci < 0) {
            return;
        }
        String content = request.substring(ci + "&content=".length());
        Map<String, String> p = Codec.params(request.substring(0, ci));
        String type = p.containsKey("type") ? p.get("type") : "";
        String channel = p.containsKey("channel") ? p.get("channel") : "";
        if ("0".equals(type) && content.startsWith("login:")) {
            String[] f = content.split(":", 3);
            c.chatId = f.length > 1 ? f[1] : "";
            c.name = f.length > 2 ? f[2] : "";
            send(c, "<resp t=\"1\"><result status=\"ok\"/></resp>\r\n");
        } else if ("0".equals(type) && content.startsWith("join:")) {
            c.room = channel;
            send(c, "<resp t=\"0\"><result status=\"ok\"/></resp>\r\n");
            // The room's audience count.
            system(channel, "cmd=notifyusercnt\ncnt=" + members(channel).size() + "\n");
        } else if ("1".equals(type) || "2".equals(type)) {
            int colon = content.indexOf(':');
            String to = colon < 0 ? "" : content.substring(0, colon);
            String msg = colon < 0 ? content : content.substring(colon + 1);
            if ("1".equals(type)) {
                String text = to.isEmpty() ? "#|" + msg : to + "|" + msg;
                String frame = frame(channel, "1", c.chatId, "u_0_" + c.chatId + "_" + c.name, text);
                for (Client o : snapshot()) {
                    if (o.room.equals(c.room)) {
                        send(o, frame);
                    }
                }
            } else {
                // To the user it is addressed to (TO, a chat id) in the sender's room; the sender
                // shows its own copy.
                String frame = frame(channel, "2", c.chatId, "u_0_" + c.chatId + "_" + c.name, msg);
                for (Client o : snapshot()) {
                    if (o != c && o.room.equals(c.room) && o.chatId.equals(to)) {
                        send(o, frame);
                    }
                }
            }
        }
    }

    /** Sends a system message (t 0, "key=value" lines) to the clients of the room. */
    void system(String room, String text) throws IOException {
        String frame = frame(room, "0", "0", "system", text);
        for (Client o : snapshot()) {
            if (o.room.equals(room)) {
                send(o, frame);
            }
        }
    }

    /** The chat id and name of every client that joined the room (channel) room. */
    List<String[]> members(String room) {
        List<String[]> out = new ArrayList<String[]>();
        for (Client c : snapshot()) {
            if (c.room.equals(room)) {
                out.add(new String[] {c.chatId, c.name});
            }
        }
        return out;
    }

    private List<Client> snapshot() {
        synchronized (clients) {
            return new ArrayList<Client>(clients);
        }
    }

    private static String frame(String channel, String t, String from, String name, String text) {
        return "<resp c=\"" + Codec.xa(channel) + "\" t=\"" + t + "\" f=\"" + Codec.xa(from) + "\" n=\""
                + Codec.xa(name) + "\">" + Codec.xa(text) + "</resp>\r\n";
    }

    private static void send(Client c, String text) throws IOException {
        OutputStream out = c.socket.getOutputStream();
        synchronized (c) {
            out.write(text.getBytes(GB));
            out.flush();
        }
    }
}
