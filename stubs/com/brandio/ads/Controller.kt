// Stand-in for the ad SDK under com.brandio.ads (behind the DisplayIOBanner adapter): an app's placements, each
// serving an ad for every request; its inventory gives a placement's type, price (ecpm) and win-notice URL.
package com.brandio.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.brandio.ads.ads.AdUnitType
import com.brandio.ads.exceptions.DIOError
import com.brandio.ads.exceptions.DioSdkException
import com.brandio.ads.listeners.SdkInitListener
import com.brandio.ads.placements.BannerPlacement
import com.brandio.ads.placements.InlinePlacement
import com.brandio.ads.placements.InterscrollerPlacement
import com.brandio.ads.placements.MediumRectanglePlacement
import com.brandio.ads.placements.Placement

class Controller private constructor() {
    /** A placement's type, price and win-notice URL (which may hold the price macro). */
    class Demand(val type: AdUnitType, val ecpm: Double, val nurl: String? = null)

    /** Placements by id, set by a test's own call; one not listed is a banner placement bidding 0. */
    val inventory = mutableMapOf<String, Demand>()
    var isInitialized = false
        private set

    fun init(context: Context, appId: String, listener: SdkInitListener) {
        Handler(Looper.getMainLooper()).post {
            if (appId.isBlank()) {
                listener.onInitError(DIOError("No app id"))
            } else {
                isInitialized = true
                listener.onInit()
            }
        }
    }

    fun getPlacement(placementId: String): Placement {
        val demand = demand(placementId)
        return create(placementId, demand.type, demand)
    }

    /** The inline or interscroller part of an inline placement. */
    fun getInlineSubPlacement(placementId: String, type: AdUnitType): Placement {
        val demand = demand(placementId)
        if (demand.type != AdUnitType.INLINE && demand.type != AdUnitType.INTERSCROLLER) {
            throw DioSdkException("Placement $placementId is not an inline placement")
        }
        return create(placementId, type, demand)
    }

    private fun demand(placementId: String): Demand {
        if (!isInitialized) throw DioSdkException("SDK not initialized")
        return inventory[placementId] ?: Demand(AdUnitType.BANNER, 0.0)
    }

    private fun create(id: String, type: AdUnitType, demand: Demand) = when (type) {
        AdUnitType.BANNER -> BannerPlacement(id, demand)
        AdUnitType.MEDIUMRECTANGLE -> MediumRectanglePlacement(id, demand)
        AdUnitType.INLINE -> InlinePlacement(id, demand)
        AdUnitType.INTERSCROLLER -> InterscrollerPlacement(id, demand)
    }

    companion object {
        private val instance = Controller()

        @JvmStatic
        fun getInstance() = instance
    }
}
