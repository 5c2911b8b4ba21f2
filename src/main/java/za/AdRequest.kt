package za

/**
 * The request an ad answered: its placement.
 */
data class AdRequest(val adPlacement: AdPlacement)
