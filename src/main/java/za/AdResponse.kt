package za

/**
 * The ads of an ad server answer, in the server's order; the answer as received (null when the
 * response was put together in code) is not kept.
 */
class AdResponse(val ads: List<Ad>, @Suppress("UNUSED_PARAMETER") rawResponse: String?)
