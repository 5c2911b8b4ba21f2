/*
 * Polling runs on a handler bound to the creating thread's looper. Each tick measures how much of
 * the view is on screen and calls the delegate only when the percentage differs from the last one.
 * Because lastPercent starts at 0, a view that stays hidden never triggers a call.
 */
package mraid

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import com.melnoto.sdk.view.CustomCloseView

// Polls every 250 ms and reports the visible percentage of the view whenever it changes.
class VisibilityPoller(
    @JvmField val delegate: (Int) -> Unit,
    view: CustomCloseView
) {

    @JvmField val handler: Handler
    @JvmField var lastPercent = 0
    @JvmField val pollTask: Runnable
    @JvmField var view: CustomCloseView? = view

    init {
        // A thread without a looper falls back to the main looper.
        val looper = Looper.myLooper() ?: Looper.getMainLooper()
        handler = Handler(looper)
        pollTask = Runnable { poll(this) }
        handler.postDelayed(pollTask, 250L)
    }

    fun computeVisiblePercent(): Int {
        val v = view ?: return 0
        if (v.visibility != View.VISIBLE) return 0
        val rect = Rect()
        val ok = v.getGlobalVisibleRect(rect)
        if (!ok) return 0
        // Areas are multiplied as Long so large views cannot overflow Int.
        val visibleArea = rect.height().toLong() * rect.width()
        val totalArea = v.height.toLong() * v.width
        if (totalArea <= 0L) return 0
        // A 100x50 visible rect on a 100x100 view gives 5000*100/10000 = 50.
        return (visibleArea * 100L / totalArea).toInt()
    }

    companion object {
        fun poll(poller: VisibilityPoller) {
            val percent = poller.computeVisiblePercent()
            if (poller.lastPercent != percent) {
                poller.lastPercent = percent
                poller.delegate(percent)
            }
            // Reschedules on every tick, whether or not the value changed.
            poller.handler.postDelayed(poller.pollTask, 250L)
        }
    }
}
