/*
 * Polls a view's on-screen share on the main looper and reports to its listener only when the
 * viewable flag changes. start clears any pending check and runs one at once, and every check
 * schedules the next, so polling continues until stop removes the pending check.
 */
package ma

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Checks how much of a view is on screen every CHECK_INTERVAL_MS while started, and tells its
 * listener each time the view becomes viewable or stops being viewable.
 */
class SCSViewabilityManager(
    private val view: View,
    private val listener: (SCSViewabilityStatus) -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private var lastViewable: Boolean? = null
    private val check = object : Runnable {
        override fun run() {
            val status = statusOf(view)
            // lastViewable starts null, so the first check always reports, whether the view is
            // viewable or not.
            if (status.isViewable != lastViewable) {
                lastViewable = status.isViewable
                listener(status)
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS)
        }
    }

    fun start() {
        handler.removeCallbacks(check)
        check.run()
    }

    fun stop(reset: Boolean = true) {
        handler.removeCallbacks(check)
        // Clearing the last state makes the next start report the current state even if it has not
        // changed.
        if (reset) lastViewable = null
    }

    companion object {
        const val CHECK_INTERVAL_MS = 250L

        fun statusOf(view: View): SCSViewabilityStatus {
            val area = view.width.toLong() * view.height
            val rect = Rect()
            val percentage = if (area > 0 && view.isShown && view.getGlobalVisibleRect(rect)) {
                // Example: a 200×100 view with 200×40 visible gives 8000×100/20000 = 40%, which is
                // not viewable.
                rect.width().toLong() * rect.height() * 100.0 / area
            } else {
                0.0
            }
            return SCSViewabilityStatus(percentage >= 50.0)
        }
    }
}
