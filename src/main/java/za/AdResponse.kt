package za

/**
 * The ads of an ad server answer, in the server's order, and the answer as received (null when
 * the response was put together in code).
 */
class AdResponse(val ads: List<Ad>, val rawResponse: String?)
