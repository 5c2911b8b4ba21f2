/*
 * Builds a VPAID web view on the main dispatcher, as Android views must be created on the UI
 * thread, and returns it with a black background.
 */
package com.callara.displaysdk.adrenderer

import android.content.Context
import android.graphics.Color
import ca.VpaidWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WebViewLoader() {
    suspend fun runCreation(
        context: Context,
        onVpaidEvent: (String) -> Unit
    ): VpaidWebView = withContext(Dispatchers.Main) {
        val newWebview = VpaidWebView(context, onVpaidEvent)
        newWebview.webView.setBackgroundColor(Color.BLACK)
        newWebview
    }
}
