/*
 * Drives time-based VAST tracking for one ad session held in AdSessionState. Each tick turns the
 * remaining countdown into elapsed time and may send a one-time OPEN event. It then sends every
 * pending tracking event whose offset has been passed, reports start and quartile milestones to
 * the measurement session, and sets matching flags on the state. Fired events are removed from
 * pendingEvents after each tick, so each is sent once. When the timer ends, control passes to
 * finishTracking.
 */
package vast.tracking

import android.text.TextUtils
import android.util.Log

import com.iab.omid.library.addapptr.adsession.media.MediaEvents
import com.melnoto.sdk.internal.vast.rewarded.activity.VastRewardedActivity
import events.AdEventType
import logging.Logger
import model.TrackingEvent
import ad.tracking.TickTimer
import ad.tracking.TrackingSender

/**
 * eventOffset is the span the countdown started from and is used to convert remaining time into
 * elapsed time.
 */
class VastEventTimer(
    val adState: AdSessionState,
    val eventOffset: Int,
    timerMillis: Long
) : TickTimer(timerMillis) {

    override fun onTick(msUntilFinished: Long) {
        adState.adViews!!
        // With an eventOffset of 30000 and 22000 ms remaining, elapsedMs becomes 8000.
        adState.elapsedMs = eventOffset - msUntilFinished.toInt()

        // Before playback has started, OPEN is sent on the first tick. Once hasStarted is true,
        // OPEN waits for the "start" event below instead.
        if (!adState.openSent && !adState.hasStarted) {
            (adState.eventCallback as VastRewardedActivity).eventListener?.onAdEvent(AdEventType.OPEN)
            adState.openSent = true
        }

        // Fire every pending tracking event whose offset has been reached
        val processed = ArrayList<TrackingEvent>()
        for (trackingEvent in adState.pendingEvents) {
            // The check is strict: an event at offset 7500 fires on the first tick where elapsedMs
            // exceeds 7500, so at 8000 in the example above.
            if (adState.elapsedMs <= trackingEvent.offsetMs) continue
            val eventType = trackingEvent.event

            if (eventType == "start" && !adState.openSent && adState.hasStarted) {
                (adState.eventCallback as VastRewardedActivity).eventListener?.onAdEvent(AdEventType.OPEN)
                adState.openSent = true
            }
            val url = trackingEvent.url ?: "s"
            // Every reached event is sent, whatever its type, before any milestone handling.
            TrackingSender.sendTracking(adState.activityRef.activity, url, adState.trackingParams, false)

            // Empty or unrecognised types are still sent and removed; they just trigger no
            // measurement call.
            if (!TextUtils.isEmpty(eventType)) {
                when (eventType) {
                    "start" -> {
                        try {
                            val session = adState.measurementSession
                            // Volume falls back to 0f when no volume info is present.
                            val initialVolume = adState.volumeInfo?.volume?.toFloat() ?: 0f
                            session.start(initialVolume)
                        } catch (e: Exception) {
                            if (adState.durationMs > 0) {
                                adState.measurementSession.start(adState.durationMs.toFloat())
                            } else if (adState.totalDurationMs > 0) {
                                adState.measurementSession.start(adState.totalDurationMs.toFloat())
                            }
                        }
                        if (!adState.startSent) {
                            adState.startSent = true
                        }
                    }
                    "firstQuartile" -> {
                        val session = adState.measurementSession
                        try {
                            val mediaEvents: MediaEvents? = session.mediaEvents
                            // The reported flag on the session keeps the quartile call from
                            // repeating if several pending events share this type.
                            if (mediaEvents != null && !session.firstQuartileReported) {
                                mediaEvents.firstQuartile()
                                session.firstQuartileReported = true
                            }
                        } catch (e: Exception) {
                            // A failure is only logged; the event is still marked sent and removed
                            // from pendingEvents.
                            if (Logger.isLoggable(Log.ERROR)) {
                                Logger.log(Log.ERROR, Logger.format(session.logContext, "OM SDK Ad Session - Exception $e"))
                            }
                        }
                        if (!adState.firstQuartileSent) {
                            adState.firstQuartileSent = true
                        }
                    }
                    "midpoint" -> {
                        val session = adState.measurementSession
                        try {
                            val mediaEvents: MediaEvents? = session.mediaEvents
                            if (mediaEvents != null && !session.midpointReported) {
                                mediaEvents.midpoint()
                                session.midpointReported = true
                            }
                        } catch (e: Exception) {
                            if (Logger.isLoggable(Log.ERROR)) {
                                Logger.log(Log.ERROR, Logger.format(session.logContext, "OM SDK Ad Session - Exception $e"))
                            }
                        }
                        if (!adState.midpointSent) {
                            adState.midpointSent = true
                        }
                    }
                    "thirdQuartile" -> {
                        val session = adState.measurementSession
                        try {
                            val mediaEvents: MediaEvents? = session.mediaEvents
                            if (mediaEvents != null && !session.thirdQuartileReported) {
                                mediaEvents.thirdQuartile()
                                session.thirdQuartileReported = true
                            }
                        } catch (e: Exception) {
                            if (Logger.isLoggable(Log.ERROR)) {
                                Logger.log(Log.ERROR, Logger.format(session.logContext, "OM SDK Ad Session - Exception $e"))
                            }
                        }
                        if (!adState.thirdQuartileSent) {
                            adState.thirdQuartileSent = true
                        }
                    }
                }
            }
            processed.add(trackingEvent)
        }
        adState.pendingEvents.removeAll(processed)
    }

    /**
     * finishTracking runs only while the ad views are still attached.
     */
    override fun onFinish() {
        if (adState.adViews != null) {
            adState.finishTracking()
        }
    }
}
