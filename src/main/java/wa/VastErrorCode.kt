/*
 * Callers read code for the number; the constant's name only labels it.
 */
package wa

/**
 * Error codes sent to an ad's error URL, as the VAST standard numbers them.
 */
enum class VastErrorCode(val code: Int) {
    VAST_LINEAR_ERROR_GENERAL(400),
    VAST_LINEAR_ERROR_MEDIA_FETCH_TIMEOUT(402)
}
