/*
 * Keeps an understitial ad view pinned inside a window band while the scrollable container around
 * it moves. The constructor fixes the band from the root view's bounds and two offsets.
 * attachScrollHandler registers this handler in a shared map and hooks the scroll target, so each
 * scroll change fans out through dispatchScrollChange to every registered handler. Each handler
 * then calls adjustChildPosition to move the container's first child. removeScrollListener and the
 * UnderstitialSetup helpers undo the registration.
 */
package app.scroll

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListView
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.yoc.visx.sdk.adview.container.VisxAdViewContainer
import layout.AdLayoutManager
import logging.LogChannel
import logging.LogLevel
import logging.Logger
import util.ContainerLayout
import util.ViewUtils

class UnderstitialScrollHandler(
    val adContainer: VisxAdViewContainer,
    rootView: View,
    val enabled: Boolean,
    containerOffsets: IntArray
) {
    var recyclerListener: RecyclerScrollForwarder? = null
    var listListener: ListScrollForwarder? = null
    var gridListener: GridScrollForwarder? = null
    var scrollChangeListener: View.OnScrollChangeListener? = null

    /**
     * Read once at construction, so a root view that has not been laid out yet reports 0 here.
     */
    val anchorHeight: Int = rootView.height
    var topOffset: Int
    val bottomPadding: Int
    var bottomLimit: Int

    /**
     * containerOffsets needs at least two entries: index 0 moves the band's top down from the
     * root's top, and index 1 lifts its bottom up from the root's bottom. For example, root top
     * 100, root bottom 1900 and offsets {50, 100} give topOffset 150 and bottomLimit 1800.
     */
    init {
        val rootRect = ViewUtils.getBounds(rootView)
        topOffset = rootRect.top + containerOffsets[0]
        bottomPadding = containerOffsets[1]
        bottomLimit = rootRect.bottom - bottomPadding
    }

    // Keeps the ad view between topOffset and bottomLimit while its container moves in the window.
    fun adjustChildPosition() {
        if (adContainer.getChildAt(0) != null) {
            val containerChild = adContainer.getChildAt(0)
            val containerPosition = IntArray(2).apply { adContainer.getLocationInWindow(this) }
            val containerTop = containerPosition[1]
            val containerViewRect = Rect()

            // The visible part of the container as a percentage of the child's area, or 0 when the
            // container is not on screen at all.
            val containerVisiblePercentage = if (adContainer.getGlobalVisibleRect(containerViewRect)) {
                val visibleArea = containerViewRect.height() * containerViewRect.width()
                val totalArea = containerChild.height * containerChild.width
                (visibleArea.toDouble() / totalArea.toDouble()) * 100
            } else {
                0.0
            }

            // y1 is the same window top as containerTop, taken by a second getLocationInWindow
            // call.
            val y1 = IntArray(2).apply { adContainer.getLocationInWindow(this) }[1]

            // Only the first matching branch runs, and if none matches the child keeps its current
            // y. With topOffset 150, a container whose top is at window y 50 hits the first branch
            // and gets y 100, so the child's top stays at 150.
            when {
                topOffset >= y1 -> {
                    containerChild.y = (topOffset - containerTop).toFloat()
                }
                // The child's y is relative to the container, so subtracting containerTop puts the
                // child's bottom on bottomLimit. For example, container top 1700 and child height
                // 400 give y -300, and 1700 - 300 + 400 = 1800.
                containerVisiblePercentage > 0.0 && containerVisiblePercentage < 100.0 &&
                        bottomPadding > 0 && y1 + bottomLimit - topOffset >= anchorHeight -> {
                    containerChild.y = (bottomLimit - containerChild.height - containerTop).toFloat()
                }
                containerChild.height + y1 > bottomLimit -> {
                    containerChild.y = (bottomLimit - containerChild.height - containerTop).toFloat()
                }
                // Reached only when the container is fully visible and no pinning case above
                // applied, so the child returns to its natural place.
                containerVisiblePercentage >= 100.0 -> {
                    containerChild.y = 0f
                }
                containerVisiblePercentage != 0.0 && containerTop - topOffset < 0 -> {
                    containerChild.y = (topOffset - containerTop).toFloat()
                }
                containerVisiblePercentage > 0.0 && containerTop <= bottomLimit -> {
                    containerChild.y = (bottomLimit - containerChild.height - containerTop).toFloat()
                }
            }
        } else {
            Log.e("UnderstitialHandler","VisxAdViewContainer OR VisxAdView is NULL")
        }
    }

    abstract class UnderstitialSetup {
        companion object {
            /**
             * Acts only when the anchor view is one of the five scrollable types and the container
             * already has a handler. The detach is posted, so it runs after this call returns
             * rather than inside it.
             */
            fun attachIfScrollable(layoutManager: AdLayoutManager) {
                when (layoutManager.anchorView) {
                    is ScrollView,
                    is RecyclerView,
                    is NestedScrollView,
                    is ListView,
                    is GridView -> {
                        layoutManager.adViewContainer?.apply {
                            if (getUnderstitialHandler() != null) {
                                layoutManager.post { detachScrollHandler(layoutManager) }
                            }
                        }
                    }
                }
            }

            /**
             * Resets the container to full width and content height, then removes its handler's
             * listeners. The removal is skipped when the container or its handler is null.
             */
            fun detachScrollHandler(layoutManager: AdLayoutManager) {
                ContainerLayout.setSize(layoutManager.adViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutManager.adViewContainer?.getUnderstitialHandler()?.removeScrollListener(layoutManager)
            }
        }
    }

    fun attachScrollHandler(layoutManager: AdLayoutManager, scrollTarget: View) {
        Logger.log(
            LogChannel.REMOTE_LOGGING,
            "UnderstitialHandler",
            "UnderstitialEffectSuccess",
            LogLevel.DEBUG,
            "initScrollHandler",
            layoutManager
        )
        // Listeners are registered only when enabled is true; otherwise this method only logs.
        if (enabled) {
            // Kept in a field so removeScrollListener can tell that a ScrollView or
            // NestedScrollView hook was made.
            scrollChangeListener = View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
            // Keyed by the container's hash code, so a second attach for the same container
            // replaces its earlier entry.
            scrollListeners[adContainer.hashCode()] = scrollChangeListener!!

            // A View holds one OnScrollChangeListener, so this replaces any listener already on
            // scrollTarget. The lambda forwards to every handler in scrollListeners, not only this
            // one.
            scrollTarget.setOnScrollChangeListener { view, x, y, oldX, oldY ->
                dispatchScrollChange(view, x, y, oldX, oldY)
            }
        }
    }

    /**
     * The scroll offsets are ignored; the position is recomputed from window coordinates.
     */
    fun onScrollChange(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        adjustChildPosition()
    }

    companion object {
        val scrollListeners = HashMap<Int?, View.OnScrollChangeListener>()
        val registeredHandlers = HashMap<Any?, Any?>()
        val registeredListeners = HashMap<Any?, Any?>()
        val registeredCallbacks = HashMap<Any?, Any?>()

        fun dispatchScrollChange(
            view: View,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            // With an empty map this does nothing. Every registered handler gets the same event,
            // whichever view scrolled.
            for (entry in scrollListeners) {
                entry.value.onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        }
    }

    /**
     * Each branch acts only when the matching listener field is set. For a RecyclerView, every
     * scroll listener on it is cleared, not just this one. For list and grid views, setting null
     * drops whatever listener they had. This handler's entry in scrollListeners goes in any case.
     */
    fun removeScrollListener(layoutManager: AdLayoutManager) {
        // Runs first, so dispatch stops reaching this handler even when the anchor view type is
        // not supported.
        scrollListeners.remove(adContainer.hashCode())
        val viewParent = layoutManager.anchorView
        when (viewParent) {
            is RecyclerView -> {
                if (recyclerListener != null) {
                    viewParent.removeOnScrollListener(recyclerListener!!)
                    viewParent.clearOnScrollListeners()
                }
            }
            is ListView -> {
                if (listListener != null) {
                    viewParent.setOnScrollListener(null)
                }
            }
            is GridView -> {
                if (gridListener != null) {
                    viewParent.setOnScrollListener(null)
                }
            }
            is ScrollView, is NestedScrollView -> {
                if (scrollChangeListener != null && viewParent != null) {
                    viewParent.setOnScrollChangeListener(null)
                }
            }
            else -> {
                Logger.log(
                    LogChannel.REMOTE_LOGGING,
                    "UnderstitialHandler",
                    "UnderstitialEffectFailed : Unsupported view type element. The supported type are RecyclerView and ScrollView. Please select one of these",
                    LogLevel.NOTICE,
                    "viewTypeError",
                    layoutManager
                )
            }
        }
    }
}
