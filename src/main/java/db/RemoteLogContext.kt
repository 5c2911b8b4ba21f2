/*
 * Mutable context that a logger fills in before it reports; before any setter runs, toString gives
 * adId=null network=null adapter=null priority=-1 after the format.
 */
package db

import za.AdFormatType

/**
 * The ad a report concerns: the format asked for and the ad being tried.
 */
class RemoteLogContext(val adFormat: AdFormatType) {
    var adId: String? = null
    var adNetwork: String? = null
    var adapterClassName: String? = null
    var priority: Priority = Priority.fromValue(-1)
    var currentError: Exception? = null

    override fun toString() =
        "format=$adFormat adId=$adId network=$adNetwork adapter=$adapterClassName priority=${priority.value}"

    /** Rank of the ad in the server's answer, -1 when the ad gives none. */
    @JvmInline
    value class Priority(val value: Int) {
        companion object {
            fun fromValue(value: Int) = Priority(value)
        }
    }
}
