/*
 * Builds a view's rect from its top-left corner, read either on screen or in its window, plus its
 * current width and height, and converts pixels to dp using the context's display density.
 */
package util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Display
import android.view.View
import kotlin.math.roundToInt

/** View helpers of the scroll-effects SDK (also named oj.ViewUtils). */
object ViewUtils {
    @Suppress("DEPRECATION")
    fun getDisplay(activity: Activity): Display? = activity.windowManager.defaultDisplay

    /** The view's full rect on screen. */
    fun getViewRect(view: View): Rect = rectAt(view, IntArray(2).also { view.getLocationOnScreen(it) })

    /** The view's full rect in its window. */
    fun getBounds(view: View): Rect = rectAt(view, IntArray(2).also { view.getLocationInWindow(it) })

    /**
     * Rounds to the nearest whole dp: 90 px at density 2 gives 45, and 3 px gives 2 because 1.5
     * rounds up.
     */
    fun pxToDp(px: Int, context: Context): Int = (px / context.resources.displayMetrics.density).roundToInt()

    private fun rectAt(view: View, xy: IntArray) = Rect(xy[0], xy[1], xy[0] + view.width, xy[1] + view.height)
}
