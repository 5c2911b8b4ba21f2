/*
 * A shorter name for the core analytics instance class.
 */
package analytics

typealias Amplitude = analytics.core.Amplitude
