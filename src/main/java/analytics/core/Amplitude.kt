/*
 * Open so it can be subclassed; Configuration holds only the instance name.
 */
package analytics.core

/**
 * One analytics instance (also named analytics.Amplitude), known by its configuration's instance name.
 */
open class Amplitude(val configuration: Configuration)

class Configuration(val instanceName: String)
