/*
 * Builds the request address for a placement and turns the server's JSON answer into an
 * AdResponse. url adds siteid and currency query values only when the bidding constructor set
 * them, then leaves the rest of the address to AdRequestBuilder. parse reads the answer's ads
 * array into one Ad per entry and keeps the raw answer text alongside them.
 */
package aa

import bb.AdRequestBuilder
import com.callara.displaysdk.bidding.Currency
import com.callara.displaysdk.exception.SASException
import ob.SharedSdkConfiguration
import org.json.JSONException
import org.json.JSONObject
import za.Ad
import za.AdFormatType
import za.AdPlacement
import za.AdResponse

/**
 * The ad request of a placement and the reading of the server's answer (also
 * adrequest.AdRequestConfig and adrequest.AdRequestParams). A bidding request names the app's
 * site and the currency the price is wanted in.
 */
class AdRequestManager private constructor(
    private val requestBuilder: AdRequestBuilder,
    private val siteId: Long?,
    private val currency: Currency?,
    val timeoutMillis: Long,
) {
    constructor(requestBuilder: AdRequestBuilder, timeoutMillis: Long) : this(requestBuilder, null, null, timeoutMillis)

    /**
     * Bidding requests always use the shared default timeout.
     */
    constructor(requestBuilder: AdRequestBuilder, siteId: Long, currency: Currency) :
        this(requestBuilder, siteId, currency, SharedSdkConfiguration.DEFAULT_TIMEOUT)

    fun url(adPlacement: AdPlacement, formats: List<AdFormatType>): String {
        val extra = mutableMapOf<String, String>()
        // Both are null after the plain constructor, so no siteid or currency parameter is sent
        // then.
        siteId?.let { extra["siteid"] = it.toString() }
        currency?.let { extra["currency"] = it.name }
        return requestBuilder.buildUrl(adPlacement, formats, extra)
    }

    fun parse(answer: String): AdResponse {
        try {
            val ads = JSONObject(answer).getJSONArray("ads")
            return AdResponse(List(ads.length()) { Ad(ads.getJSONObject(it)) }, answer)
        } catch (e: JSONException) {
            // Any JSON failure, such as a missing ads array or an entry that is not an object,
            // becomes an ad loading error.
            throw SASException(SASException.ErrorCode.AD_LOADING_ERROR, "The ad server's answer can not be read: ${e.message}")
        }
    }
}
