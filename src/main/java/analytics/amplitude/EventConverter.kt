/*
 * Copies an analytics event's type, properties and user, device and session ids into a new bridge
 * event.
 */
package analytics.amplitude

import analytics.Event

object EventConverter {

    fun toBridgeEvent(event: Event): BridgeEvent {
        return BridgeEvent(eventType = event.eventType,
                eventProperties = event.eventProperties,
                userId = event.userId,
                deviceId = event.deviceId,
                sessionId = event.sessionId)
    }
}
