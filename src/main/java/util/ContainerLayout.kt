/*
 * Sets a view's layout size, reusing its params or making plain ones, then reassigns them so the
 * view lays out again; a null view is ignored.
 */
package util

import android.view.View
import android.view.ViewGroup

/** Layout-size helper for the ad container. */
object ContainerLayout {
    fun setSize(view: View?, width: Int, height: Int) {
        if (view == null) return
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        params.width = width
        params.height = height
        view.layoutParams = params
    }
}
