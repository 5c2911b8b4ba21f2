/*
 * Reads each field from the wrapped JSON only when asked, and both missing and JSON null values
 * give null. Nothing is checked here, which leaves the required fields to BaseAd.fromAd.
 */
package za

import org.json.JSONObject

/**
 * One ad of the ad server's answer, read from its JSON fields; a field the server left out reads
 * as null.
 */
class Ad(private val json: JSONObject) {
    fun insertionId(): String? = string("insertionId")
    fun adapterClassName(): String? = string("adapterClassName")
    fun content(): String? = string("content")
    fun errorUrl(): String? = string("errorUrl")
    fun adId(): String? = string("adId")
    fun adNetwork(): String? = string("adNetwork")
    /**
     * has is true even for a JSON null, and optInt then falls back to 0, as it also does for a
     * value that is not a number.
     */
    fun priority(): Int? = if (json.has("priority")) json.optInt("priority") else null

    /** Errors of this ad are tracked under its insertion id. */
    fun errorTrackingId(): String? = insertionId()

    /** The price as a Double when the server sent a number (3 as well as 3.0), else as it was sent. */
    val price: Any?
        get() = json.opt("price")?.takeUnless { it == JSONObject.NULL }?.let { (it as? Number)?.toDouble() ?: it }

    val currency: Any?
        get() = json.opt("currency")?.takeUnless { it == JSONObject.NULL }

    fun extraParameters(): Map<String, String> {
        val extras = json.optJSONObject("extraParameters") ?: return emptyMap()
        // Values go through optString, so a number or nested object comes back as its text. A
        // missing or non-object extraParameters gives an empty map.
        return extras.keys().asSequence().associateWith { extras.optString(it) }
    }

    /**
     * isNull covers both a missing key and JSON null; every other value, numbers included, comes
     * back as text, so 42 reads as "42".
     */
    private fun string(name: String): String? = if (json.isNull(name)) null else json.optString(name)
}
