package model

/** A VAST tracking URL for event, due once playback is past offsetMs. */
class TrackingEvent(@JvmField val event: String?, @JvmField val url: String?, @JvmField val offsetMs: Int)
