package ma

/**
 * Whether a view counts as viewable (at least half of it on screen) and how much of it is shown.
 */
data class SCSViewabilityStatus(val isViewable: Boolean, val viewablePercentage: Double)
