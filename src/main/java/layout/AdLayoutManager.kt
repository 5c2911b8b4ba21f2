/*
 * Keeps one placement's view references, which other code sets and reads, along with its Context
 * and a way to run work on the main thread.
 */
package layout

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.yoc.visx.sdk.adview.VisxAdView
import com.yoc.visx.sdk.adview.container.VisxAdViewContainer

/**
 * Holds one placement's views (also named qi.AdLayoutManager): the host's anchor view, the ad view and
 * the container that holds the ad view.
 */
class AdLayoutManager(private val context: Context) {
    var anchorView: View? = null
    var visxAdView: VisxAdView? = null
    var adViewContainer: VisxAdViewContainer? = null

    fun getContext(): Context = context

    /** Runs the action later on the main thread. */
    fun post(action: Runnable): Boolean = Handler(Looper.getMainLooper()).post(action)
}
