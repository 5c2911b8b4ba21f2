/*
 * Holds the views of the native video renderer: VideoLayers stacks them, VideoLayer carries the
 * picture and the mute button, and VideoLayersController keeps the id by which a layer is found
 * again.
 */
package com.callara.displaysdk.adrenderer

import android.annotation.SuppressLint
import android.content.Context
import android.view.TextureView
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.callara.displaysdk.R

/**
 * The native video renderer's view: its layers stacked on each other (the video layers, the
 * progress bar, the post-video layout), video layers found by their id.
 */
class VideoLayers(context: Context) : RelativeLayout(context) {
    /**
     * Finds the layer whose id was set from the same layerId in VideoLayer's constructor; null
     * when no such view is under this layout.
     */
    fun findLayer(layerId: Int): VideoLayer? = findViewById(layerId)
}

/**
 * Which video layer shows the player's picture and takes its volume.
 */
class VideoLayersController(val layerId: Int)

/**
 * One layer a video plays in: the picture and a mute button that shows the layer's volume.
 */
@SuppressLint("ViewConstructor")
class VideoLayer(context: Context, layerId: Int) : RelativeLayout(context) {
    /**
     * Fills the layer; the player draws its frames into it.
     */
    val textureView = TextureView(context)
    val muteButton = ImageButton(context)

    init {
        id = layerId
        addView(textureView, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // Added after the texture view, so it draws above the picture in the top right corner.
        addView(muteButton, LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_TOP)
            addRule(ALIGN_PARENT_RIGHT)
        })
        // Shows the sound-on icon until a real volume is given.
        setVolume(1f)
    }

    fun setVolume(volume: Float) {
        // Only exactly 0 shows sound off; 0.2 still shows sound on.
        muteButton.setImageResource(if (volume == 0f) R.drawable.sas_sound_off else R.drawable.sas_sound_on)
    }
}
