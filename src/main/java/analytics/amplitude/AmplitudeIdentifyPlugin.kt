/*
 * Runs before other processing and forwards each event that has a user id to an event bridge as an
 * identify call, returning the event unchanged.
 */
package analytics.amplitude

import analytics.Amplitude
import analytics.Event
import analytics.plugins.Plugin

@Suppress("unused")
class AmplitudeIdentifyPlugin : Plugin {

    override val type: Plugin.PluginType = Plugin.PluginType.Before

    override lateinit var amplitude: Amplitude
    private lateinit var eventBridge: EventBridge

    override fun execute(event: Event): Event {

        if (event.userId != null) {
            eventBridge.dispatch(BridgeEventType.IDENTIFY, EventConverter.toBridgeEvent(event))
        }

        return event
    }

    override fun setup(amplitude: Amplitude) {
        super.setup(amplitude)
        // setup must run before execute, because reading the lateinit bridge earlier throws.
        eventBridge = EventBridgeFactory.create(amplitude.configuration.instanceName).build()
    }
}
