/*
 * Re-aligns the understitial child on every list or grid scroll callback and ignores the scroll
 * positions passed in. Changes of scroll state are not acted on.
 */
package app.scroll

import android.widget.AbsListView

/** Forwards each scroll of a ListView or GridView (also named GridScrollForwarder) to the handler. */
class ListScrollForwarder(val handler: UnderstitialScrollHandler) : AbsListView.OnScrollListener {
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        handler.adjustChildPosition()
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }
}
