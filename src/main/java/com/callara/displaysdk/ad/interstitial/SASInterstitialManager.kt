package com.callara.displaysdk.ad.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.callara.displaysdk.adadapter.InterstitialAdapter
import com.callara.displaysdk.bidding.SASBiddingAdResponse
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.uicomponent.customerfeedback.SASCustomerFeedbackButtonView
import feedback.FeedbackController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import core.LoadListener
import core.SASConfiguration
import core.SASConfigurations
import core.SdkDeviceInfo
import core.UrlOpener
import environment.ConnectivityMonitor
import environment.ScreenInfoProvider
import environment.SharedStorage
import network.NetworkInfoProvider
import identifiers.SdkIdentifiers
import deviceinfo.DeviceInfoProvider
import tracking.AdEventTracker
import requestparams.RequestParams
import adrequest.AdRequestConfig
import download.AdDownloader
import almemex.AdapterSelectorImpl
import lifecycle.AdLifecycleController
import lifecycle.DefaultAdLifecycleController
import adloading.AdController
import adloading.AdSelector
import remotelogging.AdRequestContext
import remotelogging.RemoteLoggerManager
import admodel.AdContextInfo
import admodel.AdFormat
import admodel.AdPlacement
import admodel.AdStatus

/**
 * [SASInterstitialManager] lets you manage an interstitial ad. You can specify a listener with the [listener] property to get
 * notifications about the interstitial ad loading.
 *
 * The [SASInterstitialManager] class manages the ad loading for you but also its display.
 *
 * ## Loading an interstitial ad
 * Call the [load] method to request an interstitial ad creative. Check that the result currently available is an interstitial on
 * which you can call [show] (for instance by checking with [adStatus]), then call [show].
 *
 * ## Implementing an InterstitialManagerListener
 * [InterstitialManagerListener] will let you know when the ad load has succeeded but also when it's clicked or closed.
 *
 * @param context [Context] for the interstitial ad.
 * @param adPlacement Placement of the ad
 */

