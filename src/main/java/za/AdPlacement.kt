package za

/**
 * Where an ad goes in the app: the page and the format slot the ad server knows (also
 * admodel.AdPlacement).
 */
data class AdPlacement(val pageId: String, val formatId: Int)
