/*
 * Rewarded VAST video screen. onCreate builds a RewardedVastLayout and adds a close view whose
 * button starts hidden. It then stores a click action that finishes the activity and gives the
 * layout a visibility handler bound to this activity, and only after that sets the layout as
 * content. The play flags and the event callbacks carry no logic of their own here.
 */
package com.melnoto.sdk.internal.vast.rewarded.activity

import android.os.Bundle
import android.view.View
import com.melnoto.sdk.ads.AdContext
import com.melnoto.sdk.rewarded.RewardedVastLayout
import com.melnoto.sdk.view.CustomCloseView
import tracking.AdEventType
import vast.tracking.EndCardResource
import viewability.RewardedVisibilityHandler

/**
 * The rewarded VAST screen: a RewardedVastLayout holding the close button (hidden until the video
 * may be closed; a click ends the screen), the video's state, and where its events go.
 */
class VastRewardedActivity : AdContext() {
    /**
     * These are fun interfaces, so a Kotlin lambda can be passed wherever an EventListener or an
     * EventTracker is expected.
     */
    fun interface EventListener {
        fun onAdEvent(type: AdEventType)
    }

    fun interface EventTracker {
        fun track(type: AdEventType)
    }

    var eventListener: EventListener? = null
    var eventTracker: EventTracker? = null
    var videoPlaying = false
    var videoFinished = false
    /** Set when the screen must not offer its close button at the end of the video. */
    var suppressCloseButton = false

    // The close button, its click and its shown flag under the names the video's finisher uses.
    var closeableView: CustomCloseView? by this::closeButton
    var closeListener: View.OnClickListener? by this::onCloseListener
    var closeButtonShown: Boolean by this::closeReady

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = RewardedVastLayout(this)
        closeButton = CustomCloseView(this).also { layout.addView(it) }
        onCloseListener = View.OnClickListener { finish() }
        layout.setVisibilityListener(RewardedVisibilityHandler(this))
        setContentView(layout)
    }

    // The video's resources come with its session; nothing is loaded through this screen.
    override fun onResourceLoaded(tag: String, resource: EndCardResource?, content: String?) {}
}
