/*
 * Gesture listener that reports every scroll as handled; all other gestures keep the default
 * behaviour.
 */
package mraid

import android.view.GestureDetector
import android.view.MotionEvent

class ScrollGestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return true
    }
}
