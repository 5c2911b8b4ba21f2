package analytics.events

/**
 * An analytics event (also named analytics.Event).
 */
class Event(
    var eventType: String,
    var eventProperties: MutableMap<String, Any?>? = null,
    var userId: String? = null,
    var deviceId: String? = null,
    var sessionId: Long? = null
)
