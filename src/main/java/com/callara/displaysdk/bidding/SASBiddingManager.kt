package com.callara.displaysdk.bidding

import aa.AdRequestManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import bb.AdRequestBuilder
import cb.FileCache
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.uicomponent.customerfeedback.SASCustomerFeedbackButtonView
import da.AdFormat
import da.BiddingPrice
import db.RemoteLoggerManager
import db.RemoteLoggerManagerImpl
import ea.CustomerFeedbackController
import fa.AdCache
import ha.AdEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import na.UserConsentManager
import oa.DeviceInfo
import oa.NetworkInfo
import oa.VendorInfo
import ob.Logger
import ob.PlatformInfo
import ob.SdkConfiguration
import ob.SharedSdkConfiguration
import ob.UrlOpener
import sa.SessionInfo
import almemex.AdapterSelectorImpl
import y9.LifecycleController
import y9.LifecycleControllerImpl
import z9.AdLoadingManager
import z9.AdLoadingManagerImpl
import za.AdFormatType
import za.AdPlacement
import za.AdResponse
import za.ContextInfo
import java.util.Date

/**
 * Bidding manager to send and handle a bidding request on a specific format.
 *
 *用于发送处理一个竞价广告.
 *
 * @property adPlacement AdPlacement Ad Placement information
 * @property formatType AdFormat ad Format information
 */
