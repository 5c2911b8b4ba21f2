/*
 * The lifecycle state an interstitial adapter reports through adStatus.
 */
package admodel

/**
 * State of a fullscreen ad: nothing there, being loaded, ready to show, or on screen.
 */
enum class AdStatus {
    NOT_AVAILABLE,
    LOADING,
    READY,
    SHOWING
}
