/*
 * Settings the mediation SDK is started with, plus holders for per-network options. init copies
 * consent and network options into their helpers once, while rulesUrl is read from the
 * configuration at every rule request.
 */
package com.taltator.addapptr

import android.app.Application

/** What AATKit.init starts the SDK with. */
class AATKitConfiguration(val application: Application) {
    var useDebugShake = true
    var consent: ManagedConsent? = null
    var adNetworkOptions: AATKitAdNetworkOptions? = null

    /** The mediation server's rules address, taken from the system property [RULES_URL_PROPERTY]. */
    var rulesUrl: String? = System.getProperty(RULES_URL_PROPERTY)

    companion object {
        const val RULES_URL_PROPERTY = "com.taltator.addapptr.rulesUrl"
    }
}

/** Per-network options. */
class AATKitAdNetworkOptions {
    var metaBiddingOptions: MetaBiddingOptions? = null
    var displayIOBanner: DisplayIOBannerOptions? = null

    /** Interscroller height in dp (400 when unset) and its top offset in px. */
    class DisplayIOBannerOptions(val interscrollerHeight: Int? = null, val interscrollerTopOffset: Float? = null)
}

class MetaBiddingOptions(val appId: String)
