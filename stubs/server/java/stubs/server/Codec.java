/*
 * Stand-in for the app's servers: the protocol encodings the server side needs.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's servers: the encodings of the app's protocol as the server side needs
 * them: the query scrambling (XOR with a key, then Base64), the framed and deflated list replies,
 * the zipped search replies, query strings, JSON and XML text.
 */
final class Codec {

    /** The key of query scrambling; the app's UrlCipher.SECRET_KEY holds the same placeholder. */
    static final byte[] URL_KEY = "YOUR_URL_SECRET_KEY".getBytes(StandardCharsets.UTF_8);

    private Codec() {
    }

    /** data XORed byte by byte with key (unchanged when key is empty); applying it twice gives data back. */
    static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = key.length > 0 ? (byte) (data[i] ^ key[i % key.length]) : data[i];
        }
        return out;
    }

    /** The query text a scrambled q value holds (Base64 of the XOR-scrambled bytes). */
    static String unscramble(String q) {
        String b64 = q.replace(' ', '+').replace("%2B", "+").replace("%2F", "/").replace("%3D", "=")
                .replace("%2b", "+").replace("%2f", "/").replace("%3d", "=");
        byte[] raw = Base64.getMimeDecoder().decode(b64);
        return new String(xor(raw, URL_KEY), StandardCharsets.UTF_8);
    }

    /** text XOR-scrambled with key and Base64-encoded, as the app's sign-in replies are. */
    static String scramble(String text, String key) {
        return Base64.getEncoder().encodeToString(
                xor(text.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8)));
    }

    /** The parameters of a query string, URL-decoded as UTF-8; empty pieces are skipped, the first value wins. */
    static Map<String, String> params(String query) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (query == null) {
            return out;
        }
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            if (!out.containsKey(k)) {
                out.put(k, decode(v));
            }
        }
        return out;
    }

    static String encode(String v) {
        try {
            return java.net.URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return v;
        }
    }

    static String decode(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return v;
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    static byte[] deflate(byte[] data) {
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            int n = d.deflate(buf);
            out.write(buf, 0, n);
        }
        d.end();
        return out.toByteArray();
    }

    static void intLE(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }

    /**
     * A framed list reply: a "sig=..." line, the compressed length and the inflated length (4
     * bytes each, little-endian), then the deflated text.
     */
    static byte[] frame(String text, String sig) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] packed = deflate(plain);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ("sig=" + sig + "\r\n").getBytes(StandardCharsets.UTF_8);
        out.write(head, 0, head.length);
        intLE(out, packed.length);
        intLE(out, plain.length);
        out.write(packed, 0, packed.length);
        return out.toByteArray();
    }

    /** A zipped search reply: the inflated length, the compressed length (4 bytes each, little-endian), then the deflated JSON. */
    static byte[] zipped(String json) {
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        byte[] packed = deflate(plain);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        intLE(out, plain.length);
        intLE(out, packed.length);
        out.write(packed, 0, packed.length);
        return out.toByteArray();
    }

    /** text as a JSON string literal. */
    static String js(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (text == null ? "" : text).toCharArray()) {
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    /** text escaped for an XML attribute value. */
    static String xa(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : (text == null ? "" : text).toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static long toLong(String v, long def) {
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * A playable WAV file: 8 kHz, 8-bit mono PCM, a sine tone of hz for the given seconds, fading
     * in and out.
     */
    static byte[] wav(int hz, int seconds) {
        return wav(hz, seconds, 8000);
    }

    /** The same at the given sample rate (bytes a second). */
    static byte[] wav(int hz, int seconds, int rate) {
        int n = rate * Math.max(1, seconds);
        byte[] out = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n);
        b.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        int fade = rate / 10;
        for (int i = 0; i < n; i++) {
            double gain = Math.min(1.0, Math.min(i, n - 1 - i) / (double) fade);
            double v = Math.sin(2 * Math.PI * hz * i / rate) * 90 * gain;
            out[44 + i] = (byte) (128 + (int) Math.round(v));
        }
        return out;
    }

    /**
     * A stand-in APK file: the text, padded to 64 KiB (the app's progress counts whole KiB, so a
     * file must hold at least one).
     */
    static byte[] apk(String text) {
        byte[] out = new byte[64 * 1024];
        byte[] t = (text + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(t, 0, out, 0, Math.min(t.length, out.length));
        return out;
    }
}
