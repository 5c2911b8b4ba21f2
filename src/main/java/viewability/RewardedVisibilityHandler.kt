/*
 * Keeps the activity's playing flag in step with the screen's visibility until the video ends.
 */
package viewability

import android.view.View
import com.melnoto.sdk.internal.vast.rewarded.activity.VastRewardedActivity
import vast.tracking.VisibilityListener

/** The rewarded video plays only while its screen is visible, until it has finished. */
class RewardedVisibilityHandler(private val activity: VastRewardedActivity) : VisibilityListener {
    fun onVisibilityChanged(visibility: Int) {
        // Once videoFinished is set, the flag is left alone; before that, INVISIBLE and GONE clear
        // it.
        if (!activity.videoFinished) {
            activity.videoPlaying = visibility == View.VISIBLE
        }
    }
}
