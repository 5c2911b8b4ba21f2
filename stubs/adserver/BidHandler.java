// Stand-in for the bid server of the bidding SDK (com.melnoto.sdk): answers a bid request from its
// own parameters (placementId, format, w and h, bidFloor); no bid (204) when the floor is above the price.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class BidHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String format = query.getOrDefault("format", "banner");
        String size = query.containsKey("w") && query.containsKey("h") ? query.get("w") + "x" + query.get("h") : null;
        // Price per thousand: banners by area (320x50 gives 0.50), native 1.00, video 3.00.
        double price = "video".equals(format) ? 3.0 : "native".equals(format) ? 1.0
                : size == null ? 0.5 : Integer.parseInt(query.get("w")) * Integer.parseInt(query.get("h")) / 32000.0;
        if (Double.parseDouble(query.getOrDefault("bidFloor", "0")) > price) {
            AdServer.reply(exchange, 204, "application/json", "");
            return;
        }
        AdServer.reply(exchange, 200, "application/json", String.format(Locale.ENGLISH,
                "{\"placementId\":\"%s\",\"format\":\"%s\",%s\"price\":%.2f}",
                query.get("placementId"), format, size == null ? "" : "\"size\":\"" + size + "\",", price));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
