package com.callara.displaysdk.model

/**
 * The assets of a native ad, read from the ad's content. Each getter gives null when the ad has
 * no such asset.
 */
class SASNativeAdAssets(
    private val advertiser: String?,
    private val body: String?,
    private val callToAction: String?,
    private val iconImage: ViewAsset?,
    private val coverImage: ViewAsset?,
    private val rating: Double?,
    private val title: String?,
) {
    /** An image of the ad: its address and its size in pixels. */
    data class ViewAsset(val url: String, val width: Int, val height: Int)

    /** The advertiser's name. */
    fun a(): String? = advertiser

    /** The body text. */
    fun b(): String? = body

    /** The call-to-action text. */
    fun c(): String? = callToAction

    /** The icon image. */
    fun d(): ViewAsset? = iconImage

    /** The cover image. */
    fun e(): ViewAsset? = coverImage

    /** The rating, 0 to 5. */
    fun f(): Double? = rating

    /** The title. */
    fun g(): String? = title
}
