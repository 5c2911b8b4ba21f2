/*
 * Countdown label drawn on an oval background, showing only the number, such as 9.
 */
package com.melnoto.sdk.views

import android.content.Context
import android.graphics.drawable.GradientDrawable

/** The seconds left in a dark circle. */
class SquareButtonView(context: Context) : ProgressListener(context, GradientDrawable.OVAL) {
    override fun label(secondsLeft: Long) = "$secondsLeft"
}
