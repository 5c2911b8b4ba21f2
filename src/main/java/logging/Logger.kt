/*
 * Writes SDK log lines to the platform log, mostly under one fixed tag at debug priority; the
 * channel form instead uses the caller's tag and its level's priority.
 */
package logging

import ad.logging.LogContext
import android.util.Log
import layout.AdLayoutManager

/**
 * The SDKs' logger (also named ad.logging.Logger and aj.Logger): writes to the platform log.
 */
object Logger {
    private const val TAG = "Logger2"

    /**
     * Uses the platform's per-tag check, so the result depends on the level the device sets for
     * this tag.
     */
    fun isLoggable(priority: Int): Boolean = Log.isLoggable(TAG, priority)

    fun log(priority: Int, message: String) {
        Log.println(priority, TAG, message)
    }

    fun buildMessage(context: LogContext, message: String): String = "[${context.tag()}] $message"

    /** The SDK's configured log level; lines for debugging only (such as page console output) need DEBUG. */
    var level = LogLevel.INFO

    /** The same line as buildMessage. */
    fun format(context: LogContext, message: String): String = buildMessage(context, message)

    fun log(message: String) = log(Log.DEBUG, message)

    /**
     * The lambda acts as the LogContext whose tag() is the given tag, so log("Ad", "x") prints
     * "[Ad] x".
     */
    fun log(tag: String, message: String) = log(Log.DEBUG, buildMessage({ tag }, message))

    /** The scroll-effects SDK's form: one line under the caller's tag, naming the channel and the method. */
    fun log(channel: LogChannel, tag: String, message: String, level: LogLevel, method: String, adLayoutManager: AdLayoutManager?) {
        Log.println(level.priority, tag, "[$channel] $method: $message")
    }
}
