/*
 * Defines how a shown ad's clicks, audio, impression and view requests are handled, and gives a
 * default implementation. Clicks are debounced by the time since the last accepted one, open the
 * ad's URL and then notify the view callbacks. The impression comes from a viewability manager on
 * the tracked view. resumeTracking does nothing until startTracking has created that manager, and
 * only resumeTracking starts its checks.
 */
package lifecycle

import adlifecycle.AdViewCallbacks
import android.content.Context
import android.os.SystemClock
import android.view.View
import db.RemoteLoggerManager
import ma.SCSViewabilityManager
import ob.LoadListener
import ob.UrlOpener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What happens to a shown ad: its clicks, the audio it plays, its impression and the requests of
 * its view (also adlifecycle and y9.LifecycleController).
 */
interface AdLifecycleController {
    /** Told when the ad starts and stops playing audio. */
    val audioListeners: MutableList<AudioListener>

    /**
     * A click on the ad: opens its [url] when there is one. Returns false for a click that came
     * too soon after the previous one, which is not taken.
     */
    fun handleClick(url: String?): Boolean

    /** Told once, at the ad's impression. */
    val impressionListeners: MutableList<() -> Unit>

    /** Where taken clicks and unload requests go. */
    fun setAdViewCallbacks(callbacks: AdViewCallbacks?)

    /** Removes the ad, leaving [view] in its place. */
    fun unloadAd(view: View?)

    /** Watches whether [view] is on screen; the first time it is, the impression is counted. */
    fun startTracking(view: View)

    fun resumeTracking()

    /** Stops watching; with [resetViewability] the next check reports the view's state afresh. */
    fun stopTracking(resetViewability: Boolean)

    /** Counts the ad's impression, once. */
    fun onImpression()

    fun onOrientationChanged(orientation: Int)

    interface AudioListener {
        fun onAudioStart()
        fun onAudioStop()
    }
}

/**
 * Takes a click only when at least [minClickInterval] milliseconds have passed since the last one
 * taken, so one tap is not counted twice, and counts the impression the first time the tracked
 * view is at least half on screen (also y9.LifecycleControllerImpl).
 */
class DefaultAdLifecycleController(
    context: Context,
    private val minClickInterval: Long,
    private val remoteLoggerManager: RemoteLoggerManager,
) : AdLifecycleController {

    private val urlOpener = UrlOpener(context)
    /**
     * Uptime of the last accepted click. It is null until the first click, so the first click is
     * never debounced.
     */
    private var lastClick: Long? = null
    private var adViewCallbacks: AdViewCallbacks? = null
    private var viewabilityManager: SCSViewabilityManager? = null
    private var impressionCounted = false
    private var orientation: Int? = null

    override val audioListeners: MutableList<AdLifecycleController.AudioListener> = CopyOnWriteArrayList()

    override val impressionListeners: MutableList<() -> Unit> = CopyOnWriteArrayList()

    override fun setAdViewCallbacks(callbacks: AdViewCallbacks?) {
        adViewCallbacks = callbacks
    }

    override fun unloadAd(view: View?) {
        adViewCallbacks?.unloadAd(view)
    }

    override fun startTracking(view: View) {
        // The previous manager is stopped before it is replaced, so the checks on the old view end
        // and two managers do not poll side by side.
        viewabilityManager?.stop(true)
        // The new manager is not started here. Once resumeTracking starts it, any viewable status
        // counts the impression.
        viewabilityManager = SCSViewabilityManager(view) { if (it.isViewable) onImpression() }
    }

    override fun resumeTracking() {
        viewabilityManager?.start()
    }

    override fun stopTracking(resetViewability: Boolean) {
        viewabilityManager?.stop(resetViewability)
    }

    override fun onImpression() {
        // Later viewable reports or direct calls find the flag already set and notify nobody.
        // startTracking does not clear it, so a new view cannot count a second impression.
        if (!impressionCounted) {
            impressionCounted = true
            impressionListeners.forEach { it() }
        }
    }

    override fun onOrientationChanged(orientation: Int) {
        if (orientation != this.orientation) {
            this.orientation = orientation
            LoadListener.debug("Ad orientation is now $orientation")
        }
    }

    override fun handleClick(url: String?): Boolean {
        val now = SystemClock.uptimeMillis()
        val last = lastClick
        // Example: with minClickInterval 500, a click 300 ms after the last accepted one is
        // dropped and lastClick stays unchanged, so a click at 600 ms is accepted.
        if (last != null && now - last < minClickInterval) {
            LoadListener.debug("Click ignored, ${now - last} ms after the previous one")
            return false
        }
        // Recorded before the URL is opened, so a click whose URL fails to open still counts for
        // debouncing.
        lastClick = now
        if (url != null) {
            // A failure to open the URL is logged remotely instead of thrown, so the click still
            // reaches onAdClicked.
            try {
                urlOpener.open(url)
            } catch (e: Exception) {
                remoteLoggerManager.logOther(e)
            }
        }
        adViewCallbacks?.onAdClicked()
        return true
    }
}
