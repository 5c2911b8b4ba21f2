/*
 * Root layout for the rewarded VAST activity, which passes touches through a GestureDetector and
 * forwards visibility to a listener. Each visibility change is stored in lastVisibility and passed
 * on, and detaching from the window is reported as INVISIBLE. Setting a listener replays the
 * stored state at once. The listener is cast to RewardedVisibilityHandler on every call, so any
 * other implementation fails with a ClassCastException.
 */
package com.melnoto.sdk.rewarded

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.melnoto.sdk.internal.vast.rewarded.activity.VastRewardedActivity
import vast.tracking.RewardedGestureListener
import vast.tracking.VisibilityListener
import viewability.RewardedVisibilityHandler

class RewardedVastLayout(activity: VastRewardedActivity) : FrameLayout(activity) {
    @JvmField val gestureDetector = GestureDetector(context, RewardedGestureListener())
    @JvmField var visibilityListener: VisibilityListener? = null
    /**
     * Starts as VISIBLE, so a listener set before any change is told the layout is visible.
     */
    @JvmField var lastVisibility = View.VISIBLE

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (visibilityListener != null) {
            (visibilityListener as RewardedVisibilityHandler).onVisibilityChanged(View.INVISIBLE)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (gestureDetector.onTouchEvent(event)) {
            event.action = MotionEvent.ACTION_CANCEL
        }
        return super.onTouchEvent(event)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        this.lastVisibility = visibility
        if (visibilityListener != null) {
            (visibilityListener as RewardedVisibilityHandler).onVisibilityChanged(visibility)
        }
    }

    /**
     * A null argument is ignored and leaves any earlier listener in place.
     */
    fun setVisibilityListener(visibilityListener: VisibilityListener?) {
        visibilityListener?.let { listener ->
            this.visibilityListener = listener
            (listener as RewardedVisibilityHandler).onVisibilityChanged(this.lastVisibility)
        }
    }
}
