/*
 * Chrome client for the ad WebView that never shows browser dialogs. Alerts, confirms and prompts
 * are logged and cancelled, before-unload is confirmed, and a database quota request keeps the
 * current quota. Window close, permission, progress and custom-view callbacks only log. Page
 * console messages are formatted as "message at source:line" and written to the Android log when
 * the logger's level allows debug output.
 */
package mraid

import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import com.melnoto.sdk.view.CustomCloseView
import logging.Logger

class MraidChromeClient(@JvmField val mraidView: CustomCloseView) : WebChromeClient() {

    override fun onCloseWindow(window: WebView) {
        Logger.log("hz-m MRAIDView ChromeClient - onCloseWindow")
    }

    override fun onExceededDatabaseQuota(
        url: String,
        databaseIdentifier: String,
        currentQuota: Long,
        estimatedDatabaseSize: Long,
        totalQuota: Long,
        quotaUpdater: WebStorage.QuotaUpdater
    ) {
        Logger.log("hz-m MRAIDView WebViewClient - onExceededDatabaseQuota")
        // Granting the current quota again leaves the database size limit unchanged, so the
        // storage does not grow.
        quotaUpdater.updateQuota(currentQuota)
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        Logger.log("JS alert", message)
        // Returning true tells WebView the client handled the dialog, so no default alert is shown
        // and the page resumes as if it was dismissed.
        result.cancel()
        return true
    }

    override fun onJsBeforeUnload(view: WebView, url: String, message: String, result: JsResult): Boolean {
        Logger.log("hz-m MRAIDView ChromeClient - onJsBeforeUnload")
        // Confirming lets the page leave without a dialog, so navigation and closing go on.
        result.confirm()
        return true
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        Logger.log("JS confirm", message)
        result.cancel()
        return true
    }

    override fun onJsPrompt(
        view: WebView,
        url: String,
        message: String,
        defaultValue: String,
        result: JsPromptResult
    ): Boolean {
        Logger.log("JS prompt", message)
        // A cancelled prompt makes the page's prompt() call return null instead of any text.
        result.cancel()
        return true
    }

    override fun onJsTimeout(): Boolean {
        Logger.log("hz-m MRAIDView WebViewClient - onJsTimeout")
        // Returning true asks WebView to interrupt the long-running script.
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        Logger.log("hz-m MRAIDView WebViewClient - onPermissionRequest")
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        Logger.log(
            "hz-m MRAIDView ChromeClient - onProgressChanged $newProgress wv: ${mraidView.webView} view: $mraidView"
        )
    }

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        Logger.log("hz-m MRAIDView ChromeClient - showCustomView")
    }

    override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
        val msg: String? = cm.message()
        // A null message returns false, leaving it to WebView's default console handling.
        if (msg == null) return false
        val sourceId: String? = cm.sourceId()
        val line = StringBuilder().append(cm.message())
            .append(if (sourceId == null) "" else " at $sourceId")
            .append(':')
            .append(cm.lineNumber())
            .toString()
        // Forward page console output only when the configured log priority is at most DEBUG
        if (Logger.level.priority <= Log.DEBUG) {
            Log.i("Acme-MRAID", "[JS console] $line")
        }
        // True marks the message as handled even when the log level filtered it out.
        return true
    }
}
