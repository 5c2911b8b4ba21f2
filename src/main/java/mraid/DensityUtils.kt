/*
 * Converts dp to pixels by the screen density; for example, 10 dp at density 2 is 20 px.
 */
package mraid

import android.content.Context

object DensityUtils {
    fun dpToPx(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density
}
