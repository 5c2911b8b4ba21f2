package z9

import almemex.AdAdapter
import com.callara.displaysdk.bidding.SASBiddingAdResponse
import za.AdFormatType
import za.AdPlacement
import za.AdResponse

/**
 * Loads ads for placements and gives the adapter chosen to render one (also adloading.AdSelector
 * and adloading.AdLoadingManager). Failures are thrown as SASException.
 */
interface AdLoadingManager {
    /** The ad server's answer for [adPlacement] in [formats]. */
    suspend fun load(adPlacement: AdPlacement, formats: List<AdFormatType>): AdResponse

    /** Requests [adPlacement]'s ads and returns the first adapter of [adapterClass] that loads one. */
    suspend fun <T : AdAdapter> selectAdapter(adPlacement: AdPlacement, adapterClass: Class<T>, formats: List<AdFormatType>): T

    /** Like [selectAdapter], from the ad of a bidding response, without a new request. */
    suspend fun <T : AdAdapter> selectBiddingAdapter(biddingAdResponse: SASBiddingAdResponse, adapterClass: Class<T>): T
}
