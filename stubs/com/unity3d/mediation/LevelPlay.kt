// Stand-in for the ad SDK under com.unity3d.mediation (behind the IronSourceRewardedVideo adapter): started with
// an app key, on the main thread.
package com.unity3d.mediation

import android.content.Context
import android.os.Handler
import android.os.Looper

object LevelPlay {
    internal var initRequest: LevelPlayInitRequest? = null

    @JvmStatic
    fun init(context: Context, initRequest: LevelPlayInitRequest, listener: LevelPlayInitListener) {
        // Init finishes on the next main-thread turn with no network call, where the real SDK
        // first fetches its configuration from a server.
        Handler(Looper.getMainLooper()).post {
            if (initRequest.appKey.isBlank()) {
                listener.onInitFailed(LevelPlayInitError("App key is empty"))
            } else {
                this.initRequest = initRequest
                listener.onInitSuccess(LevelPlayConfiguration())
            }
        }
    }
}

class LevelPlayInitRequest private constructor(val appKey: String, val userId: String?) {
    class Builder(private val appKey: String) {
        private var userId: String? = null

        fun withUserId(userId: String) = apply { this.userId = userId }

        fun build() = LevelPlayInitRequest(appKey, userId)
    }
}

interface LevelPlayInitListener {
    fun onInitFailed(error: LevelPlayInitError)
    fun onInitSuccess(configuration: LevelPlayConfiguration)
}

class LevelPlayConfiguration internal constructor()

class LevelPlayInitError(val errorMessage: String)

class LevelPlayAdError(val errorMessage: String)

class LevelPlayAdInfo(val revenue: Double)
