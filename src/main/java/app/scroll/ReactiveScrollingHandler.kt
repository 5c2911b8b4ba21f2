/*
 * Reports an anchor view's scroll state to an ad view by injecting mraid.visxOnScroll calls that
 * carry range minimum, range maximum, current position and delta. init checks for an anchor and an
 * ad view, measures the anchor's visible height and branches by view type. Scroll views go to
 * initScrollView, which sends the starting state and registers a tree listener that calls
 * onScrollChanged on every scroll. RecyclerView anchors send the starting state and get a
 * ScrollListener. The position and delta fields live in the companion, so every handled anchor
 * shares one set of values, and any failure is logged remotely and stops setup.
 */
package app.scroll

import aj.LogChannel
import aj.LogLevel
import aj.Logger
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Point
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import oj.ViewUtils
import qi.AdLayoutManager

abstract class ReactiveScrollingHandler {

    /**
     * Fields here are static and shared by all ad layouts, so the delta for one anchor is computed
     * against whichever anchor reported last.
     */
    companion object {
        @JvmField
        var scrollRange = 0

        // Converted scroll position seen on the previous scroll change
        @JvmField
        var previousScrollY = 0

        /**
         * Converted scroll position written on each scroll change, then copied into
         * previousScrollY.
         */
        @JvmField
        var currentScrollY = 0

        // Difference between the current and the previous converted scroll position
        @JvmField
        var scrollDelta = 0

        @SuppressLint("NewApi")
        @JvmStatic
        fun init(adLayoutManager: AdLayoutManager) {
            // Both views are needed: the anchor supplies the measurements and the ad view receives
            // the script.
            val anchorView = adLayoutManager.anchorView
            val visxAdView = adLayoutManager.visxAdView
            if(anchorView == null || visxAdView == null) {
                logFailure(adLayoutManager, "AnchorView and/or VisxAdView and/or Context is NULL", "init")
                return
            }
            val display = ViewUtils.getDisplay(adLayoutManager.getContext() as Activity)
            val point = Point()
            display?.getRealSize(point)
            when {
                // Both scroll view types hold their content in a first child, so they share
                // initScrollView, which is given the anchor's on-screen height.
                anchorView is ScrollView || anchorView is NestedScrollView -> {
                    val viewHeight = kotlin.run {
                        val anchorRect = ViewUtils.getViewRect(anchorView)
                        anchorRect.bottom - anchorRect.top
                    }
                    initScrollView(adLayoutManager, viewHeight)
                }
                anchorView is RecyclerView -> {
                    val viewHeight = kotlin.run {
                        val anchorRect = ViewUtils.getViewRect(anchorView)
                        anchorRect.bottom - anchorRect.top
                    }
                    if(adLayoutManager.anchorView == null || adLayoutManager.visxAdView == null) {
                        logFailure(adLayoutManager, "AnchorView and/or VisxAdView and/or Context is NULL", "initRecyclerView")
                        return
                    }
                    // The scrollable distance is the full content height minus the visible height,
                    // e.g. 3000 px of content in a 1000 px view gives 2000 px before conversion.
                    val scrollRange = (anchorView.computeVerticalScrollRange() - viewHeight)
                    // Minimum and maximum come from the same range, so they are equal in this
                    // starting report and in every value the listener is built with.
                    val scrollRangeMin = ViewUtils.pxToDp(scrollRange, adLayoutManager.getContext())
                    val scrollRangeMax = ViewUtils.pxToDp(scrollRange, adLayoutManager.getContext())
                    val scrollCurrentPos = ViewUtils.pxToDp(adLayoutManager.anchorView?.scrollY ?: 0, adLayoutManager.getContext())
                    // Reads the shared companion delta. It is 0 until a scroll change has been
                    // seen, and otherwise it still holds the last computed delta.
                    // Sends the starting state once, before any scroll listener exists.
                    adLayoutManager.visxAdView?.injectJavascript("mraid.visxOnScroll($scrollRangeMin, $scrollRangeMax, $scrollCurrentPos, $scrollDelta);")
                    // The listener is given the starting minimum and maximum, so these are not
                    // re-measured here on later scrolls.
                    anchorView.addOnScrollListener(ScrollListener(adLayoutManager, scrollRangeMin, scrollRangeMax))
                    Logger.log(LogChannel.REMOTE_LOGGING, "ReactiveScrollingHandler", "VisxOnScrollEnableSuccess", LogLevel.INFO, "initRecyclerView", adLayoutManager)
                }
                else -> {
                    // Any other anchor type gets no report and no listener.
                    logFailure(adLayoutManager, "AnchorView is not instance of ScrollView nor RecyclerView", "init")
                }
            }
        }

        @JvmStatic
        fun initScrollView(adLayoutManager: AdLayoutManager, viewHeight: Int) {
            val anchorView = adLayoutManager.anchorView
            if(anchorView == null) {
                logFailure(adLayoutManager, "Scroll view child at 0 position is NULL", "initScrollView")
                return
            }
            // The first child's height is taken as the full content height.
            val childScrollViewHeight = kotlin.run {
                when {
                    adLayoutManager.anchorView is ScrollView -> {
                        if ((adLayoutManager.anchorView as ScrollView).getChildAt(0) != null) {
                            ((adLayoutManager.anchorView as ScrollView).getChildAt(0).height)
                        } else {
                            logFailure(adLayoutManager, "Scroll view height not obtained", "initScrollView")
                            // This return leaves initScrollView itself, since run is inline, so no
                            // script is sent and no listener is added.
                            return
                        }
                    }
                    adLayoutManager.anchorView is NestedScrollView -> {
                        if((adLayoutManager.anchorView as NestedScrollView).getChildAt(0) != null) {
                            (adLayoutManager.anchorView as NestedScrollView).getChildAt(0).height
                        } else {
                            logFailure(adLayoutManager, "Scroll view height not obtained", "initScrollView")
                            return
                        }
                    }
                    else -> {
                        logFailure(adLayoutManager, "Scroll view height not obtained", "initScrollView")
                        return
                    }
                }
            }

            // For example, a 2400 px child in an 800 px view gives a 1600 px range, converted to
            // dp below.
            val scrollRange = childScrollViewHeight - viewHeight
            val scrollRangeMin = ViewUtils.pxToDp(scrollRange, adLayoutManager.getContext())
            val scrollRangeMax = ViewUtils.pxToDp(scrollRange, adLayoutManager.getContext())
            val scrollCurrentPos = ViewUtils.pxToDp(adLayoutManager.anchorView?.scrollY ?: 0, adLayoutManager.getContext())
            adLayoutManager.visxAdView?.injectJavascript("mraid.visxOnScroll($scrollRangeMin, $scrollRangeMax, $scrollCurrentPos, $scrollDelta);")
            // The listener captures the starting minimum and the visible height, and
            // onScrollChanged recomputes the maximum on each event.
            adLayoutManager.anchorView?.viewTreeObserver?.addOnScrollChangedListener { this.onScrollChanged(adLayoutManager, scrollRangeMin, viewHeight) }
            Logger.log(LogChannel.REMOTE_LOGGING, "ReactiveScrollingHandler", "VisxOnScrollEnableSuccess", LogLevel.INFO, "initScrollView", adLayoutManager)
        }

        // Reports the new scroll state to the ad and remembers the position for the next delta
        private fun onScrollChanged(adLayoutManager: AdLayoutManager, initialScrollRangeMin: Int, viewHeight: Int) {
            // The delta is taken against the value stored by the previous event. On the first
            // event that value is 0, so the delta equals the full position, e.g. 140 on a first
            // scroll to 140, or 40 after a previous 100.
            currentScrollY = ViewUtils.pxToDp(adLayoutManager.anchorView?.scrollY ?: 0, adLayoutManager.getContext())
            scrollDelta = currentScrollY - previousScrollY

            // With no ad view nothing is sent, but the position is still stored below.
            if (adLayoutManager.visxAdView != null) {
                val visxAdView = adLayoutManager.visxAdView
                if (adLayoutManager.anchorView is ScrollView && (adLayoutManager.anchorView as ScrollView).getChildAt(0) != null) {
                    val scrollRangeMin = initialScrollRangeMin
                    // The maximum follows the child's current height, so content that grows or
                    // shrinks changes it, while the minimum stays at the starting range.
                    val scrollRangeMax = ViewUtils.pxToDp(((adLayoutManager.anchorView as ScrollView).getChildAt(0).height - viewHeight), adLayoutManager.getContext()
                    )
                    val scrollCurrentPos = ViewUtils.pxToDp(adLayoutManager.anchorView?.scrollY ?: 0, adLayoutManager.getContext()
                    )
                    visxAdView?.injectJavascript("mraid.visxOnScroll($scrollRangeMin, $scrollRangeMax, $scrollCurrentPos, $scrollDelta);")
                } else if (adLayoutManager.anchorView is NestedScrollView && (adLayoutManager.anchorView as NestedScrollView).getChildAt(0) != null) {
                    val scrollRangeMin = initialScrollRangeMin
                    val scrollRangeMax = ViewUtils.pxToDp(((adLayoutManager.anchorView as NestedScrollView).getChildAt(0).height - viewHeight), adLayoutManager.getContext())
                    val scrollCurrentPos = ViewUtils.pxToDp(adLayoutManager.anchorView?.scrollY ?: 0, adLayoutManager.getContext())
                    visxAdView?.injectJavascript("mraid.visxOnScroll($scrollRangeMin, $scrollRangeMax, $scrollCurrentPos, $scrollDelta);")
                }
            }
            // Stored last, after the delta is used, so the next event's delta measures only the
            // movement since this one.
            previousScrollY = currentScrollY
        }

        @JvmStatic
        fun logFailure(adLayoutManager: AdLayoutManager, error: String, methodName: String) {
            // Failures go to the remote channel at NOTICE level, with the reason appended to a
            // fixed prefix and tagged with the calling method's name.
            Logger.log(LogChannel.REMOTE_LOGGING, "ReactiveScrollingHandler", "VisxOnScrollEnableFailed : $error", LogLevel.NOTICE, methodName, adLayoutManager)
        }
    }
}
