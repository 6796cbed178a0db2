/*
 * Runs one loopback HTTP server that sends each request to the registered route whose host matches
 * and whose path prefix is the longest match for the request target. A second plain socket port
 * turns CONNECT requests into TLS sessions that feed back into that same HTTP port. start builds
 * the server once per JVM and registers the backends before listening, and every call to start
 * points the JVM's proxy and trust-store properties at it again.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The server stand-in: one loopback HTTP server that plays every backend the app calls. It
 * serves proxy-form requests (the JVM's http.proxyHost/http.proxyPort point the app at it) and
 * routes each request by host and path to the backend that registered for them. HTTPS requests
 * arrive as CONNECT tunnels on a second port (https.proxyPort), are decrypted with the
 * stand-in's own certificate, which the JVM is told to trust, and routed the same way.
 */
public class StubServer {

    /** The configured test account; the sign-in parts accept it. */
    public static final String TEST_USER = System.getProperty("ecard.user", "w00123456");

    private static StubServer running;

    private final List<Route> routes = new ArrayList<Route>();
    private HttpServer http;
    private ServerSocket tlsFront;
    private SSLContext tls;

    /** Starts the stand-in once per JVM and points the JVM's proxy settings at it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer server = new StubServer();
            server.registerBackends();
            server.listen();
            running = server;
        }
        running.applyProxySettings();
        return running;
    }

    /** Every backend the app calls registers its hosts and paths here. */
    private void registerBackends() {
        BookmarkBackend.register(this);
        new StatsBackend().register(this);
        BadgeBackend.register(this);
        WalletBackend.register(this);
        ParkingBackend.register(this);
        BocarBackend.register(this);
        new RedPacketBackend().register(this);
        CashierBackend.register(this);
        LoginBackend.register(this);
        AppStoreBackend.register(this);
        EmsBackend.register(this);
        CouponBackend.register(this);
        EdmBackend.register(this);
        UpdateBackend.register(this);
    }

    /** Registers a backend for a host (null for any host) and a path prefix (which may go on into
     *  the query); a request goes to the longest prefix it matches. */
    public void route(String host, String pathPrefix, Handler handler) {
        routes.add(new Route(host, pathPrefix, handler));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int tlsPort() {
        return tlsFront.getLocalPort();
    }

    public void applyProxySettings() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tlsPort()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", keyStoreFile().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
    }

    private void listen() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(keyStoreFile());
            ks.load(in, "stubpass".toCharArray());
            in.close();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "stubpass".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (Exception e) {
            throw new IOException(e);
        }
        tlsFront = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptTunnels();
            }
        }, "stub-tls-front");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static File keyStoreFile() {
        return new File("stubs/server/stubserver/stub-tls.p12");
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Exchange ex = new Exchange(exchange);
        try {
            // The longest matching prefix wins; a prefix may go on into the query
            // ("/mcloud/mag/MEAPRESTServlet?service=westore").
            Route best = null;
            for (Route r : routes) {
                if ((r.host == null || r.host.equalsIgnoreCase(ex.host())) && ex.target().startsWith(r.pathPrefix)
                        && (best == null || r.pathPrefix.length() > best.pathPrefix.length())) {
                    best = r;
                }
            }
            if (best != null) {
                best.handler.handle(ex);
                return;
            }
            ex.respond(404, "text/plain", "no stand-in for " + ex.host() + ex.path());
        } catch (Exception e) {
            e.printStackTrace();
            ex.respond(500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** CONNECT host:port, then TLS with the stand-in's certificate, then plain HTTP to the server. */
    private void acceptTunnels() {
        while (true) {
            final Socket client;
            try {
                client = tlsFront.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    tunnel(client);
                }
            }, "stub-tls-tunnel");
            t.setDaemon(true);
            t.start();
        }
    }

    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            String[] parts = head.split(" ");
            if (!"CONNECT".equals(parts[0])) {
                client.close();
                return;
            }
            String host = parts[1].split(":")[0];
            OutputStream out = client.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, host, client.getPort(), true);
            ssl.setUseClientMode(false);
            ssl.startHandshake();
            // Every tunnel, whatever host:port it named, is joined to this server's own HTTP port,
            // so dispatch gets the decrypted request and routes it like a proxied plain one.
            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), port());
            pipe(upstream.getInputStream(), ssl.getOutputStream(), ssl);
            pipe(ssl.getInputStream(), upstream.getOutputStream(), upstream);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            sb.append((char) c);
            if (sb.length() >= 4 && sb.substring(sb.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        return sb.toString().trim();
    }

    private static void pipe(final InputStream from, final OutputStream to, final Socket closeOnEnd) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    int n;
                    while ((n = from.read(buf)) != -1) {
                        to.write(buf, 0, n);
                        to.flush();
                    }
                } catch (IOException ignored) {
                } finally {
                    try {
                        closeOnEnd.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "stub-tls-pipe");
        t.setDaemon(true);
        t.start();
    }

    /** A backend's request handler. */
    public interface Handler {
        void handle(Exchange ex) throws Exception;
    }

    private static final class Route {
        final String host;
        final String pathPrefix;
        final Handler handler;

        Route(String host, String pathPrefix, Handler handler) {
            this.host = host;
            this.pathPrefix = pathPrefix;
            this.handler = handler;
        }
    }
}
