/*
 * The machine's HTTPS route to the stand-in server.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTPS route (the JVM's https.proxyHost / https.proxyPort): a CONNECT proxy on 127.0.0.1
 * that ends each tunnel's TLS with the server's own certificate and relays the request inside to
 * the server's HTTP port, which answers it by its Host header like any other. The certificate is
 * a key pair the JDK's keytool makes once per host list (target/ or the temp folder,
 * stubserver-https-HASH.p12, HASH the list's, never checked in); it is also the JVM's trust store
 * (javax.net.ssl.trustStore), so the app trusts it.
 */
final class HttpsRoute {
    /** The HTTPS hosts the certificate names. */
    private static final String HOSTS = "dns:pay.musicapp.example,dns:games.vendor.example,dns:login.tunebox.example";
    private static final String PASSWORD = "stubserver";

    private final ServerSocket socket;
    private final SSLSocketFactory tls;
    private final int httpPort;
    private final ExecutorService pool;
    /** The host:port of each tunnel whose TLS was set up. */
    final List<String> hosts = Collections.synchronizedList(new ArrayList<String>());

    HttpsRoute(int httpPort, ExecutorService pool) throws IOException {
        this.httpPort = httpPort;
        this.pool = pool;
        File store = keyStore();
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            tls = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        HttpsRoute.this.pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                tunnel(client);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        close(socket);
    }

    /** The key pair's file for HOSTS, made by keytool when there is none; of two JVMs making it at once, the first one's stays. */
    private static synchronized File keyStore() throws IOException {
        File dir = new File("target").isDirectory() ? new File("target") : new File(System.getProperty("java.io.tmpdir"));
        File store = new File(dir, "stubserver-https-" + Integer.toHexString(HOSTS.hashCode()) + ".p12");
        if (store.isFile()) {
            return store;
        }
        File made = new File(dir, "stubserver-https-" + System.nanoTime() + ".p12");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stubserver",
                "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12", "-keystore", made.getPath(), "-storepass", PASSWORD,
                "-keypass", PASSWORD).redirectErrorStream(true).start();
        String out = new String(StubServer.readAll(p.getInputStream()), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) {
                throw new IOException("keytool: " + out);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        try {
            Files.createLink(store.toPath(), made.toPath());
        } catch (FileAlreadyExistsException e) {
            // another JVM's is there: use it
        }
        made.delete();
        return store;
    }

    /** Answers the CONNECT, ends the TLS with the server's certificate and relays both ways to the HTTP port. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String request = line(in);
            while (!line(in).isEmpty()) {
                // the CONNECT's headers
            }
            if (!request.startsWith("CONNECT ")) {
                close(client);
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.getOutputStream().flush();
            final SSLSocket ssl = (SSLSocket) tls.createSocket(client, "127.0.0.1", client.getPort(), true);
            ssl.setUseClientMode(false);
            ssl.startHandshake();
            hosts.add(request.split(" ")[1]);
            final Socket http = new Socket("127.0.0.1", httpPort);
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    copy(http, ssl);
                    close(ssl);
                    close(http);
                }
            });
            copy(ssl, http);
            http.shutdownOutput();
        } catch (IOException e) {
            close(client);
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
    }

    /** One header line, read byte by byte so nothing of the TLS that follows is taken. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.US_ASCII);
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
