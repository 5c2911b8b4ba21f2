/*
 * Repositions the understitial ad on each RecyclerView scroll by calling adjustChildPosition. The
 * dx and dy deltas are ignored.
 */
package app.scroll

import androidx.recyclerview.widget.RecyclerView

class RecyclerScrollForwarder(val handler: UnderstitialScrollHandler) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        handler.adjustChildPosition()
    }
}
