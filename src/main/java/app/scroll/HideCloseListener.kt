/*
 * Hides an AdOverlayController's overlay, secondary overlay and close button when the animation it
 * listens to ends. Overlays that are null are skipped, and the other callbacks do nothing.
 */
package app.scroll

import android.animation.Animator
import android.view.View

class HideCloseListener(
    val overlay: AdOverlayController) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        overlay.overlayView?.visibility = View.INVISIBLE
        overlay.secondaryOverlayView?.visibility = View.INVISIBLE
        overlay.closeButton.visibility = View.INVISIBLE
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
