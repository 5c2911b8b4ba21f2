// Stand-in for the pages of iframe end cards served by the bidding SDK's ad servers: a page
// showing the ad image of the asked size and colour (w, h, rgb as for /image).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;

final class EndCardHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String page = "<html><body style=\"margin:0\"><img src=\"/image"
            + (query == null ? "" : "?" + query.replace("&", "&amp;")) + "\"></body></html>";
        AdServer.reply(exchange, 200, "text/html", page);
    }
}
