package com.callara.displaysdk.model

/**
 * The assets of a native ad, read from the ad's content. Each is null when the ad has no such
 * asset.
 *
 * @property advertiser the advertiser's name
 * @property body the body text
 * @property callToAction the call-to-action text
 * @property iconImage the icon image
 * @property coverImage the cover image
 * @property rating the rating, 0 to 5
 * @property title the title
 */
class SASNativeAdAssets(
    val advertiser: String?,
    val body: String?,
    val callToAction: String?,
    val iconImage: ViewAsset?,
    val coverImage: ViewAsset?,
    val rating: Double?,
    val title: String?,
) {
    /** An image of the ad: its address and its size in pixels. */
    data class ViewAsset(val url: String, val width: Int, val height: Int)
}
