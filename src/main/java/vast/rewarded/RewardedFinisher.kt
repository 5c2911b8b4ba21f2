/*
 * Ends a rewarded video on its activity: it marks playback finished and tracks VIDEO_FINISH right
 * away. Unless the close button is suppressed, it also shows the close control 600 ms later on the
 * main thread.
 */
package vast.rewarded

import android.os.Handler
import android.os.Looper
import com.melnoto.sdk.internal.vast.rewarded.activity.VastRewardedActivity
import tracking.AdEventType

class RewardedFinisher(val activity: VastRewardedActivity) {
    fun finishVideo() {
        activity.videoPlaying = false
        activity.videoFinished = true
        if (!activity.suppressCloseButton) {
            Handler(Looper.getMainLooper()).postDelayed({ showCloseButton(activity) }, 600)
        }
        activity.eventTracker?.track(AdEventType.VIDEO_FINISH)
    }

    fun showCloseButton(activity: VastRewardedActivity) {
        // If closeableView is null, nothing is shown and closeButtonShown is left unchanged.
        activity.closeableView?.run {
            setCloseVisible(true)
            setOnCloseListener(activity.closeListener)
            activity.closeButtonShown = true
        }
    }
}
