// Stand-in for the ad SDK under com.brandio.ads: placements, which serve ads and give the container for each.
package com.brandio.ads.placements

import com.brandio.ads.Controller
import com.brandio.ads.ads.Ad
import com.brandio.ads.containers.BannerContainer
import com.brandio.ads.containers.Container
import com.brandio.ads.containers.InlineContainer
import com.brandio.ads.containers.InterscrollerContainer
import com.brandio.ads.exceptions.DioSdkException
import com.brandio.ads.request.AdRequestBuilder

abstract class Placement internal constructor(val id: String, private val demand: Controller.Demand) {
    private val ads = mutableMapOf<String, Ad>()

    fun newAdRequestBuilder() = AdRequestBuilder(this)

    internal fun serve(keywords: List<String>) =
        Ad(id, "$id-${++served}", demand, keywords).also { ads[it.requestId] = it }

    /** The container for the ad of that request. */
    fun getContainer(requestId: String?): Container =
        container(ads[requestId] ?: throw DioSdkException("No ad for request $requestId"))

    internal abstract fun container(ad: Ad): Container

    private companion object {
        var served = 0
    }
}

class BannerPlacement internal constructor(id: String, demand: Controller.Demand) : Placement(id, demand) {
    override fun container(ad: Ad) = BannerContainer(ad)
}

class MediumRectanglePlacement internal constructor(id: String, demand: Controller.Demand) : Placement(id, demand) {
    override fun container(ad: Ad) = BannerContainer(ad)
}

class InlinePlacement internal constructor(id: String, demand: Controller.Demand) : Placement(id, demand) {
    override fun container(ad: Ad) = InlineContainer(ad)
}

class InterscrollerPlacement internal constructor(id: String, demand: Controller.Demand) : Placement(id, demand) {
    private var reveal = true

    fun setReveal(reveal: Boolean) {
        this.reveal = reveal
    }

    override fun container(ad: Ad) = InterscrollerContainer(ad)
}
