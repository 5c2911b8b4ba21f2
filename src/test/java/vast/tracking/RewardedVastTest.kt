/*
 * Robolectric tests of the rewarded VAST player: the layout's visibility drives playback,
 * RewardedFinisher ends a video and shows the close button, SkipCountdownTimer counts down to a
 * close or skip view, and VastEventTimer sends tracking requests and measurement events. Delays
 * run on the paused main looper, which idleFor moves forward in virtual time. Tracking requests go
 * to the in-process AdServer, and the test polls its recorded hits in real time.
 */
package vast.tracking

import adserver.AdServer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.layout.AdViewFactory
import com.iab.omid.library.addapptr.adsession.media.MediaEvents
import com.melnoto.sdk.internal.vast.rewarded.activity.VastRewardedActivity
import com.melnoto.sdk.rewarded.RewardedVastLayout
import java.time.Duration
import model.TrackingEvent
import mraid.ButtonPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tracking.AdEventType
import vast.rewarded.RewardedFinisher

@RunWith(RobolectricTestRunner::class)
class RewardedVastTest {
    /**
     * The same AdServer serves every test in the process, and its record of hits only grows.
     */
    private val server = AdServer.start()
    private val activity = Robolectric.buildActivity(VastRewardedActivity::class.java).setup().get()
    private val events = mutableListOf<AdEventType>()

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Declared after activity because Kotlin initialises properties in order; the close button's
     * parent is the layout.
     */
    private val layout = activity.closeButton!!.parent as RewardedVastLayout

    private fun closeVisible() = activity.closeButton!!.closeButton.visibility == View.VISIBLE

    @Test
    fun layoutReportsVisibilityToItsHandler() {
        assertTrue(activity.videoPlaying)
        layout.visibility = View.INVISIBLE
        assertFalse(activity.videoPlaying)
        layout.visibility = View.VISIBLE
        assertTrue(activity.videoPlaying)
        layout.setVisibilityListener(null) // keeps the handler
        (layout.parent as ViewGroup).removeView(layout)
        assertFalse(activity.videoPlaying)
    }

    @Test
    fun finisherEndsTheVideoAndShowsTheClose600msLater() {
        activity.eventTracker = VastRewardedActivity.EventTracker { events += it }
        RewardedFinisher(activity).finishVideo()
        assertEquals(listOf(false, true), listOf(activity.videoPlaying, activity.videoFinished))
        assertEquals(listOf(AdEventType.VIDEO_FINISH), events)
        // Nothing shows at 599 ms; the close button appears at exactly 600 ms, which is also when
        // the activity marks close as ready.
        idleFor(599)
        assertFalse(closeVisible())
        idleFor(1)
        assertTrue(closeVisible() && activity.closeReady)
        activity.closeButton!!.closeButton.performClick()
        assertTrue(activity.isFinishing)

        val other = Robolectric.buildActivity(VastRewardedActivity::class.java).setup().get()
        // With the close button suppressed, it stays GONE even after 1000 ms.
        other.suppressCloseButton = true
        RewardedFinisher(other).finishVideo()
        idleFor(1000)
        assertEquals(View.GONE, other.closeButton!!.closeButton.visibility)
    }

    @Test
    fun skipCountdownReportsProgressThenShowsSkipViewOrClose() {
        fun session(skippable: Boolean): AdSessionState {
            val countdown = AdViewFactory.createAdView(activity, ButtonPosition.TOP_LEFT, layout)
            val skip = ImageView(activity).apply { visibility = View.GONE }
            // Builds a 5000 ms session with no tracking events and no measurement; the skip image
            // starts hidden.
            return AdSessionState(activity, 5000, mutableListOf(), AdSessionState.MeasurementSession(null)).apply {
                adViews = AdSessionState.AdViews(activity, countdown, skip)
                this.skippable = skippable
            }
        }
        val closing = session(false)
        SkipCountdownTimer(closing, 5000).start()
        idleFor(2000)
        // After 2000 of 5000 ms the countdown shows the seconds left, which is 3.
        assertEquals("3", closing.adViews!!.countdownView!!.text)
        assertFalse(closeVisible())
        idleFor(3000)
        assertEquals(View.GONE, closing.adViews!!.countdownView!!.visibility)
        // When the ad is not skippable, the countdown hides at the end and the close button shows.
        assertTrue(closeVisible() && activity.closeReady)

        val skipping = session(true)
        SkipCountdownTimer(skipping, 5000).start()
        idleFor(5000)
        // When the ad is skippable, the skip view shows at the end and takes clicks instead.
        assertEquals(View.VISIBLE, skipping.adViews!!.skipView!!.visibility)
        assertTrue(skipping.adViews!!.skipView!!.isClickable)
    }

    @Test
    fun eventTimerSendsOpenAndTrackingAtTheirOffsetsAndQuartilesOnce() {
        activity.eventListener = VastRewardedActivity.EventListener { events += it }
        val media = MediaEvents()
        // firstQuartile is listed twice, at 2500 and 2600 ms: both URLs are requested, but the
        // quartile measurement event is sent only once.
        val due = listOf("start" to 0, "firstQuartile" to 2500, "firstQuartile" to 2600, "midpoint" to 5000,
            "thirdQuartile" to 7500, "complete" to 10000)
        val state = AdSessionState(activity, 10000, due.map { (event, offset) ->
            TrackingEvent(event, server.url("/track?e=$event&at=$offset"), offset)
        }.toMutableList(), AdSessionState.MeasurementSession(media))
        state.adViews = AdSessionState.AdViews(activity, null, null)
        state.volumeInfo = AdSessionState.VolumeInfo(0.5)
        VastEventTimer(state, 10000, 10000).start()

        idleFor(0)
        assertEquals(listOf(AdEventType.OPEN), events)
        assertEquals(6, state.pendingEvents.size) // nothing is due before playback passes 0
        idleFor(2800)
        // The start event carries the 0.5 volume; by 2800 ms both firstQuartile offsets have
        // passed, yet the media event appears once.
        assertEquals(listOf("start 0.5", "firstQuartile"), media.events())
        assertTrue(state.startSent && state.firstQuartileSent && !state.midpointSent)
        idleFor(8000)
        // complete, at 10000 ms, is requested as a URL but adds no media event here.
        assertEquals(listOf("start 0.5", "firstQuartile", "midpoint", "thirdQuartile"), media.events())
        assertEquals(listOf(AdEventType.OPEN), events)
        assertTrue(state.pendingEvents.isEmpty())
        val expected = due.map { (event, offset) -> "/track?e=$event&at=$offset" }.sorted()
        // Tracking requests arrive off the main thread, so the hits are polled for up to 400 × 25
        // ms = 10 s, and the return ends the test as soon as they match.
        repeat(400) {
            if (server.hits().filter { it.startsWith("/track?e=") }.sorted() == expected) return
            Thread.sleep(25)
        }
        fail("tracking hits: ${server.hits()}")
    }
}
