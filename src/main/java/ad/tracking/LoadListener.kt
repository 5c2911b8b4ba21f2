/*
 * Callbacks for one resource load: its body, an error, or progress.
 */
package ad.tracking

import vast.tracking.ErrorInfo

/** Follows the load of one resource. */
interface LoadListener {
    fun onSuccess(result: String?)

    fun onError(info: ErrorInfo)

    /** progress is a fraction, 0 to 1. */
    fun onProgress(progress: Double)
}
