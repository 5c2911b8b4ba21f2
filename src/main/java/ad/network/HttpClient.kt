/*
 * Runs plain GET requests on the shared background executor and reports the body or the failure
 * through a callback, so callers never block. send does the network work. loadUrl wraps it and
 * adapts ResultCallback to a LoadListener, turning a failure into an ErrorInfo built from the
 * exception's text.
 */
package ad.network

import ad.tracking.BackgroundExecutor
import ad.tracking.LoadListener
import android.content.Context
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import vast.tracking.ErrorInfo

/** Sends GET requests in the background; the answer's body, or the failure, goes to the callback. */
object HttpClient {
    /**
     * Used for both connect and read, so a stalled server fails after 15 seconds in either phase.
     */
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
                // Statuses of 400 and up become an IOException, so they reach onFailure like any
                // network error.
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

    /** send for a resource: the body goes to listener.onSuccess, a failure to listener.onError. */
    fun loadUrl(
        context: Context?,
        url: String?,
        headers: Map<String, String>?,
        followRedirects: Boolean,
        useCaches: Boolean,
        listener: LoadListener
    ) {
        send(context, url, headers, followRedirects, useCaches, object : ResultCallback {
            override fun onSuccess(value: String?) = listener.onSuccess(value)

            // onProgress is never called on this path.
            override fun onFailure(t: Throwable?) = listener.onError(ErrorInfo(t?.toString()))
        })
    }
}
