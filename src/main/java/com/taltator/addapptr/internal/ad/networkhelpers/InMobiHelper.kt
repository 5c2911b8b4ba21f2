/*
 * Starts the network's SDK and sets its interests from the user's keywords; an init failure is
 * only logged at WARN level, so callers check isInitialised.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import android.util.Log
import com.inmobi.sdk.InMobiSdk
import com.taltator.addapptr.internal.ad.TargetingInformation
import com.taltator.addapptr.internal.module.Logger

object InMobiHelper {
    /** Starts the network's SDK with the account id, unless it already runs. */
    fun initInMobiSDK(activity: Activity, accountId: String) {
        if (InMobiSdk.isSDKInitialized()) return
        InMobiSdk.init(activity, accountId) { error ->
            if (error != null && Logger.isLoggable(Log.WARN)) {
                Logger.log(Log.WARN, Logger.formatMessage(this, "SDK init failed: ${error.message}"))
            }
        }
    }

    fun isInitialised() = InMobiSdk.isSDKInitialized()

    /** The user's keywords become the SDK's interests, comma-joined. */
    fun prepareUserTargeting(targetingInformation: TargetingInformation?) {
        // For example, keywords ["sports", "news"] become "sports,news"; without targeting, user
        // targeting or keywords, nothing is set.
        targetingInformation?.userTargeting?.keywords?.let { InMobiSdk.setInterests(it.joinToString(",")) }
    }
}
