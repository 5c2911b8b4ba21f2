// Stand-in for the tracking-pixel servers of the bidding SDK: every hit is recorded by AdServer;
// the answer names the User-Agent the hit came with ("-" without one).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;

final class TrackingHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String agent = exchange.getRequestHeaders().getFirst("User-Agent");
        AdServer.reply(exchange, 200, "text/plain", agent == null ? "-" : agent);
    }
}
