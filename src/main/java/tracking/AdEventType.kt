/*
 * Holds two events only; events.AdEventType is an alias of this same enum.
 */
package tracking

/** What a rewarded VAST ad reports to its listener and tracker (also named events.AdEventType). */
enum class AdEventType {
    OPEN,
    VIDEO_FINISH
}
