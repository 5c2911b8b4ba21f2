/*
 * Turns one VPAID event name and its string payload into the matching renderer callback, and must
 * run in a coroutine because handle is suspending.
 */
package com.callara.displaysdk.adrenderer

internal class VpaidEventHandler(
    private val event: String?,
    private val renderer: SASVpaidAdRenderer,
    private val data: String
) {
    suspend fun handle() {
        // A null event, unknown names and AdStarted do nothing. AdClickThru passes null in place
        // of a blank payload, and every other payload is passed unchanged.
        when (event) {
            "AdLoaded" -> renderer.onAdLoaded()
            "AdPaused" -> renderer.onAdPaused()
            "AdImpression" -> renderer.onAdImpression()
            "AdVideoFirstQuartile" -> renderer.onFirstQuartile()
            "AdVideoMidpoint" -> renderer.onMidpoint()
            "AdVideoThirdQuartile" -> renderer.onThirdQuartile()
            "AdVideoComplete" -> renderer.onVideoComplete()
            "AdClickThru" -> renderer.onClickThru(if (data.isBlank()) null else data)
            "AdStarted" -> {}
            "AdVideoStart" -> renderer.onVideoStart()
            "AdPlaying" -> renderer.onPlaying()
            "AdError" -> renderer.onError(data)
            "sasCurrentTime" -> renderer.onCurrentTime(data)
            "AdDurationChange" -> renderer.onDurationChange(data)
            "AdSkipped" -> renderer.onSkipped()
            "AdVolumeChange" -> renderer.onVolumeChange(data)
        }
    }
}
