package za

/** The request an ad answered: the placement it was asked for. */
typealias AdRequest = AdPlacement
