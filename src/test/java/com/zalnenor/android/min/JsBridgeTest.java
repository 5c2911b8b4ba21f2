/*
 * Checks how JsBridge turns calls into script run in its WebView through FAVPAID. String, int,
 * long and boolean arguments are serialized differently, and the first argument picks loadUrl or
 * evaluateJavascript.
 */
package com.zalnenor.android.min;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    @Test
    public void callsScriptsInTheWebView() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        JsBridge bridge = new JsBridge(new WebViewHolder(webView));

        // With 1 as the first argument the call goes through loadUrl with a "javascript:" prefix;
        // quote, backslash and newline are escaped, the int stays bare, and the boolean is quoted
        // as a string.
        bridge.callScript(1, "setState", "a\"b\\c\nd", 7, true);
        assertEquals("javascript:FAVPAID.setState(\"a\\\"b\\\\c\\nd\",7,\"true\");", shadowOf(webView).getLastLoadedUrl());

        // With 3 it goes through evaluateJavascript without a prefix; the Long is quoted while the
        // Int is not.
        bridge.callScript(3, "resize", 320, 50L);
        assertEquals("FAVPAID.resize(320,\"50\");", shadowOf(webView).getLastEvaluatedJavascript());

        // The script is UTF-8 encoded, Base64 encoded without line breaks, prefixed "fab64:", and
        // passed to load after the name with the first argument last.
        bridge.loadBase64Script(1, "ad", "show('é');");
        String b64 = Base64.encodeToString("show('é');".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals("FAVPAID.load(\"ad\",\"fab64:" + b64 + "\",1);", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
