/*
 * Checks which button view AdViewFactory makes for each position, and the layout params it gets
 * for RelativeLayout, FrameLayout and any other parent. The xhdpi qualifier sets density 2, so
 * every dp size in the assertions appears doubled. RTL rule lookups show that start and end sides
 * flip in right-to-left layouts.
 */
package app.layout

import android.app.Activity
import android.view.Gravity
import android.view.View.LAYOUT_DIRECTION_RTL as RTL
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.melnoto.sdk.views.CompactButtonView
import com.melnoto.sdk.views.SquareButtonView
import com.melnoto.sdk.views.WideButtonView
import mraid.ButtonPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class AdViewFactoryTest {
    /**
     * A set-up activity gives a themed context with the xhdpi resources.
     */
    private val context = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun create(position: ButtonPosition?, parent: ViewGroup) = AdViewFactory.createAdView(context, position, parent)

    /**
     * Returns the margins in the order left, top, right, bottom.
     */
    private fun margins(p: ViewGroup.MarginLayoutParams) = listOf(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin)

    @Test
    fun buttonViewAndParamsFollowPositionAndParentType() {
        val relative = RelativeLayout(context)
        val frame = FrameLayout(context)
        val linear = LinearLayout(context)

        // Top left: a 40dp square (80 px at density 2) with 5dp margins.
        val topLeft = create(ButtonPosition.TOP_LEFT, relative)
        // The view class follows the position: square for top left, wide for top right, compact
        // for bottom left, and square again for no position.
        assertTrue(topLeft is SquareButtonView)
        val rl = topLeft.layoutParams as RelativeLayout.LayoutParams
        assertEquals(listOf(80, 80), listOf(rl.width, rl.height))
        assertEquals(listOf(10, 10, 10, 10), margins(rl))
        assertEquals(RelativeLayout.TRUE, rl.getRule(RelativeLayout.ALIGN_PARENT_TOP))
        assertEquals(RelativeLayout.TRUE, rl.getRules(RTL)[RelativeLayout.ALIGN_PARENT_RIGHT]) // start: right in RTL
        val fl = create(ButtonPosition.TOP_LEFT, frame).layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.TOP or Gravity.START, fl.gravity)
        assertEquals(listOf(10, 10, 10, 10), margins(fl))
        // A parent that is neither relative nor frame gets base LayoutParams with only the 80 px
        // size, so it has no margins or placement.
        val plain = create(ButtonPosition.TOP_LEFT, linear).layoutParams
        assertEquals(ViewGroup.LayoutParams::class.java, plain.javaClass)
        assertEquals(listOf(80, 80), listOf(plain.width, plain.height))

        // Top right: wraps its width at a 35dp height, flush in the top end corner.
        val topRight = create(ButtonPosition.TOP_RIGHT, relative)
        assertTrue(topRight is WideButtonView)
        val rr = topRight.layoutParams as RelativeLayout.LayoutParams
        // 35dp becomes 70 px, and unlike top left there are no margins.
        assertEquals(listOf(WRAP_CONTENT, 70), listOf(rr.width, rr.height))
        assertEquals(listOf(0, 0, 0, 0), margins(rr))
        assertEquals(RelativeLayout.TRUE, rr.getRules(RTL)[RelativeLayout.ALIGN_PARENT_LEFT])
        assertEquals(Gravity.TOP or Gravity.END, (create(ButtonPosition.TOP_RIGHT, frame).layoutParams as FrameLayout.LayoutParams).gravity)
        // Top right in a LinearLayout still gets RelativeLayout params, but with no parent-edge
        // rule set.
        val other = create(ButtonPosition.TOP_RIGHT, linear).layoutParams as RelativeLayout.LayoutParams
        assertEquals(0, other.getRules(RTL)[RelativeLayout.ALIGN_PARENT_LEFT])

        // Bottom left: wraps its content, 40dp off the bottom.
        val bottomLeft = create(ButtonPosition.BOTTOM_LEFT, frame)
        assertTrue(bottomLeft is CompactButtonView)
        val bl = bottomLeft.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.BOTTOM or Gravity.START, bl.gravity)
        // Only the bottom margin is set, with 40dp becoming 80 px, and the same margin applies in
        // a RelativeLayout.
        assertEquals(listOf(0, 0, 0, 80), margins(bl))
        val br = create(ButtonPosition.BOTTOM_LEFT, relative).layoutParams as RelativeLayout.LayoutParams
        assertEquals(RelativeLayout.TRUE, br.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM))
        assertEquals(RelativeLayout.TRUE, br.getRules(RTL)[RelativeLayout.ALIGN_PARENT_RIGHT])
        assertEquals(listOf(0, 0, 0, 80), margins(br))

        // No position: a square without params, so the parent's defaults apply once added.
        val none = create(null, frame)
        assertTrue(none is SquareButtonView)
        assertNull(none.layoutParams)
    }
}
