/*
 * Streams the body of one HTTP request into a file, creating the file's folders first, and always
 * releases the connection and both streams.
 */
package com.melretix.icon.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads of the desk box.
 */
public class HttpUtil {

    /** Saves the body of url to filePath; throws when the server cannot be read. */
    public static void downloadFile(URL url, String filePath) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Each limit is 15 seconds, so a stalled connect or a stalled read fails with an exception
        // instead of hanging.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = conn.getInputStream();
            // The file is only opened once the response stream is available, so a request that
            // fails early leaves no empty file behind.
            File file = new File(filePath);
            // A bare file name has no parent, and nothing needs to be created for it.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, and it returns 0 only for an empty buffer, which
            // the 8192-byte buffer never is.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            conn.disconnect();
        }
    }
}
