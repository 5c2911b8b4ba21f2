// Stand-in for the ad SDK under com.brandio.ads: the listeners an app gives it.
package com.brandio.ads.listeners

import com.brandio.ads.ads.Ad
import com.brandio.ads.exceptions.DIOError

interface SdkInitListener {
    fun onInit()
    fun onInitError(error: DIOError)
}

interface AdRequestListener {
    fun onAdReceived(ad: Ad?)
    fun onNoAds(error: DIOError?)
    fun onFailedToLoad(error: DIOError?)
}

interface AdEventListener {
    fun onAdStarted(ad: Ad?)
    fun onAdCompleted(ad: Ad?)
    fun onSoundToggle(isEnabled: Boolean)
    fun onClicked(ad: Ad?)
    fun onShown(ad: Ad?)
    fun onFailedToShow(ad: Ad?, error: DIOError?)
    fun onClosed(ad: Ad?)
}
