/*
 * Maps each level to an android.util.Log priority; NOTICE prints as a warning.
 */
package logging

import android.util.Log

/** Level of a channel-based log line (also named aj.LogLevel), with the platform log priority it is written at. */
enum class LogLevel(val priority: Int) {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    NOTICE(Log.WARN)
}
