/*
 * Tests a Timeline's plugin pipeline: plugins run in stage order by type, each added plugin gets
 * the timeline's amplitude, and a null from a plugin ends that event's run. A second test checks
 * that the identify plugin passes every event on. It also checks that only identified events are
 * bridged, and that they are held until a receiver registers on the bridge named after the
 * configuration.
 */
package analytics.plugins

import analytics.amplitude.AmplitudeIdentifyPlugin
import analytics.amplitude.BridgeEvent
import analytics.amplitude.BridgeEventType
import analytics.amplitude.EventBridgeFactory
import analytics.core.Amplitude
import analytics.core.Configuration
import analytics.events.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class TimelineTest {
    private val log = mutableListOf<String>()

    /**
     * Logs its type and the event name before applying step, so the log shows the order in which
     * plugins ran.
     */
    private inner class Step(override val type: Plugin.PluginType, val step: (Event) -> Event?) : Plugin {
        override lateinit var amplitude: Amplitude
        override fun execute(event: Event): Event? {
            log += "$type:${event.eventType}"
            return step(event)
        }
    }

    private fun timeline(name: String) = Timeline().apply { amplitude = Amplitude(Configuration(name)) }

    @Test fun processRunsTheStagesInTurnAndANullEndsTheRest() {
        val timeline = timeline("stages")
        val destination = Step(Plugin.PluginType.Destination) { it }
        timeline.addPlugin(destination)
        timeline.addPlugin(Step(Plugin.PluginType.Enrichment) { it })
        timeline.addPlugin(Step(Plugin.PluginType.Before) { if (it.eventType == "drop") null else it })
        timeline.addPlugin(Step(Plugin.PluginType.Before) { it })
        assertSame(timeline.amplitude, destination.amplitude)

        timeline.process(Event("keep"))
        timeline.process(Event("drop"))

        // Both Before plugins run first, in the order added, then Enrichment, then Destination,
        // whatever order they were added in. drop stops at the first Before, so no later plugin
        // sees it.
        assertEquals(listOf("Before:keep", "Before:keep", "Enrichment:keep", "Destination:keep", "Before:drop"), log)
    }

    @Test fun identifyPluginBridgesEventsWithAUserIdAndPassesAllOn() {
        val bridged = mutableListOf<BridgeEvent>()
        // A receiver on a bridge with another name gets nothing from this timeline.
        EventBridgeFactory.create("other").build().setEventReceiver(BridgeEventType.IDENTIFY) { bridged += it }
        val timeline = timeline("identify")
        timeline.addPlugin(AmplitudeIdentifyPlugin())
        val passed = mutableListOf<Event>()
        timeline.addPlugin(Step(Plugin.PluginType.Destination) { passed += it; it })
        val login = Event("login", mutableMapOf("plan" to "pro"), userId = "u1", deviceId = "d1", sessionId = 7)
        val anonymous = Event("open", deviceId = "d2")

        timeline.process(login)
        timeline.process(anonymous)
        assertEquals(listOf(login, anonymous), passed)
        assertEquals(emptyList<BridgeEvent>(), bridged)

        EventBridgeFactory.create("identify").build().setEventReceiver(BridgeEventType.IDENTIFY) { bridged += it }
        // Registering late still delivers the held login event, while open, which has no userId,
        // is never bridged.
        assertEquals(listOf(BridgeEvent("login", mapOf("plan" to "pro"), "u1", "d1", 7)), bridged)
    }
}
