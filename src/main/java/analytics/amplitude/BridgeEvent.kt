/*
 * An immutable snapshot of an event for the bridge; IDENTIFY is the only bridged type.
 */
package analytics.amplitude

/** What crosses the event bridge: the event's type, properties and IDs. */
data class BridgeEvent(
    val eventType: String,
    val eventProperties: Map<String, Any?>?,
    val userId: String?,
    val deviceId: String?,
    val sessionId: Long?
)

enum class BridgeEventType { IDENTIFY }
