package lifecycle

import android.content.Context
import android.os.SystemClock
import db.RemoteLoggerManager
import ob.LoadListener
import ob.UrlOpener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What happens to a shown ad: its clicks and the audio it plays (also adlifecycle and
 * y9.LifecycleController).
 */
interface AdLifecycleController {
    /** Told when the ad starts and stops playing audio. */
    val audioListeners: MutableList<AudioListener>

    /**
     * A click on the ad: opens its [url] when there is one. Returns false for a click that came
     * too soon after the previous one, which is not taken.
     */
    fun handleClick(url: String?): Boolean

    interface AudioListener {
        fun onAudioStart()
        fun onAudioStop()
    }
}

/**
 * Takes a click only when at least [minClickInterval] milliseconds have passed since the last one
 * taken, so one tap is not counted twice (also y9.LifecycleControllerImpl).
 */
class DefaultAdLifecycleController(
    context: Context,
    private val minClickInterval: Long,
    private val remoteLoggerManager: RemoteLoggerManager,
) : AdLifecycleController {

    private val urlOpener = UrlOpener(context)
    private var lastClick: Long? = null

    override val audioListeners: MutableList<AdLifecycleController.AudioListener> = CopyOnWriteArrayList()

    override fun handleClick(url: String?): Boolean {
        val now = SystemClock.uptimeMillis()
        val last = lastClick
        if (last != null && now - last < minClickInterval) {
            LoadListener.debug("Click ignored, ${now - last} ms after the previous one")
            return false
        }
        lastClick = now
        if (url != null) {
            try {
                urlOpener.open(url)
            } catch (e: Exception) {
                remoteLoggerManager.logOther(e)
            }
        }
        return true
    }
}
