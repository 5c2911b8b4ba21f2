/*
 * Compact countdown label with smaller text and even padding on all sides; for 7 seconds left it
 * shows 7s.
 */
package com.melnoto.sdk.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import mraid.DensityUtils

/** The seconds left in small type on a dark rounded box. */
class CompactButtonView(context: Context) : ProgressListener(context, GradientDrawable.RECTANGLE) {
    init {
        textSize = 12f
        val padding = DensityUtils.dpToPx(6f, context).toInt()
        setPadding(padding, padding, padding, padding)
    }

    override fun label(secondsLeft: Long) = "${secondsLeft}s"
}
