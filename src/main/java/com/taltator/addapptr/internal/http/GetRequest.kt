/*
 * Runs one GET when constructed and hands the outcome to the callback on the main thread, whatever
 * thread the client answers on.
 */
package com.taltator.addapptr.internal.http

import ad.network.HttpClient
import ad.network.ResultCallback
import android.os.Handler
import android.os.Looper
import com.taltator.addapptr.internal.module.ActionResult

/** Sends a GET to [url] through the shared HttpClient as soon as it is made; [callback] gets the body, or the failure, on the main thread. */
class GetRequest(url: String, headers: Map<String, String>?, callback: ((ActionResult<String>) -> Unit)?) {
    init {
        HttpClient.send(null, url, headers, true, false, object : ResultCallback {
            // A null body reaches the callback as an empty Success.
            override fun onSuccess(value: String?) = answer(ActionResult.Success(value.orEmpty()))

            // A null throwable gives the message "null".
            override fun onFailure(t: Throwable?) = answer(ActionResult.Error(t.toString()))

            private fun answer(result: ActionResult<String>) {
                // With no callback, the result is dropped.
                callback?.let { Handler(Looper.getMainLooper()).post { it(result) } }
            }
        })
    }
}
