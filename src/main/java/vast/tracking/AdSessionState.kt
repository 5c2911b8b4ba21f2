/*
 * Holds the mutable state of one rewarded video playback, so the code driving the video can share
 * it: the views to update, elapsed and total time, and one-shot flags for tracking events and OMID
 * quartiles already sent. The activity is held twice, weakly through activityRef and strongly as
 * eventCallback. finishTracking ends the tracking by sending every pending event and then emptying
 * the list.
 */
package vast.tracking

import ad.logging.LogContext
import ad.tracking.TrackingSender
import ads.rtb.useragent.TrackingParams
import android.app.Activity
import android.view.View
import com.iab.omid.library.addapptr.adsession.media.MediaEvents
import com.melnoto.sdk.internal.vast.rewarded.activity.VastRewardedActivity
import com.melnoto.sdk.views.ProgressListener
import java.lang.ref.WeakReference
import model.TrackingEvent

/**
 * One rewarded VAST video on its screen: the views its timers update (null once released), its
 * timing, the tracking events still due and those sent, and its OMID session.
 */
class AdSessionState(
    activity: VastRewardedActivity,
    val totalDurationMs: Long,
    val pendingEvents: MutableList<TrackingEvent>,
    val measurementSession: MeasurementSession
) {
    /** playerCallback is the screen playing the video. */
    class AdViews(val playerCallback: Any?, val countdownView: ProgressListener?, val skipView: View?)

    /**
     * activity reads null once the activity has been collected, so every use must handle null.
     */
    class ActivityRef(activity: Activity) {
        private val ref = WeakReference(activity)
        val activity: Activity? get() = ref.get()
    }

    /** volume from 0 to 1. */
    class VolumeInfo(val volume: Double)

    /** The video's OMID session; each quartile is reported to mediaEvents once. */
    class MeasurementSession(val mediaEvents: MediaEvents?) {
        val logContext = LogContext { "OMSession" }
        /**
         * These flags are only stored here; start neither checks nor sets them.
         */
        var firstQuartileReported = false
        var midpointReported = false
        var thirdQuartileReported = false

        fun start(volume: Float) {
            mediaEvents?.start(volume)
        }
    }

    var adViews: AdViews? = null
    val activityRef = ActivityRef(activity)
    val eventCallback: Any = activity
    var trackingParams: TrackingParams? = null
    var volumeInfo: VolumeInfo? = null
    var durationMs = 0L
    var elapsedMs = 0
    /** Whether the video may be skipped: the countdown ends in the skip view, else in the close button. */
    var skippable: Boolean? = null
    var hasStarted = false
    /**
     * Each flag records that one event was sent, and nothing here clears them.
     */
    var openSent = false
    var startSent = false
    var firstQuartileSent = false
    var midpointSent = false
    var thirdQuartileSent = false

    /** At the end of the video: sends the events still due (those at its very end) and drops them. */
    fun finishTracking() {
        // Sends even after the activity is gone, in which case sendTracking receives a null
        // activity.
        pendingEvents.forEach { TrackingSender.sendTracking(activityRef.activity, it.url, trackingParams, false) }
        // Because the list is cleared after the sends, a second call sends nothing.
        pendingEvents.clear()
    }
}
