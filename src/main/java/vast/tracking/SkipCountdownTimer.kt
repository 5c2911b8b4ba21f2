/*
 * Drives the skip countdown for a rewarded ad. Each tick reports elapsed progress against the
 * session's total duration to the countdown view. On finish it hides that view and, depending on
 * the session's skippable flag, either reveals the skip view or enables the activity's close
 * button.
 */
package vast.tracking

import android.view.View

import com.melnoto.sdk.base.AdContext
import com.melnoto.sdk.internal.vast.rewarded.activity.VastRewardedActivity

import ad.tracking.TickTimer

class SkipCountdownTimer(
    val adState: AdSessionState,
    timerMillis: Long
) : TickTimer(timerMillis) {

    /**
     * Progress is measured against adState.totalDurationMs, not the timer length: with a total of
     * 5000 and 3000 ms remaining, onProgress receives (2000, 5000). A null adViews throws here,
     * while onFinish just returns.
     */
    override fun onTick(msUntilFinished: Long) {
        val adViews = adState.adViews!!
        val remainingMs = msUntilFinished.toInt()
        val totalMs = adState.totalDurationMs.toInt()
        val total = totalMs.toLong()
        val progressListener = adViews.countdownView
        if (progressListener != null) {
            progressListener.onProgress(total - remainingMs, total)
        }
    }

    override fun onFinish() {
        val adViews = adState.adViews ?: return
        val skipReady = adState.skippable
        val countdown = adViews.countdownView
        if (countdown != null) {
            countdown.visibility = View.GONE
            // Throws if skippable was never set. When false, the close button is shown instead of
            // the skip view.
            if (!skipReady!!) {
                val callback = adViews.playerCallback
                if (callback != null) {
                    // Assumes the player callback is a VastRewardedActivity; any other type throws
                    // ClassCastException.
                    val activity: AdContext = callback as VastRewardedActivity
                    if (activity.closeButton != null) {
                        activity.closeButton?.setCloseVisible(true)
                        activity.closeButton!!.setOnCloseListener(activity.onCloseListener)
                        // closeReady is set only after the listener is attached, and only when a
                        // close button exists.
                        activity.closeReady = true
                    }
                }
            } else {
                val skipView = adViews.skipView
                if (skipView != null) {
                    skipView.visibility = View.VISIBLE
                    skipView.isClickable = true
                }
            }
        }
    }
}
