/*
 * Base for banner adapters: load fills the adapter's loadInternal from config, and the adapter
 * exposes the loaded view and, optionally, a size of its own.
 */
package com.taltator.addapptr.internal.ad

import android.app.Activity
import android.view.View
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.CollapsibleBannerOptions

/** A banner adapter: once loaded, [bannerView] is the banner to put on screen. */
abstract class BannerAd : Ad() {
    /** A size other than the placement's: in px when [inPixels], else in dp. */
    class CustomSize(val width: Int, val height: Int, val inPixels: Boolean)

    abstract val bannerView: View?

    open fun getCustomSize(): CustomSize? = null

    protected abstract fun loadInternal(
        activity: Activity,
        adId: String,
        size: BannerSize,
        collapsibleBannerPosition: CollapsibleBannerOptions.CollapsiblePosition?,
        waterfallId: String,
        gpid: String?
    ): Boolean

    /**
     * Takes adId and waterfallId from config and always passes no collapsible position and no
     * gpid; the adapter's Boolean is returned unchanged.
     */
    internal fun load(activity: Activity, size: BannerSize) =
        loadInternal(activity, config.adId, size, null, config.waterfallId, null)
}
