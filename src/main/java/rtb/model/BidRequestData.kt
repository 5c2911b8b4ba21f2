/*
 * Required fields come through the constructor, optional ones are set afterwards, and buildParams
 * turns them into a fresh ordered map.
 */
package rtb.model

/** The fields of one bid request; buildParams gives the set ones as query parameters, in order. */
class BidRequestData(val adFormat: AdFormat, val placementId: Long, val bundleId: String) {
    var bidFloor: Float? = null
    var sellerId: String? = null
    var keywords: String? = null
    var gender: String? = null
    var yearOfBirth: Int? = null
    var userId: String? = null
    var utiqAdtechpass: String? = null
    var gpid: String? = null
    var width: Int? = null
    var height: Int? = null
    var nativeAdType: Int? = null
    var videoType: Int? = null

    /**
     * Null fields are dropped and keys keep this list's order through the LinkedHashMap; with only
     * width 320 set, the map is placementId, bundleId, format, w=320. yearOfBirth is sent as yob,
     * and width and height as w and h.
     */
    fun buildParams(): MutableMap<String, Any> = listOf(
        "placementId" to placementId,
        "bundleId" to bundleId,
        "format" to adFormat.value,
        "bidFloor" to bidFloor,
        "sellerId" to sellerId,
        "keywords" to keywords,
        "gender" to gender,
        "yob" to yearOfBirth,
        "userId" to userId,
        "utiqAdtechpass" to utiqAdtechpass,
        "gpid" to gpid,
        "w" to width,
        "h" to height,
        "nativeAdType" to nativeAdType,
        "videoType" to videoType
    ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap(LinkedHashMap())
}
