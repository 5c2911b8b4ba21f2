/*
 * Gives this package names for types of packages ob and oa.
 */
package deviceinfo

typealias DeviceInfoProvider = ob.PlatformInfo
typealias AdvertisingInfo = oa.DeviceInfo
typealias StoreProvider = oa.VendorInfo
typealias AdPreferences = oa.NetworkInfo
