/*
 * Adapts a Runnable to the countdown timer's finish callback and keeps the end card it belongs to
 * for callers that read it.
 */
package endcardlisteners

import com.melnoto.sdk.endcard.EndCardView
import timer.CountdownTimer

/** Runs callback when a countdown of endCardView ends (also named CountdownTickListener). */
class CountdownFinishListener(private val callback: Runnable, @JvmField val endCardView: EndCardView) :
    CountdownTimer.Listener {
    override fun onFinish() = callback.run()
}

typealias CountdownTickListener = CountdownFinishListener
