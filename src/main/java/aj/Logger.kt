/*
 * Re-exports the logging types under the aj package.
 */
package aj

typealias Logger = logging.Logger
typealias LogChannel = logging.LogChannel
typealias LogLevel = logging.LogLevel
