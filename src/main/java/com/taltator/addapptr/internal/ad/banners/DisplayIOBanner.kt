/*
 * Adapts the Display.io SDK to the BannerAd contract. loadInternal has DisplayIoHelper initialize
 * the SDK and resolve a placement id, then handleOnSuccess picks a placement from the requested
 * size or the config's extra info. createAdRequest sends a targeted request whose listener records
 * price and ids, binds the matching SDK container into adView, and reports the load. The event
 * listener then forwards clicks, impressions and closes. Each load path stores its placement in
 * one of four fields, which onAdReceived later reads to choose the container.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.brandio.ads.Controller
import com.brandio.ads.ads.Ad
import com.brandio.ads.ads.AdUnitType
import com.brandio.ads.containers.BannerContainer
import com.brandio.ads.containers.InlineContainer
import com.brandio.ads.containers.InterscrollerContainer
import com.brandio.ads.exceptions.DIOError
import com.brandio.ads.exceptions.DioSdkException
import com.brandio.ads.listeners.AdEventListener
import com.brandio.ads.listeners.AdRequestListener
import com.brandio.ads.placements.BannerPlacement
import com.brandio.ads.placements.InlinePlacement
import com.brandio.ads.placements.InterscrollerPlacement
import com.brandio.ads.placements.MediumRectanglePlacement
import com.brandio.ads.placements.Placement
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.CollapsibleBannerOptions
import com.taltator.addapptr.PriceInfo
import com.taltator.addapptr.internal.ad.Ad.Price
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.DisplayIoHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.AdNetworkConfigurationsHelper
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.Utils

internal class DisplayIOBanner : BannerAd() {

    /**
     * Each load path sets at most one of these four placement fields. onAdReceived checks them in
     * the order declared here, and the first non-null one decides which container is bound.
     */
    var interscrollerPlacement: InterscrollerPlacement? = null
    var inlinePlacement: InlinePlacement? = null
    var bannerPlacement: BannerPlacement? = null
    var mediumRectanglePlacement: MediumRectanglePlacement? = null
    /**
     * Kept so unloadInternal can close the SDK ad.
     */
    var loadedAd: Ad? = null
    /**
     * Set in onAdReceived and exposed through bannerView.
     */
    var adView: ViewGroup? = null
    /**
     * Only the interscroller and inline paths set this. It stays null for fixed banner and medium
     * rectangle ads.
     */
    private var customSize: CustomSize? = null
    private var price: Price? = null
    private var creativeId: String? = null
    private var campaignId: String? = null

    /**
     * The helper's callback can run after this returns, so success and failure are reported only
     * through listener notifications. The returned true means just that the load was started.
     */
    override fun loadInternal(
        activity: Activity,
        adId: String,
        size: BannerSize,
        collapsibleBannerPosition: CollapsibleBannerOptions.CollapsiblePosition?,
        waterfallId: String,
        gpid: String?
    ): Boolean {
        DisplayIoHelper.initializeAndExtractPlacementId(activity, adId) { modelForNetwork ->
            when (modelForNetwork) {
                is ActionResult.Error -> {
                    notifyListenerThatAdFailedToLoad(modelForNetwork.message)
                }
                is ActionResult.Success -> {
                    val placementId = modelForNetwork.value
                    // The boolean from handleOnSuccess is dropped here, because every failure path
                    // inside it has already notified the listener.
                    handleOnSuccess(size, placementId)
                }
            }
        }
        return true
    }

    /**
     * Maps the requested size to a placement setup. A DioSdkException thrown by the SDK's
     * placement lookups becomes a WARN log plus a load failure, and the method returns false.
     */
    private fun handleOnSuccess(
        size: BannerSize,
        placementId: String
    ) = try {
        when (size) {
            // All three fixed sizes share setupBanner, which branches on the placement type the
            // SDK returns rather than on the size. For example, a Banner320x50 request whose id
            // resolves to a MediumRectanglePlacement is loaded as a medium rectangle.
            BannerSize.Banner320x53, BannerSize.Banner320x50, BannerSize.Banner300x250 -> setupBanner(placementId)
            BannerSize.MultipleSizes -> setupMultiSizePlacement(placementId)
            else -> {
                notifyListenerThatAdFailedToLoad("Unsupported size")
                false
            }
        }
    } catch (e: DioSdkException) {
        if (Logger.isLoggable(Log.WARN)) {
            Logger.log(Log.WARN, Logger.formatMessage(this, "Exception when getting Display.io placement: ${e.message}"))
        }
        notifyListenerThatAdFailedToLoad("Exception when getting Display.io placement: ${e.message}")
        false
    }

    /**
     * Both ids are null until an ad is received, so before that this reads "bidder:null
     * creativeId:null".
     */
    override val additionalInfo: String
        get() = "bidder:$campaignId creativeId:$creativeId"


    private fun setupBanner(placementId: String): Boolean {
        // A lookup that throws DioSdkException is caught in handleOnSuccess.
        val placement = Controller.getInstance().getPlacement(placementId)
        if (placement is BannerPlacement) {
            bannerPlacement = placement
            createAdRequest(placement)
            return true
        } else if (placement is MediumRectanglePlacement) {
            mediumRectanglePlacement = placement
            createAdRequest(placement)
            return true
        }
        notifyListenerThatAdFailedToLoad("Display.io return a non-banner placement")
        return false
    }

    /**
     * The listener is attached before requestAd so that the request's callbacks reach it.
     */
    private fun createAdRequest(placement: Placement) {
        val requestBuilder = placement.newAdRequestBuilder()
        DisplayIoHelper.setupTargeting(requestBuilder, targetingInformation)
        val adRequest = requestBuilder.build()
        adRequest.setAdRequestListener(createAdRequestListener())
        adRequest.requestAd()
    }

    private fun createAdRequestListener(): AdRequestListener {
        return object : AdRequestListener {
            override fun onAdReceived(ad: Ad?) {
                loadedAd = ad
                // The ad's ecpm is recorded as a USD price.
                ad?.let { price = Price(it.ecpm, PriceInfo.Currency.USD) }
                ad?.let { receivedAd ->
                    receivedAd.nurl?.let { nurl ->
                        GetRequest(nurl.replace("\${AUCTION_MIN_TO_WIN}", receivedAd.ecpm.toString(), false), null, null)
                    }
                }
                creativeId = ad?.creativeId
                campaignId = ad?.campaignId
                // The event listener is set before the container is bound, so click and shown
                // events from the bound view reach the notifiers.
                ad?.setEventListener(createEventListener())

                // A failed container cast or bind inside this SDK callback is logged and turned
                // into a load failure instead of escaping the callback.
                try {
                    when {
                        interscrollerPlacement != null -> {
                            interscrollerPlacement?.let {
                                it.setReveal(false)
                                // Height in pixels, converted from the configured dp value or the
                                // default.
                                val height = getInterscrollerHeight()
                                val container = it.getContainer(ad?.requestId) as InterscrollerContainer
                                container.setInterscrollerHeight(height)
                                // An optional top offset from the network options, truncated to an
                                // Int.
                                AdNetworkConfigurationsHelper.adNetworkOptions?.displayIOBanner?.interscrollerTopOffset?.let { top ->
                                    container.setInterscrollerOffset(top.toInt())
                                }
                                adView = InterscrollerContainer.getAdView(activity)
                                // Full width with the fixed interscroller height.
                                customSize = CustomSize(ViewGroup.LayoutParams.MATCH_PARENT, height, true)
                                container.bindTo(adView)
                            }

                        }
                        inlinePlacement != null -> {
                            inlinePlacement?.let {
                                val container = it.getContainer(ad?.requestId) as InlineContainer
                                adView = InlineContainer.getAdView(activity)
                                // Inline ads take full width and size their height to the content.
                                customSize = CustomSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                                container.bindTo(adView)

                            }
                        }
                        bannerPlacement != null -> {
                            bannerPlacement?.let {
                                // Banner and medium rectangle placements both render into a
                                // BannerContainer view and set no custom size.
                                val container = it.getContainer(ad?.requestId)
                                adView = BannerContainer.getAdView(activity)
                                container.bindTo(adView)

                            }
                        }
                        mediumRectanglePlacement != null -> {
                            mediumRectanglePlacement?.let {
                                val container = it.getContainer(ad?.requestId)
                                adView = BannerContainer.getAdView(activity)
                                container.bindTo(adView)

                            }
                        }
                    }
                    // Reached only after the chosen branch has assigned adView and bound the
                    // container, so bannerView returns that view once listeners hear of the load.
                    notifyListenerThatAdWasLoaded()
                } catch (e: Exception) {
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.log(Log.ERROR, Logger.formatMessage(this@DisplayIOBanner, "Exception when showing Display.io ad"), e)
                    }
                    notifyListenerThatAdFailedToLoad("Exception when showing Display.io ad: ${e.message}")
                }
            }

            /**
             * No fill and load errors produce the same failure message. A null error shows as
             * "null" in it.
             */
            override fun onNoAds(error: DIOError?) {
                notifyListenerThatAdFailedToLoad("Ad request failed: ${error?.message}")
            }

            override fun onFailedToLoad(error: DIOError?) {
                notifyListenerThatAdFailedToLoad("Ad request failed: ${error?.message}")
            }
        }
    }

    private fun createEventListener(): AdEventListener {
        return object : AdEventListener {
            override fun onAdStarted(ad: Ad?) {}
            override fun onAdCompleted(ad: Ad?) {}
            override fun onSoundToggle(isEnabled: Boolean) {}

            /**
             * The listener is told to pause before it is told of the click.
             */
            override fun onClicked(ad: Ad?) {
                notifyListenerPauseForAd()
                notifyListenerThatAdWasClicked()
            }

            override fun onShown(ad: Ad?) {
                notifyListenerThatAdIsShown()
            }

            /**
             * A failure to show after loading is logged at WARN and then handled as a dismissal.
             */
            override fun onFailedToShow(ad: Ad?, error: DIOError?) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.log(
                        Log.WARN,
                        Logger.formatMessage(
                            this@DisplayIOBanner,
                            "onFailedToShow called after showing the Display.io ad: ${error?.message}."
                        )
                    )
                }
                fallbackNotifyListenerThatAdWasDismissed()
            }

            override fun onClosed(ad: Ad?) {
                fallbackNotifyListenerThatAdWasDismissed()
            }
        }
    }

    /**
     * Uses the configured interscroller height in dp, falling back to
     * INTERSCROLLER_DEFAULT_HEIGHT, and converts it to pixels for the current activity.
     */
    private fun getInterscrollerHeight(): Int {
        val options = AdNetworkConfigurationsHelper.adNetworkOptions
        val height = options?.displayIOBanner?.interscrollerHeight
        return Utils.convertDpToPixel(activity, height ?: INTERSCROLLER_DEFAULT_HEIGHT)

    }

    /**
     * The extra info must split on "=" into exactly two parts, with the key exactly "type" and the
     * value "interscroller" or "inline" in any case. "type=Inline" requests an INLINE
     * sub-placement. "type=banner", "Type=inline" and "type=a=b" all fail with "Invalid extra
     * info".
     */
    private fun setupMultiSizePlacement(placementId: String): Boolean {
        val extraInfo = config.extraInfo
        val extraInfoSplit = extraInfo?.split("=")
        if (extraInfoSplit == null || extraInfoSplit.size != 2) {
            notifyListenerThatAdFailedToLoad("Invalid extra info: ($extraInfoSplit)")
            return false
        }
        if (extraInfoSplit[0] == "type" && extraInfoSplit[1].equals("interscroller", ignoreCase = true)) {
            // The SDK must return an InterscrollerPlacement for this id, or the load fails.
            val placement = Controller.getInstance().getInlineSubPlacement(placementId, AdUnitType.INTERSCROLLER)
            if (placement is InterscrollerPlacement) {
                interscrollerPlacement = placement
                createAdRequest(placement)
                return true
            }
            notifyListenerThatAdFailedToLoad("Display.io return a non-interscroller placement")
            return false
        } else if (extraInfoSplit[0] == "type" && extraInfoSplit[1].equals("inline", ignoreCase = true)) {
            val placement = Controller.getInstance().getInlineSubPlacement(placementId, AdUnitType.INLINE)
            if (placement is InlinePlacement) {
                inlinePlacement = placement
                createAdRequest(placement)
                return true
            }
            notifyListenerThatAdFailedToLoad("Display.io return a non-inline placement")
            return false
        }
        notifyListenerThatAdFailedToLoad("Invalid extra info: ($extraInfoSplit)")
        return false
    }

    /**
     * Drops the interscroller placement and the view, then closes the loaded ad before dropping
     * the reference to it.
     */
    override fun unloadInternal() {
        interscrollerPlacement = null
        adView = null
        loadedAd?.close()
        loadedAd = null
    }

    override val bannerView: View?
        get() = adView

    /**
     * Null for the fixed-size paths and before any ad is received.
     */
    override fun getCustomSize(): CustomSize? {
        return customSize
    }

    override fun getPrice(): Price? {
        return price
    }

    companion object {
        /**
         * In dp, converted to pixels by getInterscrollerHeight.
         */
        private const val INTERSCROLLER_DEFAULT_HEIGHT = 400
    }
}
