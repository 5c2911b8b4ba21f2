package com.taltator.addapptr.internal.http

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Sends a GET to [url] off the main thread as soon as it is created; [callback] gets the status code and body on
 * the main thread (code -1 and the error when the request failed).
 */
class GetRequest(url: String, headers: Map<String, String>?, callback: ((code: Int, body: String?) -> Unit)?) {
    init {
        executor.execute {
            val (code, body) = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                try {
                    val code = connection.responseCode
                    val stream = if (code < 400) connection.inputStream else connection.errorStream
                    code to stream?.bufferedReader()?.use { it.readText() }
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                -1 to e.toString()
            }
            callback?.let { Handler(Looper.getMainLooper()).post { it(code, body) } }
        }
    }

    private companion object {
        val executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
    }
}
