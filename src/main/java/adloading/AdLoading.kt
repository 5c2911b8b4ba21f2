/*
 * Alternative names for the ad loading manager and its implementation.
 */
package adloading

typealias AdLoadingManager = z9.AdLoadingManager
typealias AdSelector = z9.AdLoadingManager
typealias AdController = z9.AdLoadingManagerImpl
typealias DefaultAdLoadingManager = z9.AdLoadingManagerImpl
