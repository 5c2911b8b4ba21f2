// Stand-in for the ad SDK under com.inmobi: what an app hears about its fullscreen ad.
package com.inmobi.ads.listeners

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial

/**
 * Has fewer callbacks than the real SDK's listener, which also has onAdWillDisplay and
 * onUserLeftApplication.
 */
abstract class InterstitialAdEventListener {
    open fun onAdLoadSucceeded(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {}
    open fun onAdLoadFailed(inMobiInterstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {}
    open fun onAdClicked(inMobiInterstitial: InMobiInterstitial, map: Map<Any, Any?>) {}
    open fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {}
    open fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {}
    open fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {}
    open fun onRewardsUnlocked(inMobiInterstitial: InMobiInterstitial, map: Map<Any, Any?>) {}
}
