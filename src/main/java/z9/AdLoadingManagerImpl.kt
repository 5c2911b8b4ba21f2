/*
 * Loads an ad response for a placement and turns it into one ready adapter. load builds the
 * request URL, downloads it through the file cache with the request manager's timeout and parses
 * the answer. select hands the parsed ads to the adapter selector and casts its choice to the
 * requested class. The two placement paths run a fresh download before selecting, while the
 * bidding path skips the download and selects, once only, from the ads the response already holds.
 * Failures leave as SASException with a code: NETWORK_ERROR from the download, and NO_AD or
 * AD_LOADING_ERROR from selection.
 */
package z9

import aa.AdRequestManager
import admodel.ViewBinderProvider
import almemex.AdAdapter
import almemex.AdapterSelector
import cb.FileCache
import com.callara.displaysdk.bidding.SASBiddingAdResponse
import com.callara.displaysdk.exception.SASException
import db.RemoteLoggerManager
import ea.CustomerFeedbackController
import errors.NetworkException
import fa.AdCache
import ha.AdEnvironment
import lifecycle.AdLifecycleController
import ob.PlatformInfo
import ob.SdkConfiguration
import za.AdFormatType
import za.AdPlacement
import za.AdRequest
import za.AdResponse
import za.ContextInfo
import java.io.IOException

/**
 * Asks the ad server through [adRequestParams] and [cacheManager], and has [adapterSelector]
 * choose the adapter (also adloading.AdController and adloading.DefaultAdLoadingManager).
 */
class AdLoadingManagerImpl(
    private val adRequestParams: AdRequestManager,
    private val adapterSelector: AdapterSelector,
    private val lifecycleController: AdLifecycleController,
    private val cacheManager: FileCache,
    private val eventLogger: RemoteLoggerManager,
    @Suppress("UNUSED_PARAMETER") adFormatHelper: PlatformInfo,
    private val adViewCache: AdCache,
    private val feedbackHandler: CustomerFeedbackController,
    @Suppress("UNUSED_PARAMETER") adContextInfo: ContextInfo,
    @Suppress("UNUSED_PARAMETER") sasConfiguration: SdkConfiguration,
) : AdLoadingManager {

    override suspend fun load(adPlacement: AdPlacement, formats: List<AdFormatType>): AdResponse {
        val url = adRequestParams.url(adPlacement, formats)
        val answer = try {
            // Only IOException becomes NETWORK_ERROR, with its text in the message. Anything else
            // thrown by url, download or parse reaches the caller unchanged.
            cacheManager.download(url, adRequestParams.timeoutMillis)
        } catch (e: IOException) {
            throw SASException(SASException.ErrorCode.NETWORK_ERROR, "The ad request failed: $e")
        }
        return adRequestParams.parse(answer)
    }

    override suspend fun <T : AdAdapter> selectAdapter(adPlacement: AdPlacement, adapterClass: Class<T>, formats: List<AdFormatType>): T =
        select(adapterClass, load(adPlacement, formats), adPlacement)

    /**
     * Differs from selectAdapter only in passing viewBinderProvider, which select places in the
     * AdEnvironment the adapter receives.
     */
    override suspend fun <T : AdAdapter> loadAd(adPlacement: AdPlacement, adClass: Class<T>, supportedFormats: List<AdFormatType>, viewBinderProvider: ViewBinderProvider): T =
        select(adClass, load(adPlacement, supportedFormats), adPlacement, viewBinderProvider)

    override suspend fun <T : AdAdapter> selectBiddingAdapter(biddingAdResponse: SASBiddingAdResponse, adapterClass: Class<T>): T {
        // A bidding response holds one ad, which is rendered once.
        if (biddingAdResponse.consumed) {
            throw SASException(SASException.ErrorCode.AD_LOADING_ERROR, "This bidding response has already been used")
        }
        // The response is marked used before selection runs, so one whose selection throws cannot
        // be tried again; a second call gets AD_LOADING_ERROR.
        biddingAdResponse.consumed = true
        return select(adapterClass, biddingAdResponse.adResponse, biddingAdResponse.adPlacement)
    }

    private suspend fun <T : AdAdapter> select(adapterClass: Class<T>, response: AdResponse, request: AdRequest, viewBinderProvider: ViewBinderProvider? = null): T {
        // A new environment is built for each selection, and every path other than loadAd leaves
        // the binder null.
        val environment = AdEnvironment(lifecycleController, feedbackHandler, viewBinderProvider)
        val selected = try {
            adapterSelector.selectAdapter(adapterClass, response.ads, eventLogger, environment, adViewCache, request, null)
        } catch (e: Exception) {
            // A NetworkException becomes NO_AD and any other Exception becomes AD_LOADING_ERROR.
            // The new SASException carries the message but not the original exception as its
            // cause.
            val type = if (e is NetworkException) SASException.ErrorCode.NO_AD else SASException.ErrorCode.AD_LOADING_ERROR
            throw SASException(type, e.message)
        }
        // The cast sits outside the try, so an adapter of another class throws ClassCastException
        // rather than SASException.
        return adapterClass.cast(selected.selectedAdapter)
    }
}
