/*
 * Holds one muted flag and tells every listener when it changes.
 */
package com.callara.displaysdk.adrenderer

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The sound state shared by the renderers it is given to: each change reaches every listener.
 */
class VolumeController(muted: Boolean = true) {
    var isMuted: Boolean = muted
        private set

    /**
     * Notification walks a snapshot, so a listener may add or remove listeners while being called.
     */
    private val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

    fun addListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (Boolean) -> Unit) {
        // Lambdas are matched by identity, so only the instance passed to addListener is removed.
        listeners.remove(listener)
    }

    fun setMuted(muted: Boolean) {
        // Setting the current value again notifies nobody.
        if (muted != isMuted) {
            isMuted = muted
            listeners.forEach { it(muted) }
        }
    }
}
