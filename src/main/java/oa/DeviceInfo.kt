/*
 * Keeps one shared instance behind a private constructor; getSharedInstance always returns that
 * same object.
 */
package oa

/**
 * The device's shared information holder (also environment.ConnectivityMonitor and
 * deviceinfo.AdvertisingInfo).
 */
class DeviceInfo private constructor() {
    companion object {
        private val shared = DeviceInfo()

        fun getSharedInstance(): DeviceInfo = shared
    }
}
