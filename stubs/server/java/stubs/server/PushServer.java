/*
 * Stand-in for the app's push server (UDP heartbeat, TCP fallback).
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's push server: a heartbeat packet (UDP, or one request per TCP
 * connection on the same port number) is answered with the next queued message after the last
 * one the client has (push.txt), or with none. Packets are big-endian: an 8-byte header (version,
 * type, length, magic 0x4399); the heartbeat then holds mid, uid, reply, ctype, cstat, softs and
 * the last message id; the answer holds mid, server time, heartbeat cycle, retry time, has-message,
 * zipped, message id and the deflated JSON message.
 */
final class PushServer {

    private static final short MAGIC = 0x4399;

    /** One queued message of push.txt: id, type, title, text, url. */
    private static final class Msg {
        int id;
        String json;
    }

    private final List<Msg> queue = new ArrayList<Msg>();
    private final DatagramSocket udp;
    private ServerSocket tcp;

    PushServer(Catalog catalog) throws IOException {
        // every message is valid from now for a week (the app drops messages past their end time)
        java.time.format.DateTimeFormatter stamp = java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        String start = now.format(stamp);
        String end = now.plusDays(7).format(stamp);
        for (String[] f : catalog.rows("push.txt", 5)) {
            Msg m = new Msg();
            m.id = Integer.parseInt(f[0]);
            m.json = "{\"id\":" + m.id + ",\"type\":" + Integer.parseInt(f[1]) + ",\"title\":" + Codec.js(f[2])
                    + ",\"ntitle\":" + Codec.js(f[2]) + ",\"text\":" + Codec.js(f[3]) + ",\"url\":" + Codec.js(f[4])
                    + ",\"p\":1,\"t\":\"" + start + "\",\"e\":\"" + end + "\"}";
            queue.add(m);
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        udp = new DatagramSocket(0, local);
        try {
            tcp = new ServerSocket(udp.getLocalPort(), 50, local);
        } catch (IOException e) {
            tcp = null;
        }
        daemon(new Runnable() {
            @Override
            public void run() {
                serveUdp();
            }
        });
        if (tcp != null) {
            daemon(new Runnable() {
                @Override
                public void run() {
                    serveTcp();
                }
            });
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-push");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return udp.getLocalPort();
    }

    void stop() {
        udp.close();
        if (tcp != null) {
            try {
                tcp.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    private void serveUdp() {
        byte[] buf = new byte[4096];
        while (!udp.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                udp.receive(in);
                byte[] reply = answer(buf, in.getLength());
                if (reply != null) {
                    udp.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
                }
            } catch (IOException e) {
                if (udp.isClosed()) {
                    return;
                }
            }
        }
    }

    private void serveTcp() {
        while (!tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                try {
                    s.setSoTimeout(5000);
                    InputStream in = s.getInputStream();
                    byte[] buf = new byte[4096];
                    int n = 0;
                    int r;
                    // The heartbeat is sent in one write; its fixed part is 28 bytes.
                    while (n < 28) {
                        r = in.read(buf, n, buf.length - n);
                        if (r <= 0) {
                            break;
                        }
                        n += r;
                    }
                    byte[] reply = answer(buf, n);
                    if (reply != null) {
                        s.getOutputStream().write(reply);
                    }
                } finally {
                    s.close();
                }
            } catch (IOException e) {
                if (tcp.isClosed()) {
                    return;
                }
            }
        }
    }

    /** The answer to a heartbeat of n bytes, or null when it is no heartbeat. */
    private byte[] answer(byte[] req, int n) {
        if (n < 28) {
            return null;
        }
        ByteBuffer in = ByteBuffer.wrap(req, 0, n);
        in.getShort();
        in.getShort();
        in.getShort();
        if (in.getShort() != MAGIC) {
            return null;
        }
        int mid = in.getInt();
        in.getInt();
        in.getShort();
        in.getShort();
        in.getShort();
        in.getShort();
        int last = in.getInt();
        Msg next = null;
        synchronized (queue) {
            for (Msg m : queue) {
                if (m.id > last && (next == null || m.id < next.id)) {
                    next = m;
                }
            }
        }
        byte[] body = next == null ? new byte[0] : Codec.deflate(next.json.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer b = ByteBuffer.allocate(28);
        b.putShort((short) 1).putShort((short) 0).putShort((short) (20 + body.length)).putShort(MAGIC);
        b.putInt(mid).putInt((int) (System.currentTimeMillis() / 1000L));
        b.putShort((short) 300).putShort((short) 1000);
        b.putShort((short) (next == null ? 0 : 1)).putShort((short) (next == null ? 0 : 1));
        b.putInt(next == null ? 0 : next.id);
        out.write(b.array(), 0, 28);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
