package ea

/** Told which ad an adapter puts on screen: the ad cache. */
typealias AdTracker = fa.AdCache
