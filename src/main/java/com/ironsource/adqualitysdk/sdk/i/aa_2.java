/*
 * Keeps what a tracker knows about one tracked object and turns it into a JSON report. WebViews
 * pile up through ﻛ(List) until ｋ() clears them. The settings come in through the five-argument ｋ.
 * ﾇ(Object) counts only the WebViews that the owner mapping from ﻛ(r_2) assigns to the given
 * object.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracking state of one object (or of all, when shared): its id, its report settings and the WebViews
 * found; ﾇ(Object) describes it for an object's report.
 */
public class aa_2 {

    /**
     * Must be set before ﾇ(Object) runs while any WebView is held.
     */
    private r_2<WebView, ?> ﾒ;
    private final List<WebView> ｋ = new ArrayList<>();
    private String ﻐ;
    private String ﻏ;
    private List<String> ﮐ;
    private boolean ﺙ;
    private boolean ﱟ;
    private boolean ﱡ;

    /** owner tells which object a WebView belongs to. */
    final void ﻛ(r_2<WebView, ?> owner) {
        this.ﾒ = owner;
    }

    /**
     * Adds without checking for duplicates, so a WebView added twice is counted twice.
     */
    final void ﻛ(List<WebView> found) {
        ｋ.addAll(found);
    }

    /** Forgets the WebViews of the previous run. */
    final void ｋ() {
        ｋ.clear();
    }

    final void ｋ(String reportName, List<String> keys, boolean filter, boolean clickable, boolean trackVisibility) {
        this.ﻏ = reportName;
        this.ﮐ = keys;
        this.ﺙ = filter;
        this.ﱟ = clickable;
        this.ﱡ = trackVisibility;
    }

    final void ﾇ(String id) {
        this.ﻐ = id;
    }

    final String ﻐ() {
        return ﻐ;
    }

    /**
     * With two of three WebViews owned by o, one of them shown, trackVisibility set and no filter
     * or keys, the report holds the id, webViews 2, clickable and visible true.
     */
    final String ﾇ(Object o) {
        JSONObject out = new JSONObject();
        try {
            // A null id removes the key, so the report then has no id.
            out.put("id", ﻐ);
            // The report name appears only when the filter flag is set.
            if (ﺙ) {
                out.put("name", ﻏ);
            }
            if (ﮐ != null) {
                out.put("keys", new JSONArray(ﮐ));
            }
            int count = 0;
            boolean shown = false;
            for (WebView webView : ｋ) {
                // Owners are compared by identity, not with equals.
                if (ﾒ.ｋ(webView) == o) {
                    count++;
                    // visible becomes true when any counted WebView is shown; with none counted it
                    // stays false.
                    shown |= webView.isShown();
                }
            }
            out.put("webViews", count);
            out.put("clickable", ﱟ);
            if (ﱡ) {
                out.put("visible", shown);
            }
        } catch (JSONException ignored) {
        }
        return out.toString();
    }
}
