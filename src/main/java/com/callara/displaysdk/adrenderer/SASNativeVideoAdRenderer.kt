/*
 * Plays a native ad's video through an ExoPlayer and turns the player's callbacks into ad states.
 * The constructor stacks the views in VideoLayers, points the player at the layer's texture view,
 * and registers itself both as player listener and as the post-video layout's button listener.
 * Playback state drives the rest. The first READY sets the bar's duration and reports LOADED.
 * Changes of isPlaying start or stop a main-thread loop that moves the progress bar. ENDED swaps
 * the bar for the post-video layout until REPLAY restarts from the start.
 */
package com.callara.displaysdk.adrenderer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.callara.displaysdk.uicomponent.postvideolayout.PostVideoLayoutControl
import com.callara.displaysdk.uicomponent.postvideolayout.PostVideoLayoutControl.ControllerListener.ButtonAction
import com.callara.displaysdk.uicomponent.postvideolayout.SASPostVideoLayout
import com.callara.displaysdk.uicomponent.progressbar.SASProgressBarView
import lb.ProgressBarControl
import oa.AdState
import y9.AdStateListener

/**
 * Shows the native ad video its ExoPlayer plays (the caller gives the player its media) in its
 * video layer, under an optional progress bar, and shows the post-video layout when the video
 * ends. Starts with the sound state of its volume controller (muted without one); the layer's
 * mute button toggles it.
 */
class SASNativeVideoAdRenderer(
    context: Context,
    configuration: SASAdRendererConfiguration,
    val volumeController: VolumeController? = null,
    val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build()
) : Player.Listener, PostVideoLayoutControl.ControllerListener {
    /**
     * Receives LOADED once, PLAYING and PAUSED on each play change, COMPLETE at the end and CLICK
     * from the call-to-action button, each with the player's position or duration in milliseconds;
     * while null, these are dropped.
     */
    var stateListener: AdStateListener? = null

    /**
     * Main-thread handler the progress loop posts itself on, so progress bar updates always run on
     * the UI thread.
     */
    val poster = Handler(Looper.getMainLooper())
    val videoLayers = VideoLayers(context)
    /**
     * A fresh view id names the single VideoLayer, so VideoLayers.findLayer can look it up again.
     */
    val videoLayersController = VideoLayersController(View.generateViewId())

    private val progressBar: ProgressBarControl? =
        if (configuration.isProgressBarEnabled) SASProgressBarView(context) else null
    private val postVideoLayout: PostVideoLayoutControl =
        SASPostVideoLayout(context, configuration.isCallToActionEnabled)
    /**
     * STATE_READY comes again after the replay seek and after buffering; this flag limits LOADED
     * and setting the duration to the first time.
     */
    private var loaded = false
    /**
     * Updates the bar and reposts itself every PROGRESS_INTERVAL_MS while the player plays; the
     * first run after playback stops does not repost, which ends the chain.
     */
    private val progressUpdate = object : Runnable {
        override fun run() {
            progressBar?.updateProgress(exoPlayer.currentPosition)
            if (exoPlayer.isPlaying) poster.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    init {
        val layer = VideoLayer(context, videoLayersController.layerId)
        layer.muteButton.visibility = if (configuration.isMuteButtonEnabled) View.VISIBLE else View.GONE
        // A non-zero volume asks for muted and a zero volume for unmuted, so each tap flips the
        // current state.
        layer.muteButton.setOnClickListener { setMuted(exoPlayer.volume != 0f) }
        // Views are added bottom to top: the video layer, the progress bar over it, and the
        // post-video layout over both.
        videoLayers.addView(layer, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        progressBar?.let { videoLayers.addView(it.view) }
        videoLayers.addView(postVideoLayout.postVideoLayout, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        postVideoLayout.postVideoLayoutControllerListener = this
        exoPlayer.setVideoTextureView(layer.textureView)
        exoPlayer.addListener(this)
        // Runs before layer.setVolume below, so the mute icon shows the volume the player has
        // after this action.
        MuteToggleAction(volumeController?.isMuted ?: true, this, false).run()
        layer.setVolume(exoPlayer.volume)
    }

    private fun setMuted(muted: Boolean) {
        MuteToggleAction(muted, this, true).run()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Only the first READY counts; later READY states fall through both branches.
        if (playbackState == Player.STATE_READY && !loaded) {
            loaded = true
            progressBar?.setDuration(exoPlayer.duration)
            stateListener?.update(AdState.LOADED, exoPlayer.duration)
        } else if (playbackState == Player.STATE_ENDED) {
            // The bar is hidden and the post-video layout shown; REPLAY undoes both.
            progressBar?.hideProgressBar()
            postVideoLayout.show()
            stateListener?.update(AdState.COMPLETE, exoPlayer.currentPosition)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Removing any pending run first keeps a single update loop, even when playing toggles
        // quickly.
        poster.removeCallbacks(progressUpdate)
        // Runs once straight away, so the bar is current before the first delay.
        if (isPlaying) progressUpdate.run()
        stateListener?.update(if (isPlaying) AdState.PLAYING else AdState.PAUSED, exoPlayer.currentPosition)
    }

    override fun onButtonAction(action: ButtonAction) {
        when (action) {
            // The layout and bar are swapped back before seeking, and the play that follows
            // restarts the progress loop through onIsPlayingChanged.
            ButtonAction.REPLAY -> {
                postVideoLayout.hide()
                progressBar?.showProgressBar()
                exoPlayer.seekTo(0)
                exoPlayer.play()
            }
            ButtonAction.CALL_TO_ACTION -> stateListener?.update(AdState.CLICK, exoPlayer.currentPosition)
        }
    }

    companion object {
        /**
         * 250 ms gives four progress updates a second.
         */
        private const val PROGRESS_INTERVAL_MS = 250L
    }
}
