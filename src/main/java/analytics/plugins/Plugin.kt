/*
 * A step in the analytics pipeline. setup stores the instance, and that must happen before execute
 * relies on amplitude.
 */
package analytics.plugins

import analytics.core.Amplitude
import analytics.events.Event

interface Plugin {
    enum class PluginType { Before, Enrichment, Destination, Utility }

    val type: PluginType
    var amplitude: Amplitude

    fun setup(amplitude: Amplitude) {
        this.amplitude = amplitude
    }

    /** The event handed on, or null to drop it. */
    fun execute(event: Event): Event?
}
