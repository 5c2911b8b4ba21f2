/*
 * When run, reports the LOADED state to the listener along with the renderer's current ad
 * duration.
 */
package com.callara.displaysdk.adrenderer

import oa.AdState
import y9.AdStateListener

internal class LoadedStatusNotifier(
    private val listener: AdStateListener,
    private val renderer: SASVpaidAdRenderer
) {
    fun run() {
        listener.update(AdState.LOADED, renderer.adDuration)
    }
}
