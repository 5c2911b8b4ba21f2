/*
 * Waits one second in a coroutine, logs, then destroys the VPAID view, so the caller stays
 * suspended for that delay.
 */
package com.callara.displaysdk.adrenderer

import ca.VpaidView
import kotlinx.coroutines.delay
import ob.LoadListener

internal class DelayedWebViewDestroy(private val view: VpaidView) {
    suspend fun run() {
        delay(1000)
        LoadListener.info("SASVpaidAdRenderer", "open measurement destroying webview!")
        view.onDestroy()
    }
}
