package sb

import ja.RemoteLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import wa.VastErrorCode
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Tracks an ad's errors to the error URL the ad gave.
 */
interface EventTracker {
    fun onError(code: VastErrorCode, trackingId: String?, errorUrl: String)
}

/**
 * Calls the error URL in the background, with its [ERRORCODE] macro replaced by the code; a call
 * that fails is reported to the remote logger.
 */
class EventTrackerImpl(private val remoteLogger: RemoteLogger) : EventTracker {

    override fun onError(code: VastErrorCode, trackingId: String?, errorUrl: String) {
        val url = errorUrl.replace("[ERRORCODE]", code.code.toString())
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = TIMEOUT
                    connection.readTimeout = TIMEOUT
                    if (connection.responseCode >= 400) {
                        throw IOException("Error tracking of $trackingId answered ${connection.responseCode}")
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                remoteLogger.logOther(e)
            }
        }
    }

    private companion object {
        const val TIMEOUT = 10_000
    }
}
