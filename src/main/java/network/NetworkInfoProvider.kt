/*
 * Builds one instance eagerly; getInstance and create both return it, so create never makes a new
 * one.
 */
package network

/**
 * Provider of the network state for the ad context (also what na.UserConsentManager provides).
 */
class NetworkInfoProvider private constructor() {
    companion object {
        private val instance = NetworkInfoProvider()

        fun getInstance(): NetworkInfoProvider = instance

        fun create(): NetworkInfoProvider = instance
    }
}