class SASBiddingManager(
    context: Context,
    private val adPlacement: AdPlacement,
    private val formatType: AdFormat,
    private val currency: Currency,
    private val sasConfiguration: SdkConfiguration = SharedSdkConfiguration,
    private val adLoadingManagerFactory:
    (
        contextInfo: ContextInfo,
        lifecycleController: LifecycleController,
        remoteLoggerManager: RemoteLoggerManager
    ) -> AdLoadingManager = { contextInfo, lifecycleController, remoteLoggerManager ->
        val adCache = AdCache()
        val adRequestBuilder = AdRequestBuilder(contextInfo)
        val siteId = sasConfiguration.siteId
        val adRequestManager = AdRequestManager(adRequestBuilder, siteId, currency)
        val adapterSelector = AdapterSelectorImpl(context)
        val fileCache = FileCache(context)
        val adEventManager = AdEventManager.getInstance()
        val appId = contextInfo.appInfo.appId
        val feedbackButtonView = SASCustomerFeedbackButtonView(context)
        // Opens the URLs requested by the customer feedback
        val openUrl: (String) -> Unit = { url ->
            UrlOpener(context).open(url)
        }
        val feedbackController = CustomerFeedbackController(context, appId, adCache, feedbackButtonView, openUrl)
        AdLoadingManagerImpl(
            adRequestManager,
            adapterSelector,
            lifecycleController,
            fileCache,
            remoteLoggerManager,
            adEventManager,
            adCache,
            feedbackController,
            contextInfo,
            sasConfiguration
        )
    },
    private val remoteLoggerManagerFactory:
    (
        adFormatType: AdFormatType,
        contextInfo: ContextInfo,
        configuration: SdkConfiguration
    ) -> RemoteLoggerManager = { adFormatType, contextInfo, configuration ->
        RemoteLoggerManagerImpl(adFormatType, contextInfo, configuration)
    },
    private val getCreationTimeLambda: () -> Long = {
        Date().time
    }
) {

    // Uses the shared SDK configuration, the default factories and the wall-clock time as creation
    // time.
    constructor(
        context: Context,
        adPlacement: AdPlacement,
        formatType: AdFormat,
        currency: Currency
    ) : this(context, adPlacement, formatType, currency, SharedSdkConfiguration)

    // Handler used to post the callbacks
    private var handler: Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    // Application context
    private val applicationContext: Context = context.applicationContext

    // Ad loader listener for bidding
    var listener: BiddingManagerListener? = null

    // To load a bidding request
    private var job: Job? = null

    /**
     * Callbacks for bidding ad loading call.
     *
     */
    interface BiddingManagerListener {
        /**
         * To notify that a bidding request has failed.
         *
         * @param exception SASException : bidding ad failed to load
         */
        fun onBiddingManagerAdFailedToLoad(exception: SASException)

        /**
         * To notify that a bidding request returned the wanted item for the current bidding.
         *
         * @param biddingAdResponse SASBiddingAdResponse : the ad response object
         */
        fun onBiddingManagerAdLoaded(biddingAdResponse: SASBiddingAdResponse)
    }

    /**
     * To cancel a current bidding if in progress.
     *
     */
    private fun cancelJob() {
        // Does nothing when no request has been started; cancelling a completed job has no effect.
        job?.cancel()
    }

    /**
     * Loads a bidding ad, the result is notified to the [listener].
     * Fails with PENDING_AD_LOADING while a previous request is still running.
     */
    fun loadAd() {
        // Callbacks go to the looper of the thread calling loadAd, or to the main looper when that
        // thread has none.
        val callerHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        // A still-running request is left untouched, handler included; only this new call fails.
        if (job != null && job?.isCompleted == false) {
            // Even this immediate failure is posted, so the listener is never called from inside
            // loadAd.
            callerHandler.post {
                // A bidding request is already in progress
                val exception = SASException(SASException.ErrorType.PENDING_AD_LOADING)
                Logger.warning("SASBiddingManager did fail to load ad: $exception")
                listener?.onBiddingManagerAdFailedToLoad(exception)
            }
            return
        } else {
            // Reached when there is no job or it has finished, so cancelling here never interrupts
            // a live request.
            cancelJob()
        }
        handler = callerHandler
        // The job is kept so a later loadAd can detect that this request is still running.
        job = CoroutineScope(Dispatchers.Main).launch() {
            try {
                // Trigger the bidding loading
                val bidding = awaitBiddingResponse()
                // Results go through the handler so they reach the looper captured at the start of
                // this call.
                handler.post {
                    Logger.info("SASBiddingManager did load ad successfully")
                    listener?.onBiddingManagerAdLoaded(bidding)
                }
            } catch (e: Exception) {
                // Any other exception is wrapped as UNKNOWN_ISSUE, so the listener always gets a
                // SASException.
                val se = SASException.from(e)
                handler.post {
                    Logger.warning("SASBiddingManager did fail to load ad: $se")
                    listener?.onBiddingManagerAdFailedToLoad(se)
                }
            }
            // Cleared before the posted callback runs, so a listener calling loadAd from its
            // callback is not rejected as pending.
            job = null
        }
    }

    @SuppressWarnings("LongMethod")
    private suspend fun awaitBiddingResponse(): SASBiddingAdResponse {
        // Context, logger, lifecycle controller and loader are all built fresh for each request;
        // nothing is shared between loads.
        val adFormatType = formatType.adFormatType
        val platformInfo = PlatformInfo
        val deviceInfo = DeviceInfo.getSharedInstance()
        val vendorInfo = VendorInfo
        val sessionInfo = SessionInfo(applicationContext, sasConfiguration.appName)
        val networkInfo = NetworkInfo.getSharedInstance(applicationContext)
        val userConsentProvider = UserConsentManager.getProvider()
        val contextInfo = ContextInfo(
            platformInfo,
            deviceInfo,
            vendorInfo,
            sessionInfo,
            networkInfo,
            userConsentProvider
        )
        val remoteLoggerManager = remoteLoggerManagerFactory(adFormatType, contextInfo, sasConfiguration)
        val lifecycleController = LifecycleControllerImpl(applicationContext, 0L, remoteLoggerManager)
        val adLoader = adLoadingManagerFactory(contextInfo, lifecycleController, remoteLoggerManager)
        // Requests only the single format type this manager was created for.
        val adResponse = adLoader.load(adPlacement, listOf(adFormatType))
        try {
            // Only the first ad is used; an empty list throws here and is reported below as
            // AD_LOADING_ERROR.
            val ad = adResponse.ads.first()
            // The casts fail on a null or wrongly typed price or currency, and parse fails on an
            // unlisted code. For example, price 1.5 with currency "usd" gives BiddingPrice(1.5,
            // USD).
            val price = BiddingPrice(ad.price as Double, Currency.parse(ad.currency as String))
            return SASBiddingAdResponse(
                adPlacement,
                price,
                formatType,
                AdResponse(listOf(ad), null),
                getCreationTimeLambda()
            )
        } catch (e: Exception) {
            // Any failure in the block maps to this single error, and the cause is not kept.
            throw SASException(
                SASException.ErrorType.AD_LOADING_ERROR,
                "The received ad does not contain valid bidding price information"
            )
        }
    }
}
