/*
 * Drives a VPAID renderer under Robolectric by feeding JSON events into its WebView's JavaScript
 * bridge, then checks the states it reports, the URLs it opens and the last script it evaluated.
 * Each test builds a renderer through renderer(), which loads an ad script and returns the
 * renderer together with its WebView child. The states, opened and volume fields are fresh for
 * each test instance. Time moves only when idle() advances the main looper, so delays such as the
 * pause after hiding and the destroy delay are stepped explicitly.
 */
package com.callara.displaysdk.adrenderer

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import ca.VpaidWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import oa.AdState
import ob.Mraid.MraidPlacementType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SASVpaidAdRendererTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each entry reads "STATE@milliseconds", for example "PAUSED@7500" after the ad has reported a
     * current time of 7.5 seconds.
     */
    private val states = mutableListOf<String>()
    private val opened = mutableListOf<String>()
    private val volume = VolumeController(muted = true)

    /**
     * Advances the main looper's clock by ms and runs whatever falls due; with the default 0 it
     * runs only tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun renderer(mode: SASAdRendererConfiguration.SkippableMode): Pair<SASVpaidAdRenderer, WebView> {
        val config = SASAdRendererConfiguration(MraidPlacementType.INLINE, skippableMode = mode)
        val renderer = SASVpaidAdRenderer(activity, config, { s, ms -> states += "$s@$ms" }, volume) { opened += it }
        activity.setContentView(renderer.view)
        // load runs on the main dispatcher, so nothing happens until idle() below runs the looper.
        CoroutineScope(Dispatchers.Main).launch { renderer.load("https://ads.test/unit.js?a=1&b=2", "{\"id\":7}") }
        idle()
        return renderer to renderer.view.getChildAt(0) as WebView
    }

    /**
     * Wraps the event and the data into one JSON object as plain string fields, without escaping,
     * so only quote-free data is sent.
     */
    private fun WebView.send(event: String, data: String = "") =
        (shadowOf(this).getJavascriptInterface(VpaidWebView.BRIDGE) as VpaidWebView.Bridge)
            .onEvent("{\"event\":\"$event\",\"data\":\"$data\"}")

    private fun WebView.lastJs() = shadowOf(this).lastEvaluatedJavascript

    @Test fun eventsFromTheWebViewBecomeStatesAndDestroyWaitsASecond() {
        val (renderer, webView) = renderer(SASAdRendererConfiguration.SkippableMode.NEVER)
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        // The ampersand in the script URL must come out HTML-escaped inside the src attribute, and
        // the ad parameters must come out JSON-escaped inside a quoted string.
        assertTrue(html, html.contains("src=\"https://ads.test/unit.js?a=1&amp;b=2\"") && html.contains("AdParameters: \"{\\\"id\\\":7}\""))

        webView.send("AdDurationChange", "30")
        webView.send("AdLoaded")
        idle()
        // A duration of "30" seconds shows up as 30000 ms on the LOADED state, and the renderer
        // answers with startAd.
        assertEquals(listOf("LOADED@30000"), states)
        assertEquals("sasCall('startAd',[])", webView.lastJs())

        webView.send("sasCurrentTime", "7.5")
        webView.send("AdPaused")
        webView.send("AdClickThru", "https://brand.test/")
        webView.send("AdClickThru")
        webView.send("AdVolumeChange", "0")
        webView.send("AdStarted")
        webView.send("NoSuchEvent")
        webView.send("AdError", "boom")
        idle()
        // AdStarted and the unknown event add no state. Both click events count, but only the one
        // carrying a URL opens it.
        assertEquals(listOf("LOADED@30000", "PAUSED@7500", "CLICK@7500", "CLICK@7500", "MUTE@7500", "ERROR@7500"), states)
        assertEquals(listOf("https://brand.test/"), opened)

        volume.setMuted(false)
        assertEquals("sasCall('setAdVolume',[1])", webView.lastJs())

        // Hiding the view pauses the ad and showing it again resumes it, each within 300 ms of
        // looper time.
        renderer.view.visibility = View.INVISIBLE
        idle(300)
        assertEquals("sasCall('pauseAd',[])", webView.lastJs())
        renderer.view.visibility = View.VISIBLE
        idle(300)
        assertEquals("sasCall('resumeAd',[])", webView.lastJs())

        // With NEVER, the back key is consumed.
        assertTrue(renderer.view.onKeyPreIme(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))

        renderer.destroy()
        assertEquals("sasCall('stopAd',[])", webView.lastJs())
        assertEquals(0, renderer.view.childCount)
        // stopAd goes out at once, but the WebView is destroyed only between 900 and 1100 ms after
        // destroy.
        idle(900)
        assertFalse(shadowOf(webView).wasDestroyCalled())
        idle(200)
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }

    @Test fun backSkipsASkippableAdAndLetsTheKeyThrough() {
        val (renderer, webView) = renderer(SASAdRendererConfiguration.SkippableMode.ALWAYS)
        // With ALWAYS, releasing back sends skipAd but is not consumed, and a press event is not
        // consumed either.
        assertFalse(renderer.view.onKeyPreIme(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))
        assertEquals("sasCall('skipAd',[])", webView.lastJs())
        assertFalse(renderer.view.onKeyPreIme(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
    }
}
