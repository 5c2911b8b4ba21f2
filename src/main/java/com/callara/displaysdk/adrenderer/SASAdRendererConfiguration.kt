package com.callara.displaysdk.adrenderer

import ob.Mraid.MraidPlacementType

/**
 * Configuration used to associate behavior to SASBannerView views.
 *
 * Adjust the variables according to your requirements.
 *
 * @param mraidPlacementType type of placement
 * @param isCallToActionEnabled Tells if the call to action is enabled by default or not. Default is false
 * @param closeButtonCountDownDuration The countdown of the close button visible icon. Default is 0 sec
 * @param durationBeforeAutoClose The threshold to auto-close the ad once ["sec"] seconds have passed since the ad loaded. Set -1 if you do
 * not want to auto-close the ad. Default is -1.
 * @param isProgressBarEnabled Tells if you want to show the progress bar while the video is playing. Default is false
 * @param isFullscreenButtonEnabled Tells if you want to show the fullscreen button while the video is playing. Default is false
 * @param isSoundIndicatorEnabled Tells if you want to show the mute/unmute state in the rewarded video
 * @param isMuteButtonEnabled Tells if you want to show the customizable mute/unmute button.
 * @param autoCloseWhenVideoEnds Indicates whether the ad is automatically closed when the video ends. Default is false.
 * @param loopWhenVideoEnds If true, when the video ends, the video restarts automatically.
 * Default is false.
 * @param redirectOnFirstClick Tells if the first click redirects.
 * Default is false.
 * @param skippableMode Indicate whether the video can be skipped or not. Default is ALWAYS
 * @param customerFeedbackButtonVisibility Indicate from when can you see the 'i' icon button that opens the customer
 * feedback modal. Default is ALWAYS
 */
data class SASAdRendererConfiguration(
    val mraidPlacementType: MraidPlacementType,
    val isCallToActionEnabled: Boolean = false,
    val closeButtonCountDownDuration: Int = 0,
    val durationBeforeAutoClose: Int = -1,
    val isProgressBarEnabled: Boolean = false,
    val isFullscreenButtonEnabled: Boolean = false,
    val isSoundIndicatorEnabled: Boolean = false,
    val isMuteButtonEnabled: Boolean = false,
    val autoCloseWhenVideoEnds: Boolean = false,
    val loopWhenVideoEnds: Boolean = false,
    val redirectOnFirstClick: Boolean = false,
    val skippableMode: SkippableMode = SkippableMode.ALWAYS,
    val customerFeedbackButtonVisibility: CustomerFeedbackButtonVisibility = CustomerFeedbackButtonVisibility.ALWAYS,
) {
    /**
     * Indicates whether or not the user can skip the ad. Default is SkippableMode.ALWAYS
     */
    enum class SkippableMode {
        /**
         * Indicate that can't skip the ad in any mode (collapsed, expanded)
         */
        NEVER,

        /**
         * Indicate that can only skip the ad in expanded mode
         */
        EXPANDED_ONLY,

        /**
         * Indicate that can skip the ad in any mode (collapsed, expanded)
         */
        ALWAYS
    }

    /**
     * Indicates in which modes the 'i' button that opens the customer feedback modal is visible.
     * Default is CustomerFeedbackButtonVisibility.ALWAYS. Unlike SkippableMode, the restricted
     * value here is collapsed mode, not expanded.
     */
    enum class CustomerFeedbackButtonVisibility {
        /**
         * Indicate that the button is not visible in any mode (collapsed, expanded)
         */
        NEVER,
        /**
         * Indicate that the button is visible only in collapsed mode
         */
        COLLAPSED_ONLY,
        /**
         * Indicate that the button is visible in any mode (collapsed, expanded)
         */
        ALWAYS
    }
}
