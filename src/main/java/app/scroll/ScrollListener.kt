/*
 * Reports RecyclerView scrolling to the ad's web view as an mraid.visxOnScroll call with the
 * range, the position and the delta.
 */
package app.scroll

import androidx.recyclerview.widget.RecyclerView
import layout.AdLayoutManager
import util.ViewUtils

/** Sends each scroll step of a RecyclerView anchor to the ad, in dp, like the scroll-view listener of ReactiveScrollingHandler. */
class ScrollListener(
    val adLayoutManager: AdLayoutManager,
    val scrollRangeMin: Int,
    val scrollRangeMax: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        with(ReactiveScrollingHandler) {
            // Uses the absolute offset rather than dy, so the delta is measured against the
            // previous call's position in ReactiveScrollingHandler's shared state. For example,
            // offsets of 100 then 130 dp give a delta of 30.
            currentScrollY = ViewUtils.pxToDp(recyclerView.computeVerticalScrollOffset(), adLayoutManager.getContext())
            scrollDelta = currentScrollY - previousScrollY
            // Nothing is sent while there is no ad view, but the position is still recorded.
            adLayoutManager.visxAdView?.injectJavascript("mraid.visxOnScroll($scrollRangeMin, $scrollRangeMax, $currentScrollY, $scrollDelta);")
            previousScrollY = currentScrollY
        }
    }
}
