/*
 * Names fa.AdCache as AdEventTracker; it only stores the last shown ad.
 */
package tracking

typealias AdEventTracker = fa.AdCache
