/*
 * Base for countdown labels on fullscreen ads. It styles itself as white centred text on a filled
 * shape chosen by the subclass, and subclasses decide only how the seconds are worded.
 */
package com.melnoto.sdk.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import mraid.DensityUtils

/**
 * The countdown on a fullscreen ad: onProgress(elapsed, total), both in ms, shows the whole
 * seconds left in the view's own label.
 */
abstract class ProgressListener(context: Context, shape: Int) : TextView(context) {
    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        background = GradientDrawable().apply {
            this.shape = shape
            cornerRadius = DensityUtils.dpToPx(8f, context)
            setColor(0x99000000.toInt())
        }
    }

    fun onProgress(progress: Long, total: Long) {
        // This rounds up: a total of 15000 with progress 4200 leaves 10800 ms, which is shown as
        // 11. Progress past the total clamps to 0.
        text = label(((total - progress).coerceAtLeast(0) + 999) / 1000)
    }

    abstract fun label(secondsLeft: Long): String
}
