/*
 * Lets helper code refer to the ob.PlatformInfo singleton by this name.
 */
package helper

typealias AdFormatHelper = ob.PlatformInfo
