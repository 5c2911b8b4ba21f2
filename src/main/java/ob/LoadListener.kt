/*
 * Thin wrappers over android.util.Log. The level-named methods use a fixed tag, while log and the
 * two-argument info take the caller's tag.
 */
package ob

import android.util.Log

/**
 * The display SDK's log (also named core.LoadListener and common.LoadListener): writes to the
 * platform log under the SDK's tag, or under the tag a caller gives.
 */
object LoadListener {
    private const val TAG = "DisplaySDK"

    /**
     * Points back at the object itself, so logger.debug and debug are the same call.
     */
    val logger = this

    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun warning(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
