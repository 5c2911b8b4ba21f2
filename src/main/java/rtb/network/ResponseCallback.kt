/*
 * Bridges the HTTP client's callback to the caller's handler, always delivering through the
 * dispatcher.
 */
package rtb.network

import ad.network.ResultCallback
import app.request.AdRequest

/**
 * Turns the HTTP outcome of request into a RequestResult and hands it to handler through
 * dispatcher. An empty answer (no bid) is an error.
 */
class ResponseCallback(
    val dispatcher: RequestQueue,
    val handler: (RequestResult) -> Unit,
    val request: AdRequest
) : ResultCallback {

    override fun onSuccess(value: String?) {
        // Null and empty both become a no-bid error, so handlers never get an empty success value.
        deliver(if (value.isNullOrEmpty()) ErrorResult(RequestError("no bid")) else SuccessResult(value))
    }

    override fun onFailure(t: Throwable?) {
        // The error text is the throwable's toString; a null throwable reads as null.
        deliver(ErrorResult(RequestError(t.toString())))
    }

    private fun deliver(result: RequestResult) {
        dispatcher.post { handler(result) }
    }
}
