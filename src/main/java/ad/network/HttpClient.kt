package ad.network

import ad.tracking.BackgroundExecutor
import android.content.Context
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Sends GET requests in the background; the answer's body, or the failure, goes to the callback. */
object HttpClient {
    private const val TIMEOUT_MS = 15000

    fun send(
        context: Context?,
        url: String?,
        headers: Map<String, String>?,
        followRedirects: Boolean,
        useCaches: Boolean,
        callback: ResultCallback?
    ) {
        BackgroundExecutor.executor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.instanceFollowRedirects = followRedirects
                connection.useCaches = useCaches
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                val code = connection.responseCode
                if (code >= 400) {
                    connection.disconnect()
                    throw IOException("HTTP $code for $url")
                }
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                callback?.onSuccess(body)
            } catch (e: Exception) {
                callback?.onFailure(e)
            }
        }
    }
}
