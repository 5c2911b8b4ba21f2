// Stand-in for the ad SDK under com.inmobi (behind the InMobiRewardedVideo adapter): started with an account id;
// keeps the location and interests it is given.
package com.inmobi.sdk

import android.content.Context
import android.location.Location

object InMobiSdk {
    private var accountId: String? = null
    var location: Location? = null
        private set
    var interests: String? = null
        private set

    /**
     * The real InMobiSdk.init also takes a consent JSONObject before the listener; this one takes
     * no consent argument.
     */
    @JvmStatic
    fun init(context: Context, accountId: String, listener: SdkInitializationListener) {
        if (accountId.isBlank()) {
            listener.onInitializationComplete(Error("Account id is empty"))
        } else {
            this.accountId = accountId
            listener.onInitializationComplete(null)
        }
    }

    @JvmStatic
    fun isSDKInitialized() = accountId != null

    @JvmStatic
    fun setLocation(location: Location) {
        this.location = location
    }

    @JvmStatic
    fun setInterests(interests: String) {
        this.interests = interests
    }
}

fun interface SdkInitializationListener {
    fun onInitializationComplete(error: Error?)
}
