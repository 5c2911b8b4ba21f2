/*
 * Banner placement that keeps one banner in its own frame. Each loaded banner replaces and unloads
 * the previous one and schedules the next load, so banners rotate every interval while auto-reload
 * is on.
 */
package com.taltator.addapptr

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.module.Utils

/** A banner placement whose view shows the last loaded banner; a new one is loaded every interval. */
class StickyBannerPlacement internal constructor(name: String, private val size: BannerPlacementSize) : Placement(name) {
    override val format get() = "banner"
    override val sizeName get() = size.bannerSize.name
    override var loadedAd: BannerAd? = null
        private set
    override val reloadsWhileLoaded get() = true
    /**
     * Created on first use from AATKit.context, so AATKit.init must have run by then, and the same
     * frame is returned every time.
     */
    private val view by lazy { FrameLayout(AATKit.context!!) }

    fun getPlacementView(): View = view

    override fun startLoad(ad: Ad, activity: Activity): Boolean {
        if (ad !is BannerAd) {
            onAdFailedToLoad(ad, "${ad.javaClass.name} is not a banner adapter")
            return false
        }
        return ad.load(activity, size.bannerSize)
    }

    override fun onLoaded(ad: Ad) {
        ad as BannerAd
        loadedAd?.unload()
        view.removeAllViews()
        loadedAd = ad
        ad.bannerView?.let { banner ->
            val custom = ad.getCustomSize()
            // A custom size from the adapter takes precedence and is converted from dp unless
            // given in pixels. Otherwise the placement's dp size is used, with each dimension
            // falling back on its own.
            val width = custom?.let { if (it.inPixels) it.width else Utils.convertDpToPixel(view.context, it.width) }
            val height = custom?.let { if (it.inPixels) it.height else Utils.convertDpToPixel(view.context, it.height) }
            (banner.parent as? FrameLayout)?.removeView(banner)
            view.addView(
                banner,
                FrameLayout.LayoutParams(
                    width ?: Utils.convertDpToPixel(view.context, size.width),
                    height ?: Utils.convertDpToPixel(view.context, size.height)
                )
            )
        }
        scheduleReload()
    }
}
