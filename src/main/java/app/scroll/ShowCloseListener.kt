/*
 * Shows an AdOverlayController's overlay, secondary overlay and close button when the animation
 * starts, exactly as ShowCloseAltListener does. Null overlays are skipped and its other callbacks
 * are empty.
 */
package app.scroll

import android.animation.Animator
import android.view.View

class ShowCloseListener(
    val overlay: AdOverlayController
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

            overlay.overlayView?.visibility = View.VISIBLE
            overlay.secondaryOverlayView?.visibility = View.VISIBLE
            overlay.closeButton.visibility = View.VISIBLE

    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
