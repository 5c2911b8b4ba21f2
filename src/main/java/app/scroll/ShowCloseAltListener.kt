/*
 * Makes an AdOverlayController's overlay, secondary overlay and close button visible as soon as
 * the animation starts, so they show while it runs. Null overlays are skipped and the other
 * callbacks do nothing.
 */
package app.scroll

import android.animation.Animator
import android.view.View

class ShowCloseAltListener(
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
