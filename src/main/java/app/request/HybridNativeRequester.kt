/*
 * Requests a hybrid native ad using the native flow, but marks the bid data with nativeAdType 1.
 * The request runs at once if ConsentHelper is initialized; otherwise it waits in
 * ConsentHelper.pendingCallbacks.
 */
package app.request

import com.melnoto.sdk.RTBHybridNativeAdRequestConfiguration
import rtb.consent.ConsentHelper
import rtb.model.AdFormat

class HybridNativeRequester : NativeRequester() {
    fun requestHybridNative(
        configuration: RTBHybridNativeAdRequestConfiguration
    ) {
        // Always passes null signals, so no extra params are added.
        val callback = {
            doRequestHybridNative(configuration, null)
        }
        // Run now when ready, otherwise queue until initialization completes
        synchronized(ConsentHelper) {
            // The check and the queueing happen under the lock on ConsentHelper, so the flag
            // cannot change between them for other code that holds the same lock.
            if (ConsentHelper.isInitialized) {
                callback()
            } else {
                ConsentHelper.pendingCallbacks.add(callback)
            }
        }
    }

    private fun doRequestHybridNative(
        configuration: RTBHybridNativeAdRequestConfiguration,
        signals: Map<String, Any>?
    ) {
        val request = createBidRequest(configuration, AdFormat.NATIVE).apply {
            // This is set inside apply, before buildParams runs below.
            this.nativeAdType = 1
        }

        val adRequest = AdRequest().apply {
            this.params = request.buildParams()

            if (!signals.isNullOrEmpty()) {
                this.params.putAll(signals!!)
            }
        }

        sendRequest(adRequest)
    }
}
