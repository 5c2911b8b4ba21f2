/*
 * Holds the stored session and network settings that a request and its logs read, and exposes the
 * session under two names.
 */
package za

import network.NetworkInfoProvider
import oa.DeviceInfo
import oa.NetworkInfo
import oa.VendorInfo
import ob.PlatformInfo
import sa.SessionInfo

/**
 * What a request and its logs know of the app: its session and the SDK's stored network settings
 * (also admodel.AdContextInfo). The platform, device, vendor and network providers callers hand
 * in are not kept: nothing reads them.
 */
@Suppress("UNUSED_PARAMETER")
class ContextInfo(
    deviceInfoProvider: PlatformInfo,
    advertisingInfoProvider: DeviceInfo,
    storeProvider: VendorInfo,
    private val adStorage: SessionInfo,
    val adPreferences: NetworkInfo,
    networkInfoProvider: NetworkInfoProvider,
) {
    /**
     * sessionInfo and appInfo both return adStorage itself, so they always give the same object.
     */
    val sessionInfo: SessionInfo
        get() = adStorage

    val appInfo: SessionInfo
        get() = adStorage
}
