/*
 * Robolectric tests of the MRAID helpers: MraidChromeClient's handling of JavaScript dialogs and
 * console messages, VisibilityPoller's reports of the visible percentage, and WebViewUtils' script
 * evaluation and visibility names. Logger.level is global, so the first test raises it to DEBUG
 * and sets INFO again before it ends, leaving later tests at INFO.
 */
package mraid

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebView
import com.melnoto.sdk.view.CustomCloseView
import java.time.Duration
import logging.LogLevel
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowJsPromptResult
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MraidTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val mraidView = CustomCloseView(activity)

    @Test
    fun chromeClientAnswersDialogsAndForwardsConsoleByLevel() {
        val client = MraidChromeClient(mraidView)
        val web = WebView(activity)
        val results = List(3) { ShadowJsPromptResult.newInstance() }
        assertTrue(client.onJsAlert(web, "u", "hi", results[0]))
        assertTrue(client.onJsConfirm(web, "u", "sure?", results[1]))
        assertTrue(client.onJsPrompt(web, "u", "name?", "x", results[2]))
        // Every dialog's result was cancelled, so alerts, confirms and prompts are dismissed
        // without an answer, while each call returns true to mark the dialog handled.
        assertTrue(results.all { shadowOf(it).wasCancelled() })
        val answers = mutableListOf<Boolean>()
        assertTrue(client.onJsBeforeUnload(web, "u", "leave?", JsResult { answers += it.result }))
        assertEquals(listOf(true), answers) // the page may leave

        val message = ConsoleMessage("oops", "ad.js", 12, ConsoleMessage.MessageLevel.LOG)
        Logger.level = LogLevel.INFO
        assertTrue(client.onConsoleMessage(message))
        // At INFO a LOG-level console message is still consumed, with true, but nothing is
        // written.
        assertTrue(ShadowLog.getLogsForTag("Acme-MRAID").isEmpty())
        Logger.level = LogLevel.DEBUG
        client.onConsoleMessage(message)
        // With a null source the line holds only the message and the line number, "bare:3",
        // instead of "oops at ad.js:12".
        client.onConsoleMessage(ConsoleMessage("bare", null, 3, ConsoleMessage.MessageLevel.LOG))
        // A null message is not handled: the call returns false and nothing is logged, since only
        // two lines are expected.
        assertFalse(client.onConsoleMessage(ConsoleMessage(null, "ad.js", 1, ConsoleMessage.MessageLevel.LOG)))
        assertEquals(listOf("[JS console] oops at ad.js:12", "[JS console] bare:3"),
            ShadowLog.getLogsForTag("Acme-MRAID").map { it.msg })
        Logger.level = LogLevel.INFO
    }

    @Test
    fun pollerReportsVisiblePercentWhenItChanges() {
        activity.setContentView(mraidView)
        val reported = mutableListOf<Int>()
        VisibilityPoller({ reported += it }, mraidView)
        val looper = shadowOf(Looper.getMainLooper())
        // Within the first 250 ms of virtual time the fully shown view is reported as 100; the
        // next 500 ms add nothing, because an unchanged value is not reported again.
        looper.idleFor(Duration.ofMillis(250))
        assertEquals(listOf(100), reported)
        looper.idleFor(Duration.ofMillis(500))
        mraidView.visibility = View.GONE
        looper.idleFor(Duration.ofMillis(250))
        assertEquals(listOf(100, 0), reported)
    }

    @Test
    fun webViewUtilsAndScreenInfo() {
        val web = WebView(activity)
        WebViewUtils.evaluateJs(web, "mraid.fireReadyEvent()")
        WebViewUtils.evaluateJs(web, "")
        WebViewUtils.evaluateJs(null, "x()")
        // The empty script and the null view leave no trace, so the first script is still the last
        // one evaluated.
        assertEquals("mraid.fireReadyEvent()", shadowOf(web).lastEvaluatedJavascript)
        // 3 matches none of VISIBLE (0), INVISIBLE (4) or GONE (8), so its name is UNKNOWN.
        assertEquals(listOf("VISIBLE", "INVISIBLE", "GONE", "UNKNOWN"),
            listOf(View.VISIBLE, View.INVISIBLE, View.GONE, 3).map(WebViewUtils::visibilityName))
        ScreenInfo(activity)
    }
}
