/*
 * Prepares the network's SDK for an ad: splits the ad id, starts the SDK's controller when it is
 * not yet running and passes on the placement id, and copies the user's keywords into an ad
 * request.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import com.brandio.ads.Controller
import com.brandio.ads.exceptions.DIOError
import com.brandio.ads.listeners.SdkInitListener
import com.brandio.ads.request.AdRequestBuilder
import com.taltator.addapptr.internal.ad.TargetingInformation
import com.taltator.addapptr.internal.module.ActionResult

object DisplayIoHelper {
    /** adId is "appId:placementId": starts the network's SDK with the app id (once), then gives the placement id. */
    fun initializeAndExtractPlacementId(activity: Activity, adId: String, callback: (ActionResult<String>) -> Unit) {
        val parts = adId.split(":")
        // Needs exactly two non-empty parts: "app:place" passes, while "app:" or "a:b:c" gives an
        // Error and starts nothing.
        if (parts.size != 2 || parts.any { it.isEmpty() }) {
            callback(ActionResult.Error("Invalid adId: $adId"))
            return
        }
        val controller = Controller.getInstance()
        // When the SDK is already running, the callback runs at once and synchronously; otherwise
        // it runs from the SDK's init listener.
        if (controller.isInitialized) {
            callback(ActionResult.Success(parts[1]))
            return
        }
        controller.init(activity, parts[0], object : SdkInitListener {
            override fun onInit() = callback(ActionResult.Success(parts[1]))

            override fun onInitError(error: DIOError) = callback(ActionResult.Error("SDK init failed: ${error.message}"))
        })
    }

    fun setupTargeting(builder: AdRequestBuilder, targetingInformation: TargetingInformation?) {
        targetingInformation?.userTargeting?.keywords?.let { builder.setKeywords(it) }
    }
}
