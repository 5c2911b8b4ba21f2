package ma

/**
 * Whether a view counts as viewable (at least half of it on screen).
 */
data class SCSViewabilityStatus(val isViewable: Boolean)
