package com.melnoto.sdk.views

import android.content.Context
import android.graphics.drawable.GradientDrawable

/** The seconds left, spelt out, on a dark rounded bar. */
class WideButtonView(context: Context) : ProgressListener(context, GradientDrawable.RECTANGLE) {
    init {
        val padding = (resources.displayMetrics.density * 12).toInt()
        setPadding(padding, 0, padding, 0)
    }

    override fun label(secondsLeft: Long) = "$secondsLeft sec"
}
