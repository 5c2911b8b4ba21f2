/*
 * Requests a rewarded video ad as VIDEO-format bid data with videoType 1, and merges the caller's
 * signals into the params. The request runs at once if ConsentHelper is initialized; otherwise it
 * is queued in ConsentHelper.pendingCallbacks.
 */
package app.request

import com.melnoto.sdk.RTBRewardedVideoRequestConfiguration
import rtb.consent.ConsentHelper
import rtb.model.AdFormat

class RewardedVideoRequester : BidRequestBase() {

    fun requestRewardedVideo(
        configuration: RTBRewardedVideoRequestConfiguration,
        signals: Map<String, Any>,
    ) {
        // Wrapping the request in a lambda lets the same work run now or later from
        // pendingCallbacks.
        val callback = {
            doRequestRewardedVideo(configuration, signals)
        }
        // Run now when ready, otherwise queue until initialization completes
        synchronized(ConsentHelper) {
            // The flag check and the add share the lock on ConsentHelper.
            if (ConsentHelper.isInitialized) {
                callback()
            } else {
                ConsentHelper.pendingCallbacks.add(callback)
            }
        }
    }

    private fun doRequestRewardedVideo(
        configuration: RTBRewardedVideoRequestConfiguration,
        signals: Map<String, Any>
    ) {
        val request = createBidRequest(configuration, AdFormat.VIDEO).apply {
            // This is set before buildParams is called below.
            this.videoType = 1
        }

        val adRequest = AdRequest().apply {
            this.params = request.buildParams()

            // An empty map leaves the params untouched; otherwise any entry whose key is already
            // present overwrites the built value.
            if (signals.isNotEmpty()) {
                this.params.putAll(signals)
            }
        }

        sendRequest(adRequest)
    }
}
