package ad.tracking

import ad.logging.LogContext
import ad.network.HttpClient
import ad.network.ResultCallback
import com.melnoto.sdk.ads.AdContext
import vast.tracking.EndCardResource
import vast.tracking.ErrorInfo

/**
 * Loads resource's content for adContext under tag; TrackingLoadListener hands the result on and
 * calls load again while retries last.
 */
class TrackingRequest(
    val adContext: AdContext?,
    val tag: String,
    val resource: EndCardResource,
    var retries: Int = 2
) : ResultCallback {
    val logContext = LogContext { tag }

    private val listener = TrackingLoadListener(this, resource)

    fun load() {
        HttpClient.send(adContext, resource.content, null, true, false, this)
    }

    override fun onSuccess(value: String?) {
        listener.onSuccess(value)
    }

    override fun onFailure(t: Throwable?) {
        listener.onError(ErrorInfo(t?.toString()))
    }
}
