package z9

import admodel.ViewBinderProvider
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

    /** [selectAdapter] for a native ad, whose adapter builds its view with the binder [viewBinderProvider] gives. */
    suspend fun <T : AdAdapter> loadAd(adPlacement: AdPlacement, adClass: Class<T>, supportedFormats: List<AdFormatType>, viewBinderProvider: ViewBinderProvider): T

    /** Like [selectAdapter], from the ad of a bidding response, without a new request. */
    suspend fun <T : AdAdapter> selectBiddingAdapter(biddingAdResponse: SASBiddingAdResponse, adapterClass: Class<T>): T
}
