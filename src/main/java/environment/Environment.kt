/*
 * Names three oa types for environment code; each alias is that same type.
 */
package environment

typealias ConnectivityMonitor = oa.DeviceInfo
typealias ScreenInfoProvider = oa.VendorInfo
typealias SharedStorage = oa.NetworkInfo
