// Stand-in for the ad SDK under net.kidoz (behind the KidozRewardedVideo adapter): started with a publisher id
// and security token.
package net.kidoz.sdk

import android.content.Context

object Kidoz {
    private var publisherId: String? = null

    @JvmStatic
    fun initialize(context: Context, publisherId: String, securityToken: String) {
        this.publisherId = publisherId.takeIf { it.isNotBlank() && securityToken.isNotBlank() }
    }

    @JvmStatic
    fun isInitialised() = publisherId != null
}

class KidozError(val message: String)
