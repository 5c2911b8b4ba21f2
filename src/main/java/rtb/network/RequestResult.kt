/*
 * Sealed with two cases, so a when over a result needs only a success branch and an error branch.
 */
package rtb.network

/** The outcome of a bid request: the server's answer, or why there is none. */
sealed class RequestResult

class SuccessResult(val value: String) : RequestResult()

class ErrorResult(val error: RequestError) : RequestResult()

class RequestError(val responseError: String)
