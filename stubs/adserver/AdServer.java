// Stand-in for the ad servers the SDKs talk to (mediation rules, display-ad server, bid server,
// tracking pixels): one JDK HTTP server on a free loopback port, started in-process by the tests
// and by the start. Each part's handler answers from the request's own parameters and its data;
// every request is recorded, in order.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdServer {
    private static AdServer running;

    private final HttpServer server;
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    private AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        register("/", exchange -> reply(exchange, 404, "text/plain", "no such path"));
        // Each part registers its handler here.
        register("/bid", new BidHandler());
        register("/track", new TrackingHandler());
        register("/image", new ImageHandler());
        register("/display", new DisplayAdHandler());
        register("/mediation", new MediationRulesHandler());
        register("/endcard", new EndCardHandler());
        server.start();
    }

    /** The one server of this process, started on first use. */
    public static synchronized AdServer start() {
        if (running == null) {
            try {
                running = new AdServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** The address of a path on this server, e.g. url("/bid"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Every request received so far (path and query), in order. */
    public List<String> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    private void register(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            hits.add(exchange.getRequestURI().toString());
            handler.handle(exchange);
        });
    }

    /** Sends a whole answer and closes the exchange. */
    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
