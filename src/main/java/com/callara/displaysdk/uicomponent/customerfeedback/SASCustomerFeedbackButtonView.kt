/*
 * Draws a small white-on-dark button whose size follows the screen density.
 */
package com.callara.displaysdk.uicomponent.customerfeedback

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

/**
 * The small "i" button laid over an ad that opens the customer feedback page.
 */
class SASCustomerFeedbackButtonView(context: Context) : TextView(context) {
    init {
        text = "i"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        // Alpha 160 of 255 leaves the black background about 63% opaque.
        setBackgroundColor(Color.argb(160, 0, 0, 0))
        contentDescription = "Ad feedback"
        // 24 dp in pixels, truncated: at density 2.75 this is 66.
        val size = (24 * resources.displayMetrics.density).toInt()
        minWidth = size
        minHeight = size
    }
}
