package app.scroll

import android.view.View

/** The views shown over the ad while it can be closed: the overlays and the close button. */
class AdOverlayController(
    val closeButton: View,
    var overlayView: View? = null,
    var secondaryOverlayView: View? = null
)
