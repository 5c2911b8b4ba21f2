/*
 * Covers two pieces: finding the nearest scrolling ancestor of a view, and the animator listeners
 * that show and hide an overlay's views around a close animation. The finder walks up through the
 * parents and must stop at the innermost scroll view. It returns null for a view with no scrolling
 * ancestor, for a view with no parent and for a null start, and only the null start is logged. The
 * listener cases run real animators on the main looper: the show listeners act as soon as the
 * animation starts, while the hide listener acts only when it ends.
 */
package app.scroll

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScrollParentAndCloseTest {
    /**
     * The views here are never attached to a window; only their parent chains are used.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test fun findsNearestScrollingAncestor() {
        val anchor = View(context)
        // The chain runs anchor, then FrameLayout, then LinearLayout, then the inner ScrollView.
        val inner = ScrollView(context).apply { addView(LinearLayout(context).apply { addView(FrameLayout(context).apply { addView(anchor) }) }) }
        // An outer NestedScrollView also wraps the inner one, so the finder must return the first
        // match on the way up, not the outermost.
        NestedScrollView(context).addView(FrameLayout(context).apply { addView(inner) })
        assertSame(inner, ScrollParentFinder.findScrollParent(anchor))

        val plain = View(context)
        FrameLayout(context).addView(LinearLayout(context).apply { addView(plain) })
        assertNull(ScrollParentFinder.findScrollParent(plain))
        // A view with no parent at all also gives null.
        assertNull(ScrollParentFinder.findScrollParent(View(context)))
        assertNull(ScrollParentFinder.findScrollParent(null))
        // Only the null start writes this message, and it is the last entry under the tag.
        assertEquals("Initial ViewGroup for auto-detect anchorView is null", ShadowLog.getLogsForTag("VISX_SDK --->").last().msg)
    }

    /**
     * The animator lasts 300 ms and starts at once, so idling 400 ms runs it past its end and
     * fires the end callbacks.
     */
    private fun animate(listener: Animator.AnimatorListener) =
        ValueAnimator.ofFloat(0f, 1f).setDuration(300).apply { addListener(listener); start() }

    /**
     * Lists the visibility of the three overlay views in a fixed order, with null for any slot the
     * controller was built without.
     */
    private fun AdOverlayController.states() = listOf(overlayView, secondaryOverlayView, closeButton).map { it?.visibility }

    @Test fun closeListenersShowAndHideOverlays() {
        val looper = shadowOf(Looper.getMainLooper())
        val hidden = { View(context).apply { visibility = View.INVISIBLE } }
        // All three views start invisible, so any change made by a listener shows in states().
        val overlay = AdOverlayController(hidden(), hidden(), hidden())
        val visible = listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE)

        animate(ShowCloseListener(overlay))
        assertEquals(visible, overlay.states())
        // Lets the show animation finish before the hide one starts.
        looper.idleFor(Duration.ofMillis(400))

        // still shown while the hide animation runs, hidden when it ends
        assertEquals(true, animate(HideCloseListener(overlay)).isRunning)
        assertEquals(visible, overlay.states())
        looper.idleFor(Duration.ofMillis(400))
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), overlay.states())

        // With a single view, the controller fills only the close button slot and leaves the other
        // two null, which the alternative show listener relies on.
        val alt = AdOverlayController(hidden())
        animate(ShowCloseAltListener(alt))
        assertEquals(listOf(null, null, View.VISIBLE), alt.states())
    }
}
