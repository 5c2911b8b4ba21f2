package vast.tracking

/** What a RewardedVastLayout reports its visibility to (a RewardedVisibilityHandler). */
interface VisibilityListener
