/*
 * Builds a fresh Point, in pixels, from the context resources' display metrics on each call.
 */
package util

import android.content.Context
import android.graphics.Point

object DisplayUtils {
    /** Width and height of the display in pixels. */
    fun getScreenSize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
