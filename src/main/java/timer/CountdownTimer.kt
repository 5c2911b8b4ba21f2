/*
 * Wraps the platform CountDownTimer, ignoring ticks and forwarding only the finish; start must
 * still be called, because the platform class does not start itself.
 */
package timer

import android.os.CountDownTimer

/** Counts totalMillis down on the looper of the thread that made it, then tells listener. */
class CountdownTimer(totalMillis: Long, private val listener: Listener, intervalMillis: Long) :
    CountDownTimer(totalMillis, intervalMillis) {

    fun interface Listener {
        fun onFinish()
    }

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() = listener.onFinish()
}
