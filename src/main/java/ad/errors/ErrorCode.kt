package ad.errors

/** VAST error codes; code is the number the [ERRORCODE] macro gets. */
enum class ErrorCode(val code: Int) {
    /** Unable to fetch a companion (end card) resource. */
    COMPANION(603)
}
