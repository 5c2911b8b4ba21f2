/*
 * Turns tracker events into log lines. A subclass's ﾇ describes the object's state, ｋ adds that
 * state to the properties, and ﾒ adds the object's class and the WebView before writing the log.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracker's reports: an event's properties about an object and the WebView it shows, written to the log.
 */
public abstract class w_2 {

    /** An event about o and its WebView, handed in by another part. */
    public abstract void ｋ(JSONObject properties, Object webView, Object o);

    /** The result of tracking o: its state (ﾇ) joins the properties, then the report goes out. */
    void ｋ(JSONObject properties, WebView webView, Object o) {
        try {
            // The state text comes from the subclass's ﾇ.
            properties.put("state", ﾇ(o));
        } catch (JSONException ignored) {
        }
        ﾒ(properties, webView, o);
    }

    void ﾒ(JSONObject properties, WebView webView, Object o) {
        try {
            properties.put("object", o.getClass().getName());
            // The WebView is named by its hash code in hex, or by JSON null when there is none.
            properties.put("webView", webView == null ? JSONObject.NULL : Integer.toHexString(webView.hashCode()));
        } catch (JSONException ignored) {
        }
        // Written at info level under the tag adquality.
        Log.i("adquality", properties.toString());
    }

    protected abstract String ﾇ(Object object);
}
