/*
 * Sends an error code to the ad's error URL and reports only the sends that fail; successful
 * answers are ignored.
 */
package sb

import ad.network.HttpClient
import ad.network.ResultCallback
import ja.RemoteLogger
import wa.VastErrorCode

/**
 * Tracks an ad's errors to the error URL the ad gave.
 */
interface EventTracker {
    fun onError(code: VastErrorCode, trackingId: String?, errorUrl: String)
}

/**
 * Calls the error URL in the background through the shared HttpClient, with its [ERRORCODE] macro
 * replaced by the code; a call that fails is reported to the remote logger.
 */
class EventTrackerImpl(private val remoteLogger: RemoteLogger) : EventTracker {

    override fun onError(code: VastErrorCode, trackingId: String?, errorUrl: String) {
        // Replaces every occurrence of the macro with the numeric code, so code 303 turns
        // e?c=[ERRORCODE] into e?c=303. A URL without the macro is called unchanged.
        val url = errorUrl.replace("[ERRORCODE]", code.code.toString())
        HttpClient.send(null, url, null, true, false, object : ResultCallback {
            override fun onSuccess(value: String?) = Unit

            override fun onFailure(t: Throwable?) {
                remoteLogger.logOther(Exception("Error tracking of $trackingId failed", t))
            }
        })
    }
}
