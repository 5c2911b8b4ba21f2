/*
 * Relays events to a single receiver per type, with one EventBridge per instance name, and buffers
 * them until a receiver registers.
 */
package analytics.amplitude

/**
 * Hands events of one instance to the receiver registered for their type; events dispatched before a
 * receiver is there wait for it, in order.
 */
class EventBridge {
    private val receivers = HashMap<BridgeEventType, (BridgeEvent) -> Unit>()
    private val waiting = HashMap<BridgeEventType, ArrayDeque<BridgeEvent>>()

    fun dispatch(type: BridgeEventType, event: BridgeEvent) {
        // The receiver is looked up under the lock but called outside it, so a receiver may
        // dispatch again without deadlock. With no receiver, the event is queued and the method
        // returns.
        val receiver = synchronized(this) {
            receivers[type] ?: return waiting.getOrPut(type) { ArrayDeque() }.addLast(event)
        }
        receiver(event)
    }

    fun setEventReceiver(type: BridgeEventType, receiver: (BridgeEvent) -> Unit) {
        // Registering the receiver and taking the queue happen together under the lock, so each
        // queued event is delivered once. A later receiver replaces an earlier one.
        val pending = synchronized(this) {
            receivers[type] = receiver
            waiting.remove(type).orEmpty()
        }
        pending.forEach(receiver)
    }
}

/** Builds the one EventBridge of an instance name. */
class EventBridgeFactory private constructor(private val instanceName: String) {

    /**
     * Bridges are shared by name across all factories, so two factories for the same name build
     * the same bridge.
     */
    fun build(): EventBridge = synchronized(bridges) { bridges.getOrPut(instanceName) { EventBridge() } }

    companion object {
        private val bridges = HashMap<String, EventBridge>()

        fun create(instanceName: String) = EventBridgeFactory(instanceName)
    }
}
