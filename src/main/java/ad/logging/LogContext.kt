/*
 * A one-method interface naming a log line's source, plus an alias for the shared logger.
 */
package ad.logging

/** Names the place a log line comes from. */
fun interface LogContext {
    fun tag(): String
}

typealias Logger = logging.Logger
