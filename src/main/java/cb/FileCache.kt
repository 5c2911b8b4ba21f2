/*
 * Fetches the text body of a URL on the IO dispatcher, with one timeout value used for both
 * connect and read.
 */
package cb

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads what the SDK fetches from the ad server (also download.AdDownloader and
 * cache.CacheManager).
 */
class FileCache(@Suppress("UNUSED_PARAMETER") context: Context) {

    /** The body of [url]; an unreachable server or an error status throws [IOException]. */
    suspend fun download(url: String, timeoutMillis: Long): String = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // The millisecond timeout is narrowed to Int and applies to connect and to read
            // separately.
            connection.connectTimeout = timeoutMillis.toInt()
            connection.readTimeout = timeoutMillis.toInt()
            val status = connection.responseCode
            // Only 2xx passes; a 304, for example, also throws.
            if (status !in 200..299) throw IOException("$url answered $status")
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
