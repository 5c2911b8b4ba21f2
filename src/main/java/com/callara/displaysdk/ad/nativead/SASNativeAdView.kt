package com.callara.displaysdk.ad.nativead

import almemex.AdapterSelectorImpl
import adcontroller.NativeAdController
import adlifecycle.AdLifecycleController
import adlifecycle.AdViewCallbacks
import adlifecycle.DefaultAdLifecycleController
import adloading.AdLoadingManager
import adloading.DefaultAdLoadingManager
import admodel.AdContextInfo
import admodel.AdFormat
import admodel.AdPlacement
import admodel.ViewBinderProvider
import adrequest.AdRequestParams
import adrequestbuilder.AdRequestBuilder
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import cache.CacheManager
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.model.SASNativeAdAssets
import com.callara.displaysdk.uicomponent.customerfeedback.SASCustomerFeedbackButtonView
import common.ConfigurationDefaults
import common.DeviceInfoProvider
import common.LoadListener
import common.SasConfiguration
import common.UrlOpener
import deviceinfo.AdPreferences
import deviceinfo.AdvertisingInfo
import deviceinfo.StoreProvider
import feedback.FeedbackHandler
import helper.AdFormatHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkInfoProvider
import remotelogger.AdLifecycleParams
import remotelogger.RemoteLoggerManager
import storage.AdStorage
import viewcache.AdViewCache

/**
 * Frame layout that loads and shows one native ad at a time inside a full-size container, and
 * reports load, click and close events to nativeAdListener on the looper of the thread that last
 * started a load with loadAd.
 */
