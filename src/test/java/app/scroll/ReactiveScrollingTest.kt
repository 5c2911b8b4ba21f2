/*
 * Checks that the reactive scrolling handler, once its init has run on a layout manager that holds
 * an anchor and an ad view, evaluates a scroll-state script in the ad view's web view, and that it
 * logs a warning instead when it cannot. Each case builds a fresh activity through init, which
 * lays the anchor out at 800 px and idles the looper before the handler reads it. The handler
 * keeps its previous, current and delta values in a shared object, so reset has to run before
 * every init. Expected numbers are pixel heights and offsets halved into dp.
 */
package app.scroll

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yoc.visx.sdk.adview.VisxAdView
import layout.AdLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import android.os.Looper

// xhdpi: 1 dp = 2 px, so every value injected below is half its pixel value.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class ReactiveScrollingTest {
    /**
     * The handler's scroll fields outlive each test, so they are zeroed here; otherwise a delta
     * left by one anchor would show up in the next anchor's first script.
     */
    @Before fun reset() = with(ReactiveScrollingHandler) { previousScrollY = 0; currentScrollY = 0; scrollDelta = 0 }

    /** Puts the anchor, 800 px high, in a new activity and runs init on it; returns the ad view. */
    private fun init(anchor: (Context) -> View?): VisxAdView {
        // setup() drives the activity to the resumed state, so views added to its content can be
        // measured and laid out.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val manager = AdLayoutManager(activity)
        // A null anchor leaves anchorView null, which takes the handler down its null-check path;
        // any other anchor is attached at full width and 800 px high.
        manager.anchorView = anchor(activity)?.also { root.addView(it, ViewGroup.LayoutParams(-1, 800)) }
        manager.visxAdView = VisxAdView(activity)
        // Idling runs the pending layout pass, so the anchor has real heights before init reads
        // them.
        shadowOf(Looper.getMainLooper()).idle()
        // The manager must already hold both the anchor and the ad view when init runs.
        ReactiveScrollingHandler.init(manager)
        return manager.visxAdView!!
    }

    /**
     * The shadow records the last JavaScript evaluated on the ad view's first child; it stays null
     * when init evaluated nothing.
     */
    private fun VisxAdView.lastScript() = shadowOf(getChildAt(0) as WebView).lastEvaluatedJavascript

    /**
     * A 3000 px child in the 800 px anchor leaves 2200 px to scroll.
     */
    private fun content(context: Context) = View(context).apply { minimumHeight = 3000 }

    /**
     * The first two script values both equal the scroll range, the third is the current offset and
     * the fourth is the change since the last script, all in dp.
     */
    @Test fun injectsScrollStateForEachAnchorType() {
        for (make in listOf<(Context) -> ViewGroup>({ ScrollView(it) }, { NestedScrollView(it) })) {
            reset()
            lateinit var anchor: ViewGroup
            // The lambda also stores the created view, so the test can scroll it after init.
            val ad = init { make(it).apply { addView(content(it)) }.also { v -> anchor = v } }
            // 3000 px content in an 800 px view: 2200 px = 1100 dp of range
            assertEquals("mraid.visxOnScroll(1100, 1100, 0, 0);", ad.lastScript())
            // scrollTo only moves the view; the observer's scroll callbacks normally fire when a
            // frame is drawn, so the private dispatch is invoked by reflection.
            anchor.scrollTo(0, 400)
            // what the window does on its next drawn frame (none is drawn here)
            ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged")
                .apply { isAccessible = true }.invoke(anchor.viewTreeObserver)
            // 400 px is 200 dp, and the delta from the starting 0 is also 200.
            assertEquals("mraid.visxOnScroll(1100, 1100, 200, 200);", ad.lastScript())
        }
        // reset is needed again, so the values from the second scroll view do not leak into the
        // list case.
        reset()
        lateinit var list: RecyclerView
        val ad = init { context ->
            RecyclerView(context).apply {
                // Without a layout manager the RecyclerView lays out no rows and has no scroll
                // range.
                layoutManager = LinearLayoutManager(context)
                adapter = Rows(50)
                list = this
            }
        }
        // 50 rows of 100 px in an 800 px view: 4200 px = 2100 dp
        assertEquals("mraid.visxOnScroll(2100, 2100, 0, 0);", ad.lastScript())
        // RecyclerView.scrollBy reports through the list's own scroll callback, so no manual
        // dispatch is needed here.
        list.scrollBy(0, 400)
        assertEquals("mraid.visxOnScroll(2100, 2100, 200, 200);", ad.lastScript())
        list.scrollBy(0, -100)
        // The list ends at 400 - 100 = 300 px, which is 150 dp, and the delta is 150 - 200 = -50,
        // so scrolling back yields a negative change.
        assertEquals("mraid.visxOnScroll(2100, 2100, 150, -50);", ad.lastScript())
    }

    /**
     * Three failing setups each leave no script and add one warning: no anchor, an anchor that
     * scrolls by neither supported means, and a scroll view with no child.
     */
    @Test fun logsFailureForMissingViewOrOtherAnchor() {
        // Clearing first keeps warnings logged earlier in this process out of the compared list.
        ShadowLog.clear()
        assertNull(init { null }.lastScript())
        assertNull(init { FrameLayout(it) }.lastScript())
        // A ScrollView with no child fails at the height check rather than at the type check.
        assertNull(init { ScrollView(it) }.lastScript())
        val logs = ShadowLog.getLogsForTag("ReactiveScrollingHandler")
        assertEquals(listOf(
            "[REMOTE_LOGGING] init: VisxOnScrollEnableFailed : AnchorView and/or VisxAdView and/or Context is NULL",
            "[REMOTE_LOGGING] init: VisxOnScrollEnableFailed : AnchorView is not instance of ScrollView nor RecyclerView",
            "[REMOTE_LOGGING] initScrollView: VisxOnScrollEnableFailed : Scroll view height not obtained"
        ), logs.map { it.msg })
        // All three failures are logged at warning level, not as errors.
        assertEquals(listOf(Log.WARN, Log.WARN, Log.WARN), logs.map { it.type })
    }

    /**
     * Rows supplies a fixed number of 100 px rows and binds nothing, because only the total height
     * matters here.
     */
    private class Rows(val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }
}
