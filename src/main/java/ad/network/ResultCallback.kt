/*
 * A callback pair for HttpClient.send: the response body, or the exception.
 */
package ad.network

/** The outcome of an HttpClient request, on the thread that ran it. */
interface ResultCallback {
    fun onSuccess(value: String?)

    fun onFailure(t: Throwable?)
}
