/*
 * Walks up from an anchor view and returns its nearest ancestor that is a ScrollView,
 * NestedScrollView, RecyclerView, ListView or GridView. It returns null when the anchor or its
 * parent is missing, or when no such ancestor exists.
 */
package app.scroll

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListView
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

abstract class ScrollParentFinder {
    companion object {
        fun findScrollParent(anchorView: View?): ViewGroup? {
            if (anchorView == null || anchorView.parent == null) {
                Log.w("VISX_SDK --->","Initial ViewGroup for auto-detect anchorView is null")
                return null
            }

            var currentParent: ViewGroup? = anchorView.parent as ViewGroup
            while (currentParent != null) {
                // The first matching ancestor wins, so with nested scroll containers the innermost
                // one is returned.
                when (currentParent) {
                    is ScrollView -> return currentParent
                    is NestedScrollView -> return currentParent
                    is RecyclerView -> return currentParent
                    is ListView -> return currentParent
                    is GridView -> return currentParent
                }

                // The safe cast ends the walk once a parent is not a ViewGroup, such as at the top
                // of the hierarchy.
                currentParent = currentParent.parent as? ViewGroup
            }

            return null
        }
    }
}
