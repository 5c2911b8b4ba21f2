/*
 * Holds one stage's plugins in the list the caller supplies, which addPlugin appends to. applyTo
 * simply passes the group to the closure, for configuration.
 */
package analytics.plugins

import analytics.events.Event

/**
 * The plugins of one stage, run in the order they were added; each gets the previous one's output and a
 * null ends the stage with null.
 */
class PluginGroup(private val plugins: ArrayList<Plugin>) {

    fun addPlugin(plugin: Plugin) {
        plugins.add(plugin)
    }

    /**
     * For example, with plugins A then B, B receives the event that A returned, which may be a new
     * object.
     */
    fun process(event: Event): Event? {
        var result: Event = event
        for (plugin in plugins) {
            result = plugin.execute(result) ?: return null
        }
        return result
    }

    fun applyTo(closure: (PluginGroup) -> Unit) {
        closure(this)
    }
}
