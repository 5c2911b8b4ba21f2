/*
 * Wraps one main-looper Handler; blocks run later on the main thread, never inside post.
 */
package rtb.network

import android.os.Handler
import android.os.Looper

/** Hands request outcomes to the main looper, in the order they arrive. */
class RequestQueue {
    private val handler = Handler(Looper.getMainLooper())

    fun post(block: () -> Unit) {
        handler.post(block)
    }
}
