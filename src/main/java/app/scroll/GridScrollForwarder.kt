package app.scroll

import android.widget.AbsListView

class GridScrollForwarder(val handler: UnderstitialScrollHandler) : AbsListView.OnScrollListener {
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        handler.adjustChildPosition()
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }
}
