/*
 * Searches a view binding's root for a view by id, looking through the root's direct children and
 * their subtrees in child order.
 */
package k7;

import android.view.View;
import android.view.ViewGroup;

/** Finds the views of a view binding below its root. */
public final class ViewChildLookup {
    private ViewChildLookup() {
    }

    /** The view with this id inside one of rootView's children (the root itself is not a match); null if none. */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById checks the child itself and then its descendants, so the first child
            // whose subtree holds the id wins.
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
