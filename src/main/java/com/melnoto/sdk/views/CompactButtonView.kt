package com.melnoto.sdk.views

import android.content.Context
import android.graphics.drawable.GradientDrawable

/** The seconds left in small type on a dark rounded box. */
class CompactButtonView(context: Context) : ProgressListener(context, GradientDrawable.RECTANGLE) {
    init {
        textSize = 12f
        val padding = (resources.displayMetrics.density * 6).toInt()
        setPadding(padding, padding, padding, padding)
    }

    override fun label(secondsLeft: Long) = "${secondsLeft}s"
}
