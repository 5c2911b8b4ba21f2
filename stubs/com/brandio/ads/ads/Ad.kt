// Stand-in for the ad SDK under com.brandio.ads: one served ad, shown inside the container it is bound to.
package com.brandio.ads.ads

import adnetworks.StandInAdScreen
import android.view.View
import android.view.ViewGroup
import com.brandio.ads.Controller
import com.brandio.ads.listeners.AdEventListener

enum class AdUnitType { BANNER, MEDIUMRECTANGLE, INLINE, INTERSCROLLER }

class Ad internal constructor(placementId: String, val requestId: String, demand: Controller.Demand, private val keywords: List<String>) {
    val ecpm = demand.ecpm
    val nurl = demand.nurl
    val creativeId = "creative-$placementId"
    val campaignId = "campaign-$placementId"
    private var listener: AdEventListener? = null
    private var content: View? = null

    fun setEventListener(listener: AdEventListener) {
        this.listener = listener
    }

    /** Puts the ad into [view]; it counts as shown once on screen. A click on it is a click; its close button closes it. */
    internal fun showIn(view: ViewGroup, height: Int, offset: Int) {
        val label = "Ad $creativeId" + if (keywords.isEmpty()) "" else " for ${keywords.joinToString()}"
        val content = StandInAdScreen.content(view.context, label, { listener?.onClicked(this) }, "Close") {
            close()
            listener?.onClosed(this)
        }
        content.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                listener?.onShown(this@Ad)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
        view.setPadding(0, offset, 0, 0)
        view.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, height)
        this.content = content
    }

    /** Takes the ad off screen and lets it go. */
    fun close() {
        (content?.parent as? ViewGroup)?.removeView(content)
        content = null
    }
}
