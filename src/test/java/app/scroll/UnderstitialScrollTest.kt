/*
 * Tests the understitial handler, which on each scroll of its parent moves the ad view inside its
 * container, so the ad keeps to a band of the scroll view. It also tests the setup step that
 * changes a container's size and the forwarders that relay RecyclerView, ListView and GridView
 * scrolls to a handler. Registered listeners live in a shared companion list, so the cleanup after
 * each test keeps one test's handlers from receiving another test's scrolls. Every container is
 * 200 px and holds a 400 px ad, so the ad's y inside its container is the value that moves.
 */
package app.scroll

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yoc.visx.sdk.adview.VisxAdView
import com.yoc.visx.sdk.adview.container.VisxAdViewContainer
import layout.AdLayoutManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UnderstitialScrollTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own resumed activity and
     * manager.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val manager = AdLayoutManager(activity)

    /**
     * The listener list is shared across instances and must be emptied, or handlers from one test
     * would react to the next test's scrolls.
     */
    @After fun clear() = UnderstitialScrollHandler.scrollListeners.clear()

    /**
     * Idling runs both the layout passes and any work the handler posts to the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A 200 px container holding a 400 px ad view. */
    private fun container() = VisxAdViewContainer(activity).apply {
        // The ad is twice the container's height, leaving it room to slide within the container.
        addView(VisxAdView(activity), FrameLayout.LayoutParams(-1, 400))
        layoutParams = LinearLayout.LayoutParams(-1, 200)
    }

    private fun spacer(height: Int) = View(activity).apply { layoutParams = LinearLayout.LayoutParams(-1, height) }

    /**
     * The ad's offset from the top of its container, which the handler changes on each scroll.
     */
    private val VisxAdViewContainer.adY get() = getChildAt(0).y

    /**
     * Content runs as a 400 px spacer, then a at 400..600, a spacer to 900, then b at 900..1100,
     * then 1000 px more, all inside a scroll view 600 px high.
     */
    @Test fun keepsAdInBandWhileScrollingAndDetaches() {
        val a = container()
        val b = container()
        val scroll = ScrollView(activity).apply {
            addView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                listOf(spacer(400), a, spacer(300), b, spacer(1000)).forEach { addView(it) }
            })
        }
        activity.setContentView(FrameLayout(activity).apply { addView(scroll, FrameLayout.LayoutParams(-1, 600)) })
        idle()
        // band: 50 px below the scroll view's top down to 100 px above its bottom
        val handlerA = UnderstitialScrollHandler(a, scroll, true, intArrayOf(50, 100))
        val handlerB = UnderstitialScrollHandler(b, scroll, true, intArrayOf(50, 100))
        handlerA.attachScrollHandler(manager, scroll)
        handlerB.attachScrollHandler(manager, scroll)
        // A handler built with the flag false only logs and registers nothing, so the list still
        // holds two listeners.
        UnderstitialScrollHandler(container(), scroll, false, intArrayOf(50, 100)).attachScrollHandler(manager, scroll)
        assertEquals(2, UnderstitialScrollHandler.scrollListeners.size) // a disabled handler only logs

        // At 500 px, a's top sits at 400 - 500 = -100, so the ad goes to 50 + 100 = 150 inside it.
        // b's top sits at 400, so an ad whose bottom is at 500 starts at 500 - 400 - 400 = -300.
        scroll.scrollTo(0, 500)
        // a's container is 100 px above the view: its ad's top stays at the band's top (150 px into it)
        assertEquals(150f, a.adY)
        // b's container is half visible at 400..600: its ad's bottom stays at the band's bottom (500)
        assertEquals(-300f, b.adY)

        // The setup step reads both the anchor and the container, with its handler set, from the
        // manager.
        manager.anchorView = scroll
        manager.adViewContainer = a.also { it.setUnderstitialHandler(handlerA) }
        UnderstitialScrollHandler.UnderstitialSetup.attachIfScrollable(manager)
        // The new size is posted rather than applied at once, so the 200 px height is still in
        // place until the looper idles.
        assertEquals(200, a.layoutParams.height)
        idle()
        // After idling, the container matches its parent's width and wraps its content.
        assertEquals(listOf(-1, -2), listOf(a.layoutParams.width, a.layoutParams.height))
        // Neither ad moves on this scroll, so the earlier registrations no longer adjust a or b.
        scroll.scrollTo(0, 0)
        assertEquals(150f, a.adY)
        assertEquals(-300f, b.adY)
        // b attaches again: the scroll reaches b alone, not the detached a (now 400 px high)
        handlerB.attachScrollHandler(manager, scroll)
        // a now wraps to 400 px, which pushes b's top to 1100, or 1090 at this scroll; keeping the
        // ad's bottom at 500 gives 500 - 400 - 1090 = -990.
        scroll.scrollTo(0, 10)
        assertEquals(150f, a.adY)
        assertEquals(-990f, b.adY)
    }

    /**
     * Checks each forwarder, the RecyclerView, ListView and GridView one, in turn: a scroll moves
     * the ad, and after removeScrollListener with that view as anchor the same scroll no longer
     * does.
     */
    @Test fun forwardersAdjustOnScrollUntilRemoved() {
        val container = container()
        val recycler = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 50
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        // One adapter of 50 rows feeds both the list and the grid.
        val rows = ArrayAdapter(activity, android.R.layout.simple_list_item_1, (1..50).map { "row $it" })
        val list = ListView(activity).apply { adapter = rows }
        val grid = GridView(activity).apply { adapter = rows }
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(container)
            // Each scrolling view is 150 px high, well short of its content, so it can scroll.
            listOf(recycler, list, grid).forEach { addView(it, LinearLayout.LayoutParams(-1, 150)) }
        }
        activity.setContentView(root)
        idle()
        // a band top far below the container: every adjustment puts the ad 1000 px down
        val handler = UnderstitialScrollHandler(container, root, false, intArrayOf(1000, 0))
        // Each forwarder is also stored on the handler, which is where removeScrollListener finds
        // the one to detach.
        handler.recyclerListener = RecyclerScrollForwarder(handler).also { recycler.addOnScrollListener(it) }
        handler.listListener = ListScrollForwarder(handler).also { list.setOnScrollListener(it) }
        handler.gridListener = GridScrollForwarder(handler).also { grid.setOnScrollListener(it) }
        val scrolls = listOf<Pair<View, () -> Unit>>(
            recycler to { recycler.scrollBy(0, 30) }, list to { list.scrollListBy(30) }, grid to { grid.scrollListBy(30) })
        for ((anchor, scrollIt) in scrolls) {
            // Resetting the ad's y means the next check reflects only this scroll.
            container.getChildAt(0).y = 0f
            scrollIt()
            assertEquals(1000f, container.adY)
            manager.anchorView = anchor
            // The handler picks which forwarder to remove from the type of the manager's anchor.
            handler.removeScrollListener(manager)
            container.getChildAt(0).y = 0f
            scrollIt()
            assertEquals(0f, container.adY)
        }

        // An anchor of any other type removes nothing and logs a warning under the handler's tag.
        manager.anchorView = FrameLayout(activity)
        handler.removeScrollListener(manager)
        assertEquals(
            "[REMOTE_LOGGING] viewTypeError: UnderstitialEffectFailed : Unsupported view type element. " +
                "The supported type are RecyclerView and ScrollView. Please select one of these",
            ShadowLog.getLogsForTag("UnderstitialHandler").last().msg)
    }
}
