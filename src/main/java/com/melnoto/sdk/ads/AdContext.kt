/*
 * Base activity that ad screens extend. Subclasses receive loaded end-card resources through
 * onResourceLoaded and share the close button fields declared here.
 */
package com.melnoto.sdk.ads

import android.app.Activity
import android.view.View
import com.melnoto.sdk.view.CustomCloseView
import vast.tracking.EndCardResource

/**
 * The ad screen (also named com.melnoto.sdk.base.AdContext): it receives the resources loaded for
 * it, is the context requests run in, and holds the screen's close button and what a click on it does.
 */
abstract class AdContext : Activity() {
    /**
     * JvmField exposes these fields to Java as plain fields, and subclasses may reach them under
     * other names through delegation.
     */
    @JvmField
    var closeButton: CustomCloseView? = null

    @JvmField
    var onCloseListener: View.OnClickListener? = null

    /** Set once the close button has been shown. */
    @JvmField
    var closeReady = false

    /** resource and content are null when loading failed for good. */
    abstract fun onResourceLoaded(tag: String, resource: EndCardResource?, content: String?)
}
