/*
 * Hands out the single NetworkInfoProvider instance under this object's name.
 */
package na

import network.NetworkInfoProvider

object UserConsentManager {
    fun getProvider(): NetworkInfoProvider = NetworkInfoProvider.getInstance()
}
