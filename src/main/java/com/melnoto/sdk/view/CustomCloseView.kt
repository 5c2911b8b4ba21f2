/*
 * Base frame for ad views that need a close button over their content. The button is created
 * hidden, sized to 50 dp and pinned to the top end corner. Subclasses add their content and switch
 * the button on with setCloseVisible.
 */
package com.melnoto.sdk.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import buttons.CloseButtonFactory
import mraid.DensityUtils

/**
 * An ad view with its own close button in the top end corner, hidden until setCloseVisible(true);
 * an MRAID ad shows its page in webView.
 */
open class CustomCloseView(context: Context) : FrameLayout(context) {
    @JvmField
    var webView: WebView? = null

    @JvmField
    val closeButton = CloseButtonFactory.create(context).apply { visibility = GONE }

    init {
        val size = DensityUtils.dpToPx(50f, context).toInt()
        addView(closeButton, LayoutParams(size, size, Gravity.TOP or Gravity.END))
    }

    fun setCloseVisible(visible: Boolean) {
        closeButton.visibility = if (visible) VISIBLE else GONE
        if (visible) closeButton.bringToFront()
    }

    fun setOnCloseListener(listener: View.OnClickListener?) {
        closeButton.setOnClickListener(listener)
    }

    companion object {
        const val MRAID_LOG_TAG = "MRAID"
    }
}
