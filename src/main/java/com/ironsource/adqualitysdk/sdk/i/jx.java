/*
 * Filters WebViews by regular expressions over their class names.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

final class jx {

    /** The WebViews whose class name matches one of the patterns; all of them when there is no pattern. */
    static List<WebView> ﾒ(List<WebView> webViews, List<String> patterns) {
        // No pattern keeps every WebView, returned in a new list.
        if (patterns.isEmpty()) {
            return new ArrayList<>(webViews);
        }
        List<WebView> out = new ArrayList<>();
        for (WebView webView : webViews) {
            for (String pattern : patterns) {
                // find matches anywhere in the fully qualified name, so "WebView$" matches
                // android.webkit.WebView; a malformed pattern throws PatternSyntaxException.
                if (Pattern.compile(pattern).matcher(webView.getClass().getName()).find()) {
                    out.add(webView);
                    // Stops at the first matching pattern, so each WebView is added once and the
                    // input order is kept.
                    break;
                }
            }
        }
        return out;
    }
}
