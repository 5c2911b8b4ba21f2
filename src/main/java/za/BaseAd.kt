/*
 * Turns an Ad into the three fields every adapter needs, and throws ParseException for the first
 * one missing.
 */
package za

import errors.ParseException

/**
 * The fields every adapter needs from an ad, checked once before the adapter is tried.
 */
class BaseAd(val insertionId: String, val adapterClassName: String, val content: String) {
    companion object {
        fun fromAd(ad: Ad): BaseAd {
            val insertionId = ad.insertionId() ?: throw ParseException("The ad has no insertion id")
            val adapterClassName = ad.adapterClassName()
                ?: throw ParseException("The ad whose insertion id is $insertionId names no adapter class")
            // Content made only of whitespace counts as missing. Because the checks run in order,
            // an ad lacking both id and class reports only the id.
            val content = ad.content()?.takeIf { it.isNotBlank() }
                ?: throw ParseException("The ad whose insertion id is $insertionId has no content")
            return BaseAd(insertionId, adapterClassName, content)
        }
    }
}
