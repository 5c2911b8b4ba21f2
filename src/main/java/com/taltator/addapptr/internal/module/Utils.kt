package com.taltator.addapptr.internal.module

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * For example, 50 dp at density 2.625 is 131.25 and rounds to 131 px.
 */
object Utils {
    /** dp to px with the context's density (the system's without a context). */
    fun convertDpToPixel(context: Context?, dp: Int) =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density).roundToInt()
}
