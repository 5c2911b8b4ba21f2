/*
 * Aliases types of package ob and exposes its shared configuration as the default.
 */
package core

typealias SASConfiguration = ob.SdkConfiguration
typealias SdkDeviceInfo = ob.PlatformInfo
typealias UrlOpener = ob.UrlOpener

object SASConfigurations {
    val DEFAULT: SASConfiguration = ob.SharedSdkConfiguration
}
