/*
 * Builds the information the app sees about a loaded ad from the ad and its adapter's result.
 */
package com.callara.displaysdk.model

import za.Ad
import za.BaseAd

/**
 * What the app may know of a loaded ad; every field is null before an ad is there.
 */
data class SASAdInfo(
    val insertionId: String?,
    val adNetwork: String?,
    val adapterClassName: String?,
    val price: Double?,
    val currency: String?,
    val extraParameters: Map<String, String>,
) {
    /**
     * The as? casts keep price and currency only when they are a Double and a String; any other
     * value, such as an Int price, becomes null.
     */
    internal companion object {
        /** The information of [ad], loaded by its adapter as [baseAd]. */
        fun of(ad: Ad, baseAd: BaseAd) = SASAdInfo(
            baseAd.insertionId,
            ad.adNetwork(),
            baseAd.adapterClassName,
            ad.price as? Double,
            ad.currency as? String,
            ad.extraParameters()
        )
    }
}
