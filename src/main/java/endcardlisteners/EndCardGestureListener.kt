package endcardlisteners

/** The end card takes every scroll for itself. */
typealias EndCardGestureListener = mraid.ScrollGestureListener