class SASInterstitialManager(
    context: Context,
    private val adPlacement: AdPlacement,
    private val biddingAdResponse: SASBiddingAdResponse? = null,
    private val sasConfiguration: SASConfiguration = SASConfigurations.DEFAULT,
    private val adLifecycleControllerFactory: (RemoteLoggerManager) -> AdLifecycleController = { remoteLoggerContext ->
        createLifecycleController(context, remoteLoggerContext)
    },
    private val adLoadingManagerFactory: (
        AdContextInfo,
        AdLifecycleController,
        RemoteLoggerManager
    ) -> AdSelector = { adContextInfo, adLifecycleController, requestContext ->
        createAdController(sasConfiguration, context, adContextInfo, adLifecycleController, requestContext)
    }
) : InterstitialAdapter.InterstitialAdapterListener {

    // The notify helpers take the manager as an argument and read its listener only when the
    // posted runnable runs, so a listener set or cleared in between is honoured.
    companion object {
        private fun createLifecycleController(context: Context, remoteLoggerManager: RemoteLoggerManager): AdLifecycleController {
            // Only the application context is passed on, so the controller does not hold on to an
            // Activity.
            return DefaultAdLifecycleController(context.applicationContext, 300L, remoteLoggerManager)
        }

        private fun createAdController(
            sasConfiguration: SASConfiguration,
            context: Context,
            adContextInfo: AdContextInfo,
            adLifecycleController: AdLifecycleController,
            requestContext: RemoteLoggerManager
        ): AdController {
            val tracker = AdEventTracker()
            val params = RequestParams(adContextInfo)
            // The request timeout comes from the configuration given to the manager.
            val config = AdRequestConfig(params, sasConfiguration.timeout)
            val selector = AdapterSelectorImpl(context)
            val downloader = AdDownloader(context.applicationContext)
            val sdkDeviceInfoProvider = DeviceInfoProvider.getInstance()
            val feedbackController = FeedbackController(
                context.applicationContext,
                adContextInfo.sessionInfo.sessionId,
                tracker,
                SASCustomerFeedbackButtonView(context.applicationContext),
                { url -> context.openUrl(url) }
            )
            return AdController(
                config,
                selector,
                adLifecycleController,
                downloader,
                requestContext,
                sdkDeviceInfoProvider,
                tracker,
                feedbackController,
                adContextInfo,
                sasConfiguration
            )
        }

        private fun Context.openUrl(url: String) {
            UrlOpener(applicationContext).open(url)
        }

        private fun notifyAdClicked(sasInterstitialManager: SASInterstitialManager) {
            LoadListener.logger.debug("SASInterstitialManager has been clicked")
            sasInterstitialManager.listener?.onInterstitialAdClicked()
        }

        private fun notifyAdClosed(sasInterstitialManager: SASInterstitialManager) {
            LoadListener.logger.debug("SASInterstitialManager did close")
            sasInterstitialManager.listener?.onInterstitialAdClosed()
        }

        private fun notifyAdFailedToShow(exception: Exception, sasInterstitialManager: SASInterstitialManager) {
            LoadListener.logger.error("SASInterstitialManager did fail to show ad: $exception")
            // Exceptions that are not SASException are wrapped as UNKNOWN_ISSUE with their
            // message, so the listener always receives a SASException.
            sasInterstitialManager.listener?.onInterstitialAdFailedToShow(SASException.from(exception))
        }

        private fun notifyAdShown(sasInterstitialManager: SASInterstitialManager) {
            LoadListener.logger.debug("SASInterstitialManager did show successfully")
            sasInterstitialManager.listener?.onInterstitialAdShown()
        }

        private fun notifyPendingAdLoading(sasInterstitialManager: SASInterstitialManager) {
            val exception = SASException(SASException.ErrorCode.PENDING_AD_LOADING)
            LoadListener.logger.error("SASInterstitialManager did fail to load ad: $exception")
            sasInterstitialManager.listener?.onInterstitialAdFailedToLoad(exception)
        }

        /**
         * A load requested while an ad is on screen is reported as a load failure, not as a show
         * failure.
         */
        private fun notifyAdAlreadyShowing(sasInterstitialManager: SASInterstitialManager) {
            val exception = SASException(
                SASException.ErrorCode.AD_LOADING_ERROR,
                "An interstitial is currently shown on the screen."
            )
            LoadListener.logger.error("SASInterstitialManager did fail to load ad: $exception")
            sasInterstitialManager.listener?.onInterstitialAdFailedToLoad(exception)
        }

        /**
         * A load while READY re-sends the loaded callback with the current ad info instead of
         * requesting a new ad.
         */
        private fun notifyAdAlreadyLoaded(sasInterstitialManager: SASInterstitialManager) {
            LoadListener.logger.debug("SASInterstitialManager is already loaded")
            sasInterstitialManager.listener?.onInterstitialAdLoaded(sasInterstitialManager.currentAdInfo)
        }

        private fun notifyAdLoaded(sasInterstitialManager: SASInterstitialManager) {
            LoadListener.logger.debug("SASInterstitialManager did load ad successfully")
            sasInterstitialManager.listener?.onInterstitialAdLoaded(sasInterstitialManager.currentAdInfo)
        }

        private fun notifyAdFailedToLoad(exception: SASException, sasInterstitialManager: SASInterstitialManager) {
            LoadListener.logger.error("SASInterstitialManager did fail to load ad: $exception")
            sasInterstitialManager.listener?.onInterstitialAdFailedToLoad(exception)
        }
    }

    // The application context replaces the given one, so an Activity passed to a constructor is
    // not retained here.
    private val context = context.applicationContext
    private var adapter: InterstitialAdapter? = null
    private var adLifecycleController: AdLifecycleController? = null
    private var loadingJob: Job? = null
    // Callbacks are posted to the looper of the creating thread, or to the main looper when that
    // thread has none; load replaces this handler.
    private var handler: Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    /**
     * [InterstitialManagerListener] that will listen the manager load callbacks.
     */
    var listener: InterstitialManagerListener? = null

    // Before an adapter exists, or after it is cleared, an info with every field null and an empty
    // map is returned.
    private val currentAdInfo: SASAdInfo
        get() = adapter?.adInfo ?: SASAdInfo(null, null, null, null, null, emptyMap())

    /**
     * Constructor for an [SASInterstitialManager].
     *
     * @param activity Activity that will host and be the [Context] for the interstitial ad.
     * @param adPlacement Placement of the ad
     */
    constructor(activity: Activity, adPlacement: AdPlacement) : this(activity as Context, adPlacement)

    /**
     * Constructor for an [SASInterstitialManager].
     *
     * @param activity Activity that will host and be the [Context] for the interstitial ad.
     * @param biddingAdResponse bidding response for the interstitial ad call.
     */
    constructor(activity: Activity, biddingAdResponse: SASBiddingAdResponse) : this(
        activity,
        biddingAdResponse.adPlacement,
        biddingAdResponse
    )

    /**
     * Constructor for an [SASInterstitialManager].
     *
     * @param context [Context] for the interstitial ad.
     * @param adPlacement Placement of the ad
     */
    constructor(context: Context, adPlacement: AdPlacement) : this(context, adPlacement, null)

    /**
     * [AdStatus] of the manager.
     */
    val adStatus: AdStatus
        get() {
            // An unfinished loading job takes precedence over the adapter status; with no adapter
            // and no running job the status is NOT_AVAILABLE.
            return if (loadingJob?.isCompleted == false) AdStatus.LOADING
            else adapter?.adStatus ?: AdStatus.NOT_AVAILABLE
        }

    // The adapter is destroyed before its reference is dropped; both fields are reset so adStatus
    // falls back to NOT_AVAILABLE.
    private fun clearAdapter() {
        adapter?.onDestroy()
        adapter = null
        adLifecycleController = null
    }

    private suspend fun loadAdapter() {
        val sdkDeviceInfo = SdkDeviceInfo
        val connectivityMonitor = ConnectivityMonitor.getSharedInstance()
        val screenInfoProvider = ScreenInfoProvider
        val sdkIdentifiers = SdkIdentifiers(context, sasConfiguration.appKey)
        val sharedStorage = SharedStorage.getSharedInstance(context)
        val networkInfoProvider = NetworkInfoProvider.getInstance()
        val adContextInfo =
            AdContextInfo(sdkDeviceInfo, connectivityMonitor, screenInfoProvider, sdkIdentifiers, sharedStorage, networkInfoProvider)

        val requestContext = AdRequestContext(AdFormat.INTERSTITIAL, adContextInfo, sasConfiguration)

        // A new lifecycle controller is built for each load; its audio listener reads listener at
        // callback time, so replacing the listener later still takes effect.
        val lifecycleController = adLifecycleControllerFactory(requestContext)

        lifecycleController.audioListeners.add(
            object : AdLifecycleController.AudioListener {
                override fun onAudioStart() {
                    listener?.onInterstitialAdAudioStart()
                }

                override fun onAudioStop() {
                    listener?.onInterstitialAdAudioStop()
                }

            }
        )

        // A bidding response bypasses placement-based selection; otherwise only adapters for the
        // INTERSTITIAL format are considered.
        adapter = if (biddingAdResponse != null) {
            adLoadingManagerFactory(adContextInfo, lifecycleController, requestContext)
                .selectBiddingAdapter(biddingAdResponse, InterstitialAdapter::class.java)
        } else {
            adLoadingManagerFactory(adContextInfo, lifecycleController, requestContext)
                .selectAdapter(adPlacement, InterstitialAdapter::class.java, listOf(AdFormat.INTERSTITIAL))
        }.apply {
            // Registers this manager as the adapter's listener so click, show, close and error
            // events come back through it.
            setInterstitialAdapterListener(this@SASInterstitialManager)
        }
        // Assigned only after adapter selection returns; if selection throws, the field stays
        // null.
        adLifecycleController = lifecycleController
    }

    fun release() {
        clearAdapter()
    }

    /**
     * Starting point to load an interstitial manager.
     * Check the [adStatus] and if the result is [AdStatus.READY] then you can call [show].
     */
    fun load() {
        // Re-created on each call so callbacks go to the thread of the most recent load; a load
        // still running keeps its handler, and the rejected call hears back on its own.
        val callerHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        if (adStatus != AdStatus.LOADING) handler = callerHandler
        when (adStatus) {
            // Early outcomes are posted rather than called directly, so the listener never runs
            // inside load itself.
            AdStatus.LOADING -> callerHandler.post { notifyPendingAdLoading(this) }
            AdStatus.SHOWING -> handler.post { notifyAdAlreadyShowing(this) }
            AdStatus.READY -> handler.post { notifyAdAlreadyLoaded(this) }
            // If the current ad is not available, attempt to load a new one
            AdStatus.NOT_AVAILABLE -> {
                // Any previous adapter is destroyed before a new one is requested.
                clearAdapter()
                LoadListener.logger.debug("SASInterstitialManager is loading ad for placement: $adPlacement")
                // Loading runs on the main dispatcher; while this job is unfinished adStatus
                // reports LOADING, so a second load is rejected.
                loadingJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        loadAdapter()
                        // currentAdInfo is read when the posted runnable runs, after adapter has
                        // been assigned.
                        handler.post { notifyAdLoaded(this@SASInterstitialManager) }
                    } catch (e: Exception) {
                        // Any other exception is wrapped as UNKNOWN_ISSUE with its message, so the
                        // listener always receives a SASException.
                        handler.post { notifyAdFailedToLoad(SASException.from(e), this@SASInterstitialManager) }
                    }
                    // adStatus already ignores a completed job; clearing the field also drops the
                    // finished Job reference.
                    loadingJob = null
                }
            }
        }
    }

    /**
     * Displays the loaded interstitial ad.
     * Make sure to check that the result of [adStatus] is [AdStatus.READY] to display the ad without issues.
     */
    fun show() {
        // The adapter is asked to show only when READY; an exception from it, or any other status,
        // reaches the listener as a failed-to-show callback.
        when (adStatus) {
            AdStatus.READY -> {
                try {
                    adapter?.show()
                } catch (exception: Exception) {
                    onAdError(exception)
                }
            }

            else -> onAdError(SASException(SASException.ErrorCode.FAILED_TO_SHOW, "There is no interstitial ad available."))
        }
    }

    override fun onAdError(e: Exception) {
        handler.post { notifyAdFailedToShow(e, this) }
    }

    override fun onInterstitialAdClicked() {
        handler.post { notifyAdClicked(this) }
    }

    override fun onInterstitialAdClosed() {
        // The closed callback is posted, so it runs after clearAdapter; by then adStatus is
        // NOT_AVAILABLE and a new load can start.
        handler.post { notifyAdClosed(this) }
        clearAdapter()
    }

    override fun onInterstitialAdShown() {
        handler.post { notifyAdShown(this) }
    }

    // The audio callbacks have empty defaults, so implementers only need the six load and display
    // callbacks.
    interface InterstitialManagerListener {
        /**
         * Called when an interstitial view is loaded in the manager and ready to show.
         * @param adInfo Object that contains informations about the displayed ad.
         */
        fun onInterstitialAdLoaded(adInfo: SASAdInfo)

        /**
         * Called when an interstitial ad failed to load in the interstitial manager.
         * @param exception Exception that contains the cause of failure.
         */
        fun onInterstitialAdFailedToLoad(exception: SASException)

        /**
         * Called when an interstitial ad failed to show in the interstitial manager.
         * @param exception Exception that contains the cause of failure.
         */
        fun onInterstitialAdFailedToShow(exception: SASException)

        /**
         * Called when an interstitial ad has been clicked.
         */
        fun onInterstitialAdClicked()

        /**
         * Called when an interstitial ad was shown
         */
        fun onInterstitialAdShown()

        /**
         * Called when an interstitial ad was closed
         */
        fun onInterstitialAdClosed()

        /**
         * Called when the ad has started playing audio.
         */
        fun onInterstitialAdAudioStart() {}

        /**
         * Called when the ad has stopped playing audio.
         */
        fun onInterstitialAdAudioStop() {}
    }

}
