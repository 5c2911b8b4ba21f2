/*
 * Re-exports tracking.AdEventType under the events package; both names are one type.
 */
package events

typealias AdEventType = tracking.AdEventType
