/*
 * Builds calls to functions on the page's FAVPAID object and runs them in a WebViewHolder.
 * callScript turns each argument into a JavaScript literal and joins the arguments with commas.
 * loadBase64Script encodes a script's UTF-8 bytes as base64 behind a "fab64:" prefix and passes
 * the result to the page's load function.
 */
package com.zalnenor.android.min;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class JsBridge {
    public final WebViewHolder webView;

    public JsBridge(WebViewHolder webView) {
        this.webView = webView;
    }

    public final void loadBase64Script(int mode, String str, String javaScriptSource) {
        // Mode 2 routes the call through evaluateJavascript. NO_WRAP keeps the base64 on one line,
        // so it fits inside a single string literal.
        callScript(2, "load",
            str,
            "fab64:" + Base64.encodeToString(javaScriptSource.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
            mode
        );
    }

    public final void callScript(int mode, String scriptName, Object... args) {
        String message = "FAVPAID." + scriptName + "(" +
                TextUtils.join(",", Stream
                        .of(Arrays.asList(args))
                        .map(arg -> {
                            // Integers go in unquoted, so callScript(2, "f", 3, "a") builds
                            // FAVPAID.f(3,"a");. Any other value goes through toString, so a null
                            // argument throws NullPointerException.
                            if (arg instanceof Integer) {
                                return "" + arg;
                            } else {
                                // escape so the value stays inside the JS string literal
                                String escaped = arg.toString()
                                        .replace("\\", "\\\\")
                                        .replace("\"", "\\\"")
                                        .replace("\n", "\\n")
                                        .replace("\r", "\\r");
                                return "\"" + escaped + "\"";
                            }
                        }).items) + ");";

        // Mode 1 runs the message as a javascript: URL. Any other mode uses evaluateJavascript
        // with no result callback.
        if (mode == 1) {
            webView.loadUrl("javascript:" + message);
        } else {
            webView.evaluateJavascript(message, null);
        }
    }
}
