/*
 * A shorter name for the analytics event class.
 */
package analytics

typealias Event = analytics.events.Event
