package oa

/**
 * The device vendor's information (also environment.ScreenInfoProvider and deviceinfo.StoreProvider).
 */
object VendorInfo
