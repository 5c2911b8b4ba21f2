/*
 * Shared public types of the mediation SDK: banner sizes, reward and consent values, and the
 * networks that can be detected at runtime.
 */
package com.taltator.addapptr

/** The sizes a sticky banner placement is created with, in dp, and the banner size its adapters load. */
enum class BannerPlacementSize(val bannerSize: BannerSize, val width: Int, val height: Int) {
    /**
     * width and height are the fallback layout size in dp, used when an adapter gives no custom
     * size.
     */
    Banner320x53(BannerSize.Banner320x53, 320, 53),
    Banner768x90(BannerSize.Banner768x90, 768, 90)
}

/** The banner sizes an adapter is asked for. */
enum class BannerSize { Banner320x53, Banner320x50, Banner300x250, Banner768x90, MultipleSizes }

class CollapsibleBannerOptions {
    enum class CollapsiblePosition
}

/** The currencies of a loaded ad's price. */
interface PriceInfo {
    enum class Currency { USD }
}

/** What a user earned by watching a rewarded ad. */
data class AATKitReward(val name: String?, val value: String?)

/** Networks with an adapter here; available when their SDK is part of the app. */
enum class AdNetwork(private val sdkClass: String) {
    DISPLAYIO("com.brandio.ads.Controller"),
    INMOBI("com.inmobi.sdk.InMobiSdk"),
    IRONSOURCE("com.unity3d.mediation.LevelPlay"),
    KIDOZ("net.kidoz.sdk.Kidoz");

    /**
     * Class.forName succeeds only when the network's SDK class is on the classpath, so a network
     * whose class cannot be found counts as unavailable.
     */
    internal fun isAvailable() = try {
        Class.forName(sdkClass)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}

/** Consent for a network outside the IAB framework. */
enum class NonIABConsent { OBTAINED, WITHHELD }
