/*
 * Fetches an end card resource's content through HttpClient, following redirects and bypassing
 * caches. The result is routed to one TrackingLoadListener bound to this request.
 */
package ad.tracking

import ad.logging.LogContext
import ad.network.HttpClient
import com.melnoto.sdk.ads.AdContext
import vast.tracking.EndCardResource

/**
 * Loads resource's content for adContext under tag; TrackingLoadListener hands the result on and
 * calls load again while retries last.
 */
class TrackingRequest(
    val adContext: AdContext?,
    val tag: String,
    val resource: EndCardResource,
    var retries: Int = 2
) {
    /**
     * Log lines of this request carry its tag.
     */
    val logContext = LogContext { tag }

    private val listener = TrackingLoadListener(this, resource)

    fun load() {
        HttpClient.loadUrl(adContext, resource.content, null, true, false, listener)
    }
}
