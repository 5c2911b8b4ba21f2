package ja

import errors.ResourceException

/**
 * Receives the SDK's error reports.
 */
interface RemoteLogger {
    /** A resource of the ad (content, file) could not be had. */
    fun logResource(e: ResourceException)

    /** Any other failure. */
    fun logOther(e: Exception)
}