@Suppress("TooManyFunctions")
class SASNativeAdView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    private val adLifecycleControllerFactory: (RemoteLoggerManager) -> AdLifecycleController =
        { remoteLoggerManager ->
            DefaultAdLifecycleController(
                context.applicationContext,
                0L,
                remoteLoggerManager,
            )
        },
    private val sasConfiguration: SasConfiguration = ConfigurationDefaults,
    private val adLoadingManagerFactory: (
        AdContextInfo,
        AdLifecycleController,
        RemoteLoggerManager
    ) -> AdLoadingManager =
        { adContextInfo, adLifecycleController, remoteLoggerManager ->
            createAdLoadingManager(sasConfiguration, context, adContextInfo, adLifecycleController, remoteLoggerManager)
        }
) : FrameLayout(context, attrSet) {
    var nativeAdListener: NativeAdListener? = null

    private var adPlacement: AdPlacement? = null
    private var loadJob: Job? = null
    private var adController: NativeAdController? = null
    private var lifecycleController: AdLifecycleController? = null
    private var trackingStarted: Boolean = false

    private var trackedView: View? = null
    // Rebuilt on every loadAd that starts a load. If the constructing thread has no looper, it
    // falls back to the main looper.
    private var uiHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    private val adContainer = RelativeLayout(context)
    private val attachStateListener = AttachStateListener()
    private val lifecycleCallbacks = AdEventCallbacks()
    private val clickListener = OnClickListener { view ->
        launchClickHandler(this, view)
    }

    // Cancels any running load, destroys the current ad, stops tracking and detaches the listener
    // from the tracked view, so a later load starts from an empty state.
    private fun clearAd() {
        loadJob?.cancel()
        adController?.onDestroy()
        // Nulling the controller keeps a later clear or unload from acting on the destroyed ad.
        adController = null
        lifecycleController?.let { controller ->
            controller.stopTracking(true)
            // Nulling the controller turns later attach, detach, orientation and click callbacks
            // into no-ops.
            this.lifecycleController = null
        }
        adContainer.removeAllViews()
        // Resetting this lets setupTrackedView accept a view for the next ad.
        trackingStarted = false
        trackedView?.also {
            it.removeOnAttachStateChangeListener(attachStateListener)
            trackedView = null
        }
        adPlacement = null
    }

    fun destroy() {
        clearAd()
    }

    init {
        addView(adContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration falls back to the current resources configuration.
        lifecycleController?.onOrientationChanged((newConfig ?: context.resources.configuration).orientation)
    }

    fun loadAd(adPlacement: AdPlacement) {
        val callerHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        // A load still in progress is never replaced. The caller gets a PENDING_AD_LOADING failure
        // on its own looper, and the current ad and its handler stay untouched.
        if (loadJob?.isCompleted == false) {
            callerHandler.post { notifyLoadFailed(this) }
            return
        } else {
            uiHandler = callerHandler
            // Any previously shown ad is removed before the new request starts, so a failed load
            // leaves the view empty.
            clearAd()
            LoadListener.info("SASNativeAdView is loading ad for placement: $adPlacement")
            loadJob = CoroutineScope(Dispatchers.IO).launch {
                try {
                    val adResult = loadAdSuspending(this@SASNativeAdView, adPlacement)
                    // The placement is recorded only on success. After a failure getAdPlacement
                    // returns null, because clearAd reset it.
                    setAdPlacement(this@SASNativeAdView, adPlacement)
                    uiHandler.post { notifyAdLoaded(this@SASNativeAdView, adResult) }
                } catch (exception: Exception) {
                    // A load cancelled by clearAd ends quietly; any other exception is wrapped as
                    // UNKNOWN_ISSUE unless it is a SASException.
                    if (exception is CancellationException) throw exception
                    uiHandler.post { notifyAdLoadFailed(SASException.from(exception), this@SASNativeAdView) }
                }
                // Clearing the job lets the next loadAd pass the pending-load check.
                loadJob = null
            }
        }
    }

    @Throws(SASException::class)
    private suspend fun loadAdInternal(adPlacement: AdPlacement): Pair<SASAdInfo, SASNativeAdAssets> {
        val adContextInfo = AdContextInfo(
            deviceInfoProvider = DeviceInfoProvider,
            advertisingInfoProvider = AdvertisingInfo.getSharedInstance(),
            storeProvider = StoreProvider,
            adStorage = AdStorage(context, sasConfiguration.preferencesName()),
            adPreferences = AdPreferences.getSharedInstance(context),
            networkInfoProvider = NetworkInfoProvider.create()
        )
        val adLifecycleParams = AdLifecycleParams(
            adFormat = AdFormat.NATIVE_AD,
            adContextInfo = adContextInfo,
            sasConfiguration = sasConfiguration
        )
        // Callbacks are attached before the loading manager exists, so events raised during
        // loading already reach this view.
        val adLifecycleController = adLifecycleControllerFactory(adLifecycleParams).apply {
            setAdViewCallbacks(lifecycleCallbacks)
        }
        // adLifecycleParams is the RemoteLoggerManager handed to both factories.
        val adLoadingManager = adLoadingManagerFactory(adContextInfo, adLifecycleController, adLifecycleParams)
        val adController = adLoadingManager.loadAd<NativeAdController>(
            adPlacement = adPlacement,
            adClass = NativeAdController::class.java,
            supportedFormats = listOf(AdFormat.NATIVE_AD),
            viewBinderProvider = ViewBinderProvider {
                // The binder comes from the app listener. It is null when no listener is set or
                // the listener keeps the default.
                requestViewBinder(this, it)
            },
        )
        // View changes and field assignments run on the main thread, while loading itself runs on
        // IO.
        withContext(Dispatchers.Main) {
            adContainer.addView(adController.nativeAdView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // This must be assigned before tracking starts, because the attach callback inside
            // setupTrackedView needs the controller to call startTracking.
            this@SASNativeAdView.lifecycleController = adLifecycleController
            this@SASNativeAdView.adController = adController
            // Tracking this view itself means no click listener is installed and no impression is
            // fired here.
            trackViewStatic(this@SASNativeAdView, trackedView = this@SASNativeAdView)
            // Sends the initial orientation, because onConfigurationChanged only reports later
            // changes.
            adLifecycleController.onOrientationChanged(context.resources.configuration.orientation)
        }
        return adController.adInfo to adController.nativeAdAssets
    }

    fun getAdPlacement(): AdPlacement? = adPlacement

    companion object {
        /**
         * Generated once per process and shared by every feedback button created here.
         */
        private val feedbackButtonId = View.generateViewId()

        private fun requestViewBinder(view: SASNativeAdView, nativeAdAssets: SASNativeAdAssets): SASNativeAdViewBinder? {
            return view.nativeAdListener?.onNativeAdViewBinderRequested(nativeAdAssets = nativeAdAssets)
        }

        @Throws(SASException::class)
        internal suspend fun loadAdSuspending(view: SASNativeAdView, adPlacement: AdPlacement): Pair<SASAdInfo, SASNativeAdAssets> {
            return view.loadAdInternal(adPlacement)
        }

        private fun notifyLoadFailed(view: SASNativeAdView) {
            val exception = SASException(SASException.Type.PENDING_AD_LOADING)
            LoadListener.error("SASNativeAdView did fail to load ad: $exception")
            view.nativeAdListener?.onNativeAdFailedToLoad(exception)
        }

        private fun notifyAdLoaded(view: SASNativeAdView, adResult: Pair<SASAdInfo, SASNativeAdAssets>) {
            LoadListener.info("SASNativeAdView did load ad successfully")
            view.nativeAdListener?.onNativeAdLoaded(adResult.first, adResult.second)
        }

        private fun notifyAdLoadFailed(exception: SASException, view: SASNativeAdView) {
            LoadListener.error("SASNativeAdView did fail to load ad: $exception")
            view.nativeAdListener?.onNativeAdFailedToLoad(exception)
        }

        private fun launchClickHandler(view: SASNativeAdView, v: View) {
            // The click is forwarded on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                view.lifecycleController?.handleClick(null)
            }
        }

        private fun setAdPlacement(view: SASNativeAdView, placement: AdPlacement?) {
            view.adPlacement = placement
        }

        private fun trackViewStatic(view: SASNativeAdView, trackedView: View) {
            view.setupTrackedView(trackedView)
        }

        private fun createAdLoadingManager(sasConfiguration: SasConfiguration, context: Context, adContextInfo: AdContextInfo, lifecycleController: AdLifecycleController, remoteLoggerManager: RemoteLoggerManager): AdLoadingManager {
            val adViewCache = AdViewCache()
            val adRequestParams = AdRequestParams(AdRequestBuilder(adContextInfo), sasConfiguration.networkConfiguration())
            val adapterSelector = AdapterSelectorImpl(context)
            val cacheManager = CacheManager(context)
            val adFormatHelper = AdFormatHelper.getInstance()
            val baseUrl = adContextInfo.adPreferences.baseUrl
            val feedbackButtonView = SASCustomerFeedbackButtonView(context).apply {
                id = feedbackButtonId
            }
            val feedbackHandler = FeedbackHandler(context, baseUrl, adViewCache, feedbackButtonView) {
                openUrl(context, it)
            }
            return DefaultAdLoadingManager(
                adRequestParams = adRequestParams,
                adapterSelector = adapterSelector,
                lifecycleController = lifecycleController,
                cacheManager = cacheManager,
                eventLogger = remoteLoggerManager,
                adFormatHelper = adFormatHelper,
                adViewCache = adViewCache,
                feedbackHandler = feedbackHandler,
                adContextInfo = adContextInfo,
                sasConfiguration = sasConfiguration,
            )
        }

        private fun openUrl(context: Context, url: String) {
            UrlOpener(context).open(url)
        }

        /**
         * Shared by unloadAd so the inner callbacks can run the private clearAd.
         */
        private fun destroyAd(view: SASNativeAdView) {
            view.clearAd()
        }
    }

    inner class AttachStateListener : OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(attachedView: View) {
            // startTracking runs once per ad. resumeTracking runs on every attach, including the
            // first.
            if (!trackingStarted) {
                lifecycleController?.let {
                    it.startTracking(attachedView)
                    trackingStarted = true
                }
            }
            lifecycleController?.resumeTracking()
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Detaching stops tracking. A later re-attach only resumes it, since trackingStarted
            // stays true.
            lifecycleController?.stopTracking(true)
        }
    }

    inner class AdEventCallbacks : AdViewCallbacks {
        override fun unloadAd(view: View?) {
            // Unload only acts while an ad controller is present.
            adController?.let {
                destroyAd(this@SASNativeAdView)
                if (view != null) {
                    // measuredHeight still holds the last measured height, because no measure pass
                    // runs between removeAllViews and this call.
                    val layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        adContainer.measuredHeight
                    )
                    adContainer.addView(view, layoutParams)
                }
                // Posting delivers the close request after the current callback returns, on the
                // handler's looper.
                uiHandler.post {
                    dispatchRequestCloseFromUnload(this@SASNativeAdView)
                }
            }
        }

        override fun closeAdView(flag: Boolean) {
            uiHandler.post {
                dispatchRequestClose(this@SASNativeAdView)
            }
        }

        /**
         * Expansion has no effect on this view.
         */
        override fun expandAdView(flag: Boolean) {
        }

        override fun onAdClicked() {
            uiHandler.post {
                dispatchClick(this@SASNativeAdView)
            }
        }

        private fun dispatchRequestCloseFromUnload(view: SASNativeAdView) {
            view.nativeAdListener?.onNativeAdRequestClose()
        }

        private fun dispatchClick(view: SASNativeAdView) {
            LoadListener.info("SASNativeAdView has been clicked")
            view.nativeAdListener?.onNativeAdClicked()
        }

        private fun dispatchRequestClose(view: SASNativeAdView) {
            view.nativeAdListener?.onNativeAdRequestClose()
        }
    }

    private fun setupTrackedView(trackedView: View) {
        // A new view is accepted only before tracking starts and only if it differs from the
        // current one. Otherwise nothing changes.
        if (!trackingStarted && this.trackedView != trackedView) {
            this.trackedView?.also {
                it.removeOnAttachStateChangeListener(attachStateListener)
                // Remove the click listener only if the previous tracked view is not the SASNativeAdView itself
                if (this.trackedView != this@SASNativeAdView) {
                    // A click listener was only set on views other than this one, so only those
                    // are cleared.
                    it.setOnClickListener(null)
                }
            }

            trackedView.addOnAttachStateChangeListener(attachStateListener)
            // Set click listener only if we are not tracking the SASNativeAdView itself
            if (trackedView != this@SASNativeAdView) {
                trackedView.setOnClickListener(clickListener)
                // An impression is reported only when an app-supplied view other than this one is
                // tracked.
                lifecycleController?.onImpression()
            }
            // An already attached view will not fire the attach callback, so it is invoked
            // directly.
            if (trackedView.isAttachedToWindow) {
                attachStateListener.onViewAttachedToWindow(trackedView)
            }

            this.trackedView = trackedView
        } else {
            if (trackingStarted) {
                // A repeated call with the same view before tracking starts is silently ignored.
                // Only a call after tracking has begun logs this warning.
                LoadListener.warning("[CALLARA] Warning: can not track the passed native ad view, as a tracked view was already set-up")
            }
        }
    }

    /**
     * Interface definition to notify the app developer about the state of a native ad.
     */
    interface NativeAdListener {
        /**
         * Called when a native ad has been loaded.
         *
         * @param adInfo the details of the loaded ad.
         * @param adAssets the native assets of the loaded ad.
         * Implement this to do as you wish when a native ad is loaded.
         */
        fun onNativeAdLoaded(adInfo: SASAdInfo, adAssets: SASNativeAdAssets)

        /**
         * Called when a native ad failed to load.
         *
         * @param exception the exception explaining the failure.
         * Implement this to do as you wish when a native ad failed to load.
         */
        fun onNativeAdFailedToLoad(exception: SASException)

        /**
         * Called when the user has clicked on the ad.
         *
         * Implement this to do as you wish when a native ad has been clicked.
         */
        fun onNativeAdClicked()

        /**
         * Called when the ad requests to close itself.
         *
         * Implement this to do as you wish when a native ad has requested to close itself.
         */
        fun onNativeAdRequestClose()

        /**
         * Called by the SDK when the ad view binder is requested.
         *
         * @param nativeAdAssets the native ad assets for which the view binder is needed.
         * @return the provided [SASNativeAdViewBinder], or null by default.
         */
        fun onNativeAdViewBinderRequested(nativeAdAssets: SASNativeAdAssets): SASNativeAdViewBinder? {
            // Returning null lets the SDK fall back to its own view for the ad.
            return null
        }
    }
}
