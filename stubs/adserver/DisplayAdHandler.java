// Stand-in for the display-ad server: answers an ad request for a placement (pgid, fmtid) with
// the ads its data holds for that placement in the formats asked for; the paths under it (the
// ads' error URLs) answer empty, as tracking pixels do.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
        Map<String, String> query = AdServer.query(exchange);
        String pageId = query.get("pgid");
        String formatId = query.get("fmtid");
        String formats = query.get("formats");
        if (pageId == null || formatId == null || formats == null) {
            AdServer.reply(exchange, 400, "text/plain", "pgid, fmtid and formats are needed");
            return;
        }
        List<String> wanted = Arrays.asList(formats.split(","));
        JSONArray ads = new JSONArray();
        try {
            for (DisplayAd ad : ADS.getOrDefault(pageId + "/" + formatId, List.of())) {
                if (wanted.contains(ad.format())) {
                    ads.put(new JSONObject().put("insertionId", ad.insertionId())
                        .put("adapterClassName", ad.adapterClassName()).put("content", ad.content())
                        .put("price", ad.price()).put("currency", ad.currency()).put("errorUrl", ad.errorUrl())
                        .put("priority", ads.length()));
                }
            }
            AdServer.reply(exchange, 200, "application/json", new JSONObject().put("ads", ads).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
