/*
 * Drives an EndCardView inside a Robolectric activity through its three content kinds and through
 * its skip and close countdowns. The three kinds are a static image, an iframe page fetched from a
 * local AdServer, and other markup loaded as an inline video. One listener, set in init, appends a
 * short string per callback to events, so assertions compare the exact order of callbacks. The
 * server answers on other threads, so await alternates idling the main looper with short real
 * sleeps until a condition holds. idleFor instead advances the looper's clock so delayed posts
 * such as the button countdowns fire without waiting.
 */
package com.melnoto.sdk.endcard

import adserver.AdServer
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import com.melnoto.sdk.R
import com.melnoto.sdk.video.InlineVideoView
import endcardlisteners.EndCardListener
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.ViewHelper
import vast.tracking.CloseButtonListener
import vast.tracking.EndCardResource
import vastmodel.ResourceType

@RunWith(RobolectricTestRunner::class)
class EndCardViewTest {
    private val server = AdServer.start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The card is made the content view so it is attached and gets drawn; the static test relies
     * on the first draw to start the image load.
     */
    private val card = EndCardView(activity).also { activity.setContentView(it) }
    /**
     * One entry per listener callback in call order; the iframe test clears it between its two
     * loads.
     */
    private val events = mutableListOf<String>()

    init {
        card.setEndCardViewListener(object : EndCardListener {
            override fun onEndCardLoaded(muted: Boolean?) { events += "loaded" }
            override fun onEndCardDisplayed(muted: Boolean?) { events += "displayed" }
            override fun onEndCardError(muted: Boolean?) { events += "error" }
            override fun onEndCardClicked(url: String?, muted: Boolean?) { events += "clicked $url" }
            override fun onSkipClicked() { events += "skip" }
            override fun onCloseClicked(muted: Boolean?) { events += "close" }
        })
    }

    /**
     * Up to 400 rounds of 25 ms, about 10 s of real time; each round first runs pending
     * main-looper tasks so callbacks posted from server threads are delivered before the check,
     * and a timeout reports the events and server hits seen so far.
     */
    private fun await(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("waited for $what; events $events, hits ${server.hits()}")
    }

    /**
     * Runs every main-looper task scheduled within the next ms milliseconds of looper time, with
     * no real waiting.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun staticCardShowsItsImageAndReportsAtOnce() {
        // For a static resource the image URL comes from the second argument and the resource
        // string is empty; loaded and displayed are both reported synchronously, before any image
        // is fetched.
        card.loadEndCard(EndCardResource("", ResourceType.STATIC_RESOURCE), server.url("/image?w=8&h=4&rgb=ff0000"))
        assertEquals(listOf("loaded", "displayed"), events)
        assertEquals(View.VISIBLE, card.visibility)
        val image = card.staticImage!!
        idleFor(100) // the first draw starts the image load
        await("the image") { image.drawable is BitmapDrawable }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        assertEquals(listOf(8, 4), listOf(bitmap.width, bitmap.height))
        image.performClick()
        // No click-through URL was given, so the click reaches the listener with a null url.
        assertEquals("clicked null", events.last())
    }

    @Test
    fun iframeCardLoadsItsPageFromTheServerAndReportsFailures() {
        val url = server.url("/endcard?w=8&h=4&rgb=00ff00")
        // For an iframe resource the URL is in the resource itself and the second argument is
        // empty; nothing is reported until the page has been fetched.
        card.loadEndCard(EndCardResource(url, ResourceType.IFRAME_RESOURCE), "")
        assertTrue(events.isEmpty())
        await("the page") { events.isNotEmpty() }
        assertEquals(listOf("loaded", "displayed"), events)
        val page = card.iframeContainer!!.getChildAt(0) as WebView
        val loaded = shadowOf(page).lastLoadDataWithBaseURL
        // The page is loaded as data with the card URL as base, so the relative image path inside
        // it resolves against the server; the ampersands of that path appear HTML-escaped in the
        // loaded markup.
        assertEquals(url, loaded.baseUrl)
        assertTrue(loaded.data, loaded.data.contains("<img src=\"/image?w=8&amp;h=4&amp;rgb=00ff00\">"))

        events.clear()
        // A path the server does not serve yields exactly one error event and no loaded or
        // displayed.
        card.loadEndCard(EndCardResource(server.url("/no-such-card"), ResourceType.IFRAME_RESOURCE), "")
        await("the failure") { events.isNotEmpty() }
        assertEquals(listOf("error"), events)
    }

    @Test
    fun otherContentLoadsAnInlineVideo() {
        card.setSkipOffset(ViewHelper(2))
        // The one-argument resource carries raw markup; it reaches the video's web view unchanged
        // and both events are reported at once.
        card.loadEndCard(EndCardResource("<video src=\"v.mp4\" playsinline></video>"), "")
        assertEquals(listOf("loaded", "displayed"), events)
        val video = card.iframeContainer!!.getChildAt(0) as InlineVideoView
        assertEquals("<video src=\"v.mp4\" playsinline></video>", shadowOf(video.webView).lastLoadDataWithBaseURL.data)
        // Autoplay is allowed without a user gesture.
        assertTrue(!video.webView!!.settings.mediaPlaybackRequiresUserGesture)
        idleFor(3000) // custom close: the card's own buttons close it, the video's stays hidden
        assertEquals(View.GONE, video.closeButton.visibility)
    }

    @Test
    fun buttonsAppearAfterTheirCountdownsAndClicksReachTheListener() {
        val skip = card.findViewById<View>(R.id.rtbsdk_end_card_skip_view)
        val close = card.findViewById<View>(R.id.rtbsdk_button_fullscreen_close)
        var shown = 0
        // Scheduling twice keeps only the first listener: after the countdown shown is 1, not 10
        // or 11.
        card.scheduleCloseButton(CloseButtonListener { shown++ })
        card.scheduleCloseButton(CloseButtonListener { shown += 10 })
        card.scheduleSkipButton()
        assertEquals(View.INVISIBLE, close.visibility)
        // At 3900 ms neither button has appeared; 100 ms more reaches the 4 s offset and both show
        // together.
        idleFor(3900)
        assertEquals(listOf(0, View.INVISIBLE, View.INVISIBLE), listOf(shown, skip.visibility, close.visibility))
        idleFor(100) // the default offset is 4 s
        assertEquals(listOf(1, View.VISIBLE, View.VISIBLE), listOf(shown, skip.visibility, close.visibility))
        skip.performClick()
        close.performClick()
        // Each click reaches the listener once, in click order.
        assertEquals(listOf("skip", "close"), events)

        // A negative offset shows the button at once.
        val other = EndCardView(activity)
        // With a negative offset the scheduled close listener runs synchronously, raising shown
        // from 1 to 2 without attaching the view or idling the looper.
        other.setSkipOffset(ViewHelper(-1))
        other.scheduleCloseButton(CloseButtonListener { shown++ })
        assertEquals(2, shown)
    }

    @Test
    fun scrollsOnTheCardAreTakenAsCancel() {
        val t = SystemClock.uptimeMillis()
        // A down at (10, 10) followed 50 ms later by a move to (10, 200) is a 190 px vertical
        // drag.
        card.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        val move = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10f, 200f, 0)
        card.onTouchEvent(move)
        // onTouchEvent rewrites the action of the passed event in place, so the same MotionEvent
        // object is checked afterwards.
        assertEquals(MotionEvent.ACTION_CANCEL, move.action)
    }
}
