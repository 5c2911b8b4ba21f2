/*
 * A single-method interface, so a lambda can receive each update.
 */
package y9

import oa.AdState

/**
 * Receives a renderer's state changes with the playback position (or duration) in milliseconds.
 */
fun interface AdStateListener {
    fun update(state: AdState, positionMs: Long)
}
