/*
 * Splits the ad id into an app key and an ad unit id and builds, but does not send, the SDK's init
 * request, which the caller gets back together with the ad unit.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import com.taltator.addapptr.internal.ad.TargetingInformation
import com.taltator.addapptr.internal.module.ActionResult
import com.unity3d.mediation.LevelPlayInitRequest

object IronSourceHelper {
    class InitData(val levelPlayInitRequest: LevelPlayInitRequest.Builder, val adUnitId: String)

    /** adId is "appKey:adUnitId": the init request for the app key (with the user id, if any) and the ad unit. */
    fun initAndExtractInstanceId(
        activity: Activity,
        adId: String,
        targetingInformation: TargetingInformation?,
        info: String
    ): ActionResult<InitData> {
        val parts = adId.split(":")
        /**
         * "key:unit" gives a builder for "key" and ad unit "unit"; a missing or empty second part,
         * or more than one colon, gives an Error.
         */
        if (parts.size != 2 || parts[1].isEmpty()) return ActionResult.Error("Invalid adId for $info")
        val request = LevelPlayInitRequest.Builder(parts[0])
        targetingInformation?.userTargeting?.userId?.let { request.withUserId(it) }
        return ActionResult.Success(InitData(request, parts[1]))
    }
}
