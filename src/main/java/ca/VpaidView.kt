package ca

/**
 * A view that plays a VPAID ad and must be destroyed once the ad is done.
 */
interface VpaidView {
    fun onDestroy()
}
