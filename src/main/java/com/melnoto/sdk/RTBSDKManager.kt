/*
 * Starts the bidding SDK and holds the regulation flags. initialize stores the application context
 * for location lookups, marks consent handling ready and then runs the requests that were waiting
 * for it.
 */
package com.melnoto.sdk

import ads.rtb.location.LocationProvider
import android.content.Context
import rtb.consent.ConsentHelper

/**
 * Entry point of the bidding SDK: initialisation releases the requests queued in
 * ConsentHelper.pendingCallbacks; the regulation flags feed the tracking macros.
 */
object RTBSDKManager {
    private const val SDK_VERSION = "1.0.0"

    @Volatile
    var gdprApplies = false

    /**
     * Stays null until the app sets it, and isChildDirected passes the null through unchanged.
     */
    @Volatile
    var childDirected: Boolean? = null

    fun initialize(context: Context) {
        LocationProvider.context = context.applicationContext
        // Flag and queue change under the lock the requesters take; the queued requests run after it.
        val pending = synchronized(ConsentHelper) {
            ConsentHelper.isInitialized = true
            // toList takes a copy before clear, so a second initialize finds an empty queue and
            // runs nothing twice.
            ConsentHelper.pendingCallbacks.toList().also { ConsentHelper.pendingCallbacks.clear() }
        }
        pending.forEach { it() }
    }

    fun getSdkVersion(): String = SDK_VERSION

    fun isGDPRApplies(): Boolean = gdprApplies

    fun isChildDirected(): Boolean? = childDirected
}
