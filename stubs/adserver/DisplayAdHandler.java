// Stand-in for the display-ad server: answers an ad request for a placement (pgid, fmtid) with
// the ads its data holds for that placement in the formats asked for; the paths under it (the
// ads' error URLs) answer empty, as tracking pixels do.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DisplayAdHandler implements HttpHandler {

    /** One ad of the server's data; format is the name of the ad format it serves. */
    public record DisplayAd(String format, String insertionId, String adapterClassName, String content,
                            Double price, String currency, String errorUrl) {
    }

    private static final Map<String, List<DisplayAd>> ADS = new ConcurrentHashMap<>();

    /** Sets the ads the server holds for a placement, in the order it answers them. */
    public static void place(String pageId, int formatId, DisplayAd... ads) {
        ADS.put(pageId + "/" + formatId, List.of(ads));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
            AdServer.reply(exchange, 200, "text/plain", "");
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String pageId = query.get("pgid");
        String formatId = query.get("fmtid");
        String formats = query.get("formats");
        if (pageId == null || formatId == null || formats == null) {
            AdServer.reply(exchange, 400, "text/plain", "pgid, fmtid and formats are needed");
            return;
        }
        List<String> wanted = Arrays.asList(formats.split(","));
        StringBuilder json = new StringBuilder("{\"ads\":[");
        int priority = 0;
        for (DisplayAd ad : ADS.getOrDefault(pageId + "/" + formatId, List.of())) {
            if (!wanted.contains(ad.format())) {
                continue;
            }
            if (priority > 0) {
                json.append(',');
            }
            json.append("{\"insertionId\":").append(string(ad.insertionId()))
                .append(",\"adapterClassName\":").append(string(ad.adapterClassName()))
                .append(",\"content\":").append(string(ad.content()))
                .append(",\"price\":").append(ad.price())
                .append(",\"currency\":").append(string(ad.currency()))
                .append(",\"errorUrl\":").append(string(ad.errorUrl()))
                .append(",\"priority\":").append(priority++)
                .append('}');
        }
        AdServer.reply(exchange, 200, "application/json", json.append("]}").toString());
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String string(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            switch (c) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                default -> {
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
            }
        }
        return out.append('"').toString();
    }
}
