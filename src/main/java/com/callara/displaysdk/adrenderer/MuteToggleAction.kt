/*
 * Sets the native video player's volume to 0 or 1 and updates the volume control, then can tell
 * the video layer and state listener.
 */
package com.callara.displaysdk.adrenderer

import oa.AdState
import pb.PostedAction

internal class MuteToggleAction(
    private val muted: Boolean, private val renderer: SASNativeVideoAdRenderer,
    private val notify: Boolean
) {
    fun run() {
        val state = if (muted) {
            renderer.exoPlayer.volume = 0f
            AdState.MUTE
        } else {
            renderer.exoPlayer.volume = 1f
            AdState.UNMUTE
        }
        renderer.volumeController?.setMuted(muted)

        // Captured now, so the posted notice reports the position at toggle time rather than when
        // the post runs.
        val currentPositionMs = renderer.exoPlayer.currentPosition
        // With notify false, only the player and volume control change, and nobody is told.
        if (notify) {
            renderer.videoLayers.findLayer(renderer.videoLayersController.layerId)
                ?.setVolume(renderer.exoPlayer.volume)
            renderer.poster.post(PostedAction {
                notifyAdState(
                    renderer,
                    state,
                    currentPositionMs
                )
            })
        }
    }

    companion object {

        private fun notifyAdState(
            renderer: SASNativeVideoAdRenderer, state: AdState,
            currentPositionMs: Long
        ): Boolean {
            // With no listener set, the state change is dropped and false is returned.
            val listener = renderer.stateListener
            if (listener != null) {
                listener.update(state, currentPositionMs)
                return true
            }
            return false
        }
    }
}
