/*
 * Pairs a queue message type with an optional event.
 */
package analytics.plugins

import analytics.events.Event

data class WriteQueueMessage(
    val type: QueueMessageType,
    val event: Event?
)
