/*
 * Countdown label on a wide rounded background, worded like 9 sec.
 */
package com.melnoto.sdk.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import mraid.DensityUtils

/** The seconds left, spelt out, on a dark rounded bar. */
class WideButtonView(context: Context) : ProgressListener(context, GradientDrawable.RECTANGLE) {
    init {
        val padding = DensityUtils.dpToPx(12f, context).toInt()
        // The padding is horizontal only, so the bar widens without getting taller.
        setPadding(padding, 0, padding, 0)
    }

    override fun label(secondsLeft: Long) = "$secondsLeft sec"
}
