package vast.tracking

/** The rewarded VAST screen takes every scroll for itself. */
typealias RewardedGestureListener = mraid.ScrollGestureListener
