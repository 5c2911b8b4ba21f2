/*
 * Another name for the ob.PlatformInfo singleton, for use from the ha package.
 */
package ha

typealias AdEventManager = ob.PlatformInfo
