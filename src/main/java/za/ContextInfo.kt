package za

import network.NetworkInfoProvider
import oa.DeviceInfo
import oa.NetworkInfo
import oa.VendorInfo
import ob.PlatformInfo
import sa.SessionInfo

/**
 * Everything a request and its logs know of the device, the app and its settings (also
 * admodel.AdContextInfo).
 */
class ContextInfo(
    val deviceInfoProvider: PlatformInfo,
    val advertisingInfoProvider: DeviceInfo,
    val storeProvider: VendorInfo,
    val adStorage: SessionInfo,
    val adPreferences: NetworkInfo,
    val networkInfoProvider: NetworkInfoProvider,
) {
    val sessionInfo: SessionInfo
        get() = adStorage

    val appInfo: SessionInfo
        get() = adStorage
}
