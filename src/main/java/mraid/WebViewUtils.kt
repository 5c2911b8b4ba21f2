/*
 * Helpers for WebView work. One turns a View visibility constant into a name for logs, another
 * runs JavaScript in a WebView and logs the result.
 */
package mraid

import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import com.melnoto.sdk.view.CustomCloseView
import logging.Logger

object WebViewUtils {
    fun visibilityName(visibility: Int): String = when (visibility) {
        View.VISIBLE -> "VISIBLE"
        View.INVISIBLE -> "INVISIBLE"
        View.GONE -> "GONE"
        else -> "UNKNOWN"
    }

    fun evaluateJs(webView: WebView?, js: String?) {
        // A null WebView or a null or empty script is skipped, so the non-null assertion below
        // cannot fail.
        if (webView == null || TextUtils.isEmpty(js)) return
        Logger.log(CustomCloseView.MRAID_LOG_TAG, "evaluating js: $js")
        webView.evaluateJavascript(js!!, WebViewUtils::logEvaluatedJs)
    }

    fun logEvaluatedJs(value: String) {
        Logger.log("Evaluated JS: $value")
    }
}
