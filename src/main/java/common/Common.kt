/*
 * Gives types of package ob the names this package's code uses.
 */
package common

typealias SasConfiguration = ob.SdkConfiguration
typealias ConfigurationDefaults = ob.SharedSdkConfiguration
typealias DeviceInfoProvider = ob.PlatformInfo
typealias UrlOpener = ob.UrlOpener
