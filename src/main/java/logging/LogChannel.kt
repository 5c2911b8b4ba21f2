/*
 * The single channel value, passed to Logger's channel form and printed in brackets in the line.
 */
package logging

/** Where a channel-based log line is meant to go (also named aj.LogChannel). */
enum class LogChannel {
    REMOTE_LOGGING
}
