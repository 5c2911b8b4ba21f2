/*
 * Wraps a WebView that hosts a VPAID unit and relays the unit's JSON events back to Kotlin code.
 */
package ca

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * A WebView running a VPAID ad unit (also ca.VpaidView). The page posts each VPAID event as a JSON message through
 * the JavaScript interface BRIDGE, which hands it to onVpaidEvent (on the bridge's thread).
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class VpaidWebView(context: Context, private val onVpaidEvent: (String) -> Unit) {
    val webView = WebView(context)

    /**
     * The unit needs JavaScript, and autoplay needs media playback without a user gesture.
     */
    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        // Registered before any page is loaded, so the page can find the bridge object once it
        // starts.
        webView.addJavascriptInterface(Bridge(), BRIDGE)
    }

    fun load(html: String) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    fun evaluate(script: String) {
        // The script's result is discarded.
        webView.evaluateJavascript(script, null)
    }

    /** Destroys the web view once the ad is done. */
    fun onDestroy() {
        // The interface is removed before destroy, so the page loses its route to onVpaidEvent
        // first.
        webView.removeJavascriptInterface(BRIDGE)
        webView.destroy()
    }

    inner class Bridge {
        @JavascriptInterface
        fun onEvent(message: String) {
            // This is not the main thread, so the callback must hand off any UI work itself.
            onVpaidEvent(message)
        }
    }

    companion object {
        const val BRIDGE = "sasVpaid"
    }
}
