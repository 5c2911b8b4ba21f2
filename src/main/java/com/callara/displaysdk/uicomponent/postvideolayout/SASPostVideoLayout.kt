/*
 * Shows a panel after a video ad with a replay button and an optional call-to-action button,
 * hidden when created. Button clicks go to whichever listener is set in
 * postVideoLayoutControllerListener at click time. show and hide change visibility inside
 * coroutines on the main dispatcher, so the change always runs on the UI thread whichever thread
 * calls them.
 */
package com.callara.displaysdk.uicomponent.postvideolayout

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import xa.PostVideoLayoutBinding

/**
 * Layout displayed after a video ad has finished, letting the user
 * replay the video ad or trigger its call to action.
 */
@SuppressLint("ViewConstructor")
internal class SASPostVideoLayout(context: Context, isCallToActionEnabled: Boolean) :
    RelativeLayout(context), PostVideoLayoutControl {

    /**
     * Inflating with attachToParent set to true adds the inflated views directly as children of
     * this RelativeLayout.
     */
    private val binding: PostVideoLayoutBinding = PostVideoLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    override val postVideoLayout: ViewGroup = this

    /**
     * Clicks read this at click time, so it can be set or replaced after construction; while it is
     * null, clicks do nothing.
     */
    override var postVideoLayoutControllerListener: PostVideoLayoutControl.ControllerListener? = null

    private val scope = CoroutineScope(Dispatchers.Main)

    init {
        binding.replayButton.setOnClickListener {
            postVideoLayoutControllerListener?.onButtonAction(PostVideoLayoutControl.ControllerListener.ButtonAction.REPLAY)
        }
        binding.callToActionButton.setOnClickListener {
            postVideoLayoutControllerListener?.onButtonAction(PostVideoLayoutControl.ControllerListener.ButtonAction.CALL_TO_ACTION)
        }
        // GONE rather than INVISIBLE, so a disabled call to action takes no layout space.
        binding.callToActionButton.visibility = if (isCallToActionEnabled) VISIBLE else GONE
        // Starts hidden until show is called.
        visibility = GONE
    }

    override fun show() {
        scope.launch {
            visibility = VISIBLE
        }
    }

    override fun hide() {
        scope.launch {
            visibility = GONE
        }
    }
}
