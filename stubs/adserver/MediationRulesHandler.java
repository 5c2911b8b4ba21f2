// Stand-in for the mediation server of the ad-mediation SDK (com.taltator.addapptr): answers which network
// adapter and ad id serve a placement, and its reload interval, from its rule table and the request's parameters.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /mediation?app=..&placement=..&format=banner|fullscreen[&size=..] answers one rule as JSON. A placement
 * with a rule set by {@link #setRule} gets that rule; any other gets the default of its format: banners from
 * the DisplayIOBanner adapter, fullscreen ads from the KidozRewardedVideo adapter, with the ad id
 * "app:placement" and a 30 s interval.
 */
public final class MediationRulesHandler implements HttpHandler {
    private static final String ADAPTERS = "com.taltator.addapptr.internal.ad.";
    private static final Map<String, String[]> RULES = new ConcurrentHashMap<>();

    /** The rule for one placement: adapter class, ad id, extra info (or null), interval in seconds. */
    public static void setRule(String placement, String adapter, String adId, String extraInfo, int interval) {
        RULES.put(placement, new String[] {adapter, adId, extraInfo, String.valueOf(interval)});
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = AdServer.query(exchange);
        String app = query.get("app");
        String placement = query.get("placement");
        String format = query.get("format");
        if (app == null || placement == null || format == null) {
            AdServer.reply(exchange, 400, "text/plain", "app, placement and format are required");
            return;
        }
        String[] rule = RULES.get(placement);
        if (rule == null) {
            String adapter = format.equals("banner") ? "banners.DisplayIOBanner"
                    : format.equals("fullscreen") ? "rewardedvideos.KidozRewardedVideo" : null;
            if (adapter == null) {
                AdServer.reply(exchange, 404, "text/plain", "no rule for format " + format);
                return;
            }
            rule = new String[] {ADAPTERS + adapter, app + ":" + placement, null, "30"};
        }
        try {
            JSONObject json = new JSONObject().put("adapter", rule[0]).put("adId", rule[1])
                    .put("extraInfo", rule[2] == null ? JSONObject.NULL : rule[2])
                    .put("waterfallId", format + ":" + placement).put("interval", Integer.parseInt(rule[3]));
            AdServer.reply(exchange, 200, "application/json", json.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
