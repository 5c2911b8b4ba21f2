/*
 * Three formats, each carrying the lowercase string sent as the request's format.
 */
package rtb.model

/** The ad format of a bid request; value is what the request sends. */
enum class AdFormat(val value: String) {
    BANNER("banner"), NATIVE("native"), VIDEO("video")
}
