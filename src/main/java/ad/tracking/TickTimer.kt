/*
 * A base for countdown timers that tick every quarter second; subclasses supply onTick and
 * onFinish.
 */
package ad.tracking

import android.os.CountDownTimer

/**
 * Counts timerMillis down on the looper of the thread that made it: onTick every TICK_MS with the
 * time left, then onFinish.
 */
abstract class TickTimer(timerMillis: Long) : CountDownTimer(timerMillis, TICK_MS) {
    companion object {
        const val TICK_MS = 250L
    }
}
