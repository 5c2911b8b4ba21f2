/*
 * Holds the settings a bid request is built from, with one configuration class per ad format. Each
 * class fixes only the placement and the bundle when it is constructed. Everything else is
 * optional, is set afterwards through the mutable properties and stays null when unused.
 */
package com.melnoto.sdk

/** What every bid request carries: the placement, the app and the optional targeting. */
abstract class RTBAbstractRequestConfiguration(val placementId: Long, val bundleId: String) {
    /**
     * Stays null until set, and no range or sign check is applied here.
     */
    var bidFloor: Float? = null
    var sellerId: String? = null
    var userTargeting: RTBUserTargeting? = null
    var gpid: String? = null
}

class RTBBannerRequestConfiguration(placementId: Long, bundleId: String) :
    RTBAbstractRequestConfiguration(placementId, bundleId)

class RTBFullscreenRequestConfiguration(placementId: Long, bundleId: String) :
    RTBAbstractRequestConfiguration(placementId, bundleId)

class RTBNativeAdRequestConfiguration(placementId: Long, bundleId: String) :
    RTBAbstractRequestConfiguration(placementId, bundleId)

class RTBHybridNativeAdRequestConfiguration(placementId: Long, bundleId: String) :
    RTBAbstractRequestConfiguration(placementId, bundleId)

class RTBRewardedVideoRequestConfiguration(placementId: Long, bundleId: String) :
    RTBAbstractRequestConfiguration(placementId, bundleId)

/**
 * Width and height are plain integers, and no unit or range is enforced.
 */
class RTBBannerSize(val width: Int, val height: Int)

class RTBUserTargeting(
    val keywords: List<String>? = null,
    val gender: RTBGender? = null,
    val yearOfBirth: Int? = null,
    val userID: String? = null,
    val utiqAdtechpass: String? = null
)

/**
 * value is the one-letter code carried for each gender.
 */
enum class RTBGender(val value: String) {
    MALE("M"), FEMALE("F"), OTHER("O")
}
