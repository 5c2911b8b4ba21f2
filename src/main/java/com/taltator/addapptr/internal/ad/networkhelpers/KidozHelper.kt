/*
 * Starts the network's SDK from the two parts of the ad id and reports success only when the SDK
 * says it is initialised right after the call.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import com.taltator.addapptr.internal.module.ActionResult
import net.kidoz.sdk.Kidoz

object KidozHelper {
    /** adId is "publisherId:securityToken": starts the network's SDK with them. */
    fun initialize(activity: Activity, adId: String): ActionResult<Unit> {
        val parts = adId.split(":")
        if (parts.size != 2) return ActionResult.Error("Invalid adId: $adId")
        Kidoz.initialize(activity, parts[0], parts[1])
        return if (Kidoz.isInitialised()) ActionResult.Success(Unit) else ActionResult.Error("SDK did not start with $adId")
    }
}
