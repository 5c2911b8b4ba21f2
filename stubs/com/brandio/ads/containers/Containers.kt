// Stand-in for the ad SDK under com.brandio.ads: the containers that bind a served ad into an app's view.
package com.brandio.ads.containers

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brandio.ads.ads.Ad

abstract class Container internal constructor(private val ad: Ad) {
    internal var height = ViewGroup.LayoutParams.WRAP_CONTENT
    internal var offset = 0

    fun bindTo(view: ViewGroup?) = ad.showIn(requireNotNull(view) { "No view to bind to" }, height, offset)

    internal companion object {
        fun adView(context: Context?): ViewGroup = FrameLayout(requireNotNull(context) { "No context for the ad view" })
    }
}

class BannerContainer internal constructor(ad: Ad) : Container(ad) {
    companion object {
        @JvmStatic
        fun getAdView(context: Context?) = adView(context)
    }
}

class InlineContainer internal constructor(ad: Ad) : Container(ad) {
    companion object {
        @JvmStatic
        fun getAdView(context: Context?) = adView(context)
    }
}

class InterscrollerContainer internal constructor(ad: Ad) : Container(ad) {
    fun setInterscrollerHeight(height: Int) {
        this.height = height
    }

    fun setInterscrollerOffset(offset: Int) {
        this.offset = offset
    }

    companion object {
        @JvmStatic
        fun getAdView(context: Context?) = adView(context)
    }
}
