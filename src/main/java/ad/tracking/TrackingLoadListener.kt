package ad.tracking

import ad.errors.ErrorCode
import ad.logging.Logger
import android.util.Log
import vast.tracking.ErrorInfo
import vast.tracking.EndCardResource
import java.util.Locale

class TrackingLoadListener(val owner: TrackingRequest, val resource: EndCardResource) : LoadListener  {

    override fun onSuccess(result: String?) {
        owner.adContext!!.onResourceLoaded(owner.tag, resource, result)
    }

    override fun onError(info: ErrorInfo) {
        ErrorLog.logError(ErrorCode.COMPANION)
        // Each failure uses one retry. With retries at 2, the second and third failures reload,
        // and the third reports a null resource and result to the owner.
        owner.retries -= 1
        if (owner.retries < 0) {
            owner.adContext!!.onResourceLoaded(owner.tag, null, null)
        } else {
            owner.load()
        }
    }

    override fun onProgress(progress: Double) {
        // Progress is a fraction, so 0.5 logs "Loaded: 50.00%". Locale.US keeps the dot as the
        // decimal point.
        val message = String.format(Locale.US, "Loaded: %.2f%%", progress * 100)
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.log(Log.DEBUG, Logger.buildMessage(owner.logContext, message))
        }
    }
}
