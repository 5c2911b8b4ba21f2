/*
 * Routes events through plugin groups keyed by plugin type. process passes an event through the
 * Before, Enrichment and Destination stages, and each stage takes the result of the one before.
 * The Utility group is reached only through applyToGroups. amplitude must be assigned before
 * addPlugin is called.
 */
package analytics.plugins

import analytics.core.Amplitude
import analytics.events.Event

open class Timeline {
    lateinit var amplitude: Amplitude

    private val groups = mapOf(
        Pair(Plugin.PluginType.Before, PluginGroup(ArrayList<Plugin>())),
        Pair(Plugin.PluginType.Enrichment, PluginGroup(ArrayList<Plugin>())),
        Pair(Plugin.PluginType.Destination, PluginGroup(ArrayList<Plugin>())),
        Pair(Plugin.PluginType.Utility, PluginGroup(ArrayList<Plugin>()))
    )

    /**
     * A null event stays null, and an event whose type has no group comes back as null.
     */
    private fun applyGroup(group: PluginGroup?, event: Event?): Event? {
        if (event != null && group != null) {
            return group.process(event)
        }

        if (event != null && group == null) {
            return null
        }

        return event
    }

    fun addPlugin(plugin: Plugin) {
        plugin.setup(amplitude)
        // If no group exists for the plugin's type, the plugin is still set up but is not stored.
        groups[plugin.type]?.addPlugin(plugin)
    }

    fun applyToGroups(closure: (PluginGroup) -> Unit) {
        // mapOf keeps insertion order, so the groups are visited as Before, Enrichment,
        // Destination, Utility.
        for ((_, group) in groups) {
            group.applyTo(closure)
        }
    }

    fun processStage(type: Plugin.PluginType, event: Event?): Event? {
        return applyGroup(groups[type], event)
    }

    // Passes the event through the Before, Enrichment and Destination stages in turn
    open fun process(incomingEvent: Event) {
        val beforeResult = processStage(Plugin.PluginType.Before, incomingEvent)
        val enrichmentResult = processStage(Plugin.PluginType.Enrichment, beforeResult)
        processStage(Plugin.PluginType.Destination, enrichmentResult)
    }
}
