/*
 * Loads and shows an InMobi full-screen rewarded ad for the mediation layer. loadInternal parses
 * the colon-separated adId, initialises the SDK through InMobiHelper, applies location and
 * targeting, then creates an InMobiInterstitial whose listener from createListener routes SDK
 * callbacks into the base class's notify methods. The load outcome arrives later through that
 * listener, and onAdLoadSucceeded stores the creative id that additionalInfo reports. showInternal
 * only shows once the interstitial reports ready, and unloadInternal drops the instance and clears
 * the click flag.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import android.util.Log

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.ConsentImplementation
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.InMobiHelper
import com.taltator.addapptr.internal.module.LocationUtils
import com.taltator.addapptr.internal.module.Logger

class InMobiRewardedVideo : RewardedVideoAd() {

    private var interstitial: InMobiInterstitial? = null
    /**
     * Makes sure only the first click on a loaded ad is reported; unloadInternal resets it for the
     * next ad.
     */
    private var wasClicked = false
    /**
     * Stays null until a load succeeds, so additionalInfo reads "creativeId:null" before that.
     */
    private var creativeId: String? = null
    override val additionalInfo: String?
        get() = "creativeId:$creativeId"

    override fun loadInternal(activity: Activity, adId: String, waterfallId: String, gpid: String): Boolean {
        // Field 0 is not read here, field 1 goes to SDK initialisation and field 2 must be a
        // numeric placement; for example "x:abc:12345" gives inMobiId "abc" and placementId 12345,
        // and any extra fields are ignored.
        val params = adId.split(":").toTypedArray()
        if (params.size < 3) {
            val errorMessage = "not enough arguments for InMobi config! Check your network key configuration."
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(Log.WARN, Logger.formatMessage(this, errorMessage))
            }
            notifyListenerThatAdFailedToLoad("not enough arguments in adId")
            return false
        }
        val inMobiId = params[1]
        val wrappedPlacementId = params[2]
        // A non-numeric placement such as "12a" reports a load failure here, before the SDK is
        // initialised.
        val placementId: Long = try {
            wrappedPlacementId.toLong()
        } catch (e: NumberFormatException) {
            notifyListenerThatAdFailedToLoad("Cannot parse placement ID for InMobi fullscreen ad: " + e.message)
            return false
        }
        InMobiHelper.initInMobiSDK(activity, inMobiId)
        InMobiHelper.prepareUserTargeting(targetingInformation)
        // If the helper still reports the SDK as not initialised after the init call, the load
        // fails at once instead of waiting.
        return if (InMobiHelper.isInitialised()) {
            // Location is withheld only when consent is required, the consent string is not
            // version 2, and the InMobi non-IAB consent is WITHHELD; in every other case a known
            // location is passed on.
            val isUnderAgeAndConsentWithheld = ConsentHelper.isConsentRequired() && (ConsentHelper.consentStringVersion != ConsentImplementation.ConsentStringVersion.CONSENT_VERSION_2)
                    && (ConsentHelper.getConsentForNetwork(AdNetwork.INMOBI) == NonIABConsent.WITHHELD)
            if (!isUnderAgeAndConsentWithheld) {
                val location = LocationUtils.getLocation()
                if (location != null) {
                    InMobiSdk.setLocation(location)
                }
            }
            // Each load creates a fresh interstitial, replacing any earlier one held in this
            // field.
            interstitial = InMobiInterstitial(activity, placementId, createListener())
            targetingInformation?.let { targetingInformation ->
                targetingInformation.contentTargetingUrl?.let { url ->
                    interstitial!!.setContentUrl(url)
                }
            }
            // Keywords are sent as one comma-joined string, e.g. ["a", "b"] becomes "a,b"; an
            // empty list sets nothing.
            targetingInformation?.let { targetingInformation ->
                targetingInformation.userTargeting?.let { userTargeting ->
                    userTargeting.keywords?.let { userKeywords ->
                        if (userKeywords.isNotEmpty()) {
                            interstitial!!.setKeywords(userKeywords.joinToString(","))
                        }
                    }
                }
            }
            // Returning true only means the request started; success or failure is reported later
            // through the listener.
            interstitial!!.load()
            true
        } else {
            notifyListenerThatAdFailedToLoad("InMobi SDK is not yet ready.")
            false
        }
    }

    override fun showInternal(): Boolean {
        // Returns false when no load has created an interstitial or the SDK does not report it
        // ready yet.
        if (interstitial == null || !interstitial!!.isReady) {
            return false
        }
        interstitial!!.show()
        return true
    }

    override fun unloadInternal() {
        interstitial = null
        wasClicked = false
    }

    private fun createListener(): InterstitialAdEventListener {
        return object : InterstitialAdEventListener() {
            override fun onAdLoadSucceeded(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                creativeId = adMetaInfo.creativeID
                notifyListenerThatAdWasLoaded()
            }

            override fun onAdLoadFailed(inMobiInterstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
                notifyListenerThatAdFailedToLoad(status.message)
            }

            override fun onAdClicked(inMobiInterstitial: InMobiInterstitial, map: Map<Any, Any?>) {
                if (!wasClicked) {
                    wasClicked = true
                    notifyListenerThatAdWasClicked()
                }
            }

            /**
             * A display failure is passed on through the load-failure notification.
             */
            override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {
                notifyListenerThatAdFailedToLoad("Faild to display ad")
            }

            override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                // The pause notification is sent before the shown notification.
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
            }

            override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {
                fallbackNotifyListenerThatAdWasDismissed()
            }

            override fun onRewardsUnlocked(inMobiInterstitial: InMobiInterstitial, map: Map<Any, Any?>) {
                // Missing "name" or "value" entries turn into the text "null", because toString on
                // a null value gives that string.
                notifyListenerThatUserEarnedIncentive(AATKitReward(map["name"].toString(), map["value"].toString()))
            }
        }
    }

}
