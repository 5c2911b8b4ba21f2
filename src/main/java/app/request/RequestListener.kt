package app.request

/** Receives the outcome of a bid request on the main looper. */
interface RequestListener {
    /** response is the bid server's answer. */
    fun requestDidSuccess(response: String)

    /** error tells why no bid came. */
    fun requestDidFail(error: String)
}
