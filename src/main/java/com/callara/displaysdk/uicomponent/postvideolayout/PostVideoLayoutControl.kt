/*
 * Lets a video renderer show and hide its end-of-video layout and hear its buttons.
 */
package com.callara.displaysdk.uicomponent.postvideolayout

import android.view.ViewGroup

/**
 * What a video renderer needs of the layout shown once the video has ended.
 */
interface PostVideoLayoutControl {
    /**
     * The renderer adds this view over its video layers.
     */
    val postVideoLayout: ViewGroup

    /**
     * The renderer sets itself here so button taps reach it.
     */
    var postVideoLayoutControllerListener: ControllerListener?

    fun show()

    fun hide()

    interface ControllerListener {
        enum class ButtonAction {
            REPLAY,
            CALL_TO_ACTION
        }

        fun onButtonAction(action: ButtonAction)
    }
}
