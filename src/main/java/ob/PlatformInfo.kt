/*
 * A singleton object whose getInstance returns itself, for callers that expect a getter.
 */
package ob

/**
 * The platform the SDK runs on, one shared provider (also core.SdkDeviceInfo, the
 * DeviceInfoProvider of deviceinfo and common, ha.AdEventManager and helper.AdFormatHelper).
 */
object PlatformInfo {
    fun getInstance(): PlatformInfo = this
}
