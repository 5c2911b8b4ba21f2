/*
 * Function adapter that passes each muted flag it receives to the VPAID renderer's setMuted.
 */
package com.callara.displaysdk.adrenderer

internal class MutedChangeListener(private val renderer: SASVpaidAdRenderer) : (Boolean) -> Unit {
    fun applyMuted(isMuted: Boolean) {
        renderer.setMuted(isMuted)
    }

    override fun invoke(isMuted: Boolean) {
        applyMuted(isMuted)
    }
}
