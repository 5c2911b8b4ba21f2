/*
 * Checks the native video renderer and its progress bar. The mute button must change the player's
 * volume, the volume controller and the icon at once, while the matching state event, recorded as
 * state@time, arrives only after the looper idles. Ending playback shows the post-video layout and
 * hides the layer before it, and replay reverses this. The progress bar formats elapsed and
 * remaining time and shows a seek bar the user cannot move. Each renderer test releases its player
 * at the end.
 */
package com.callara.displaysdk.adrenderer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.media3.common.Player
import com.callara.displaysdk.R
import com.callara.displaysdk.uicomponent.postvideolayout.SASPostVideoLayout
import com.callara.displaysdk.uicomponent.progressbar.SASProgressBarView
import ob.Mraid.MraidPlacementType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SASNativeVideoAdRendererTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val states = mutableListOf<String>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Compares the resource id the mute button's drawable was created from, so the shown icon can
     * be checked.
     */
    private fun VideoLayer.shows(drawable: Int) = shadowOf(muteButton.drawable).createdFromResId == drawable

    /**
     * Enables the call to action, the progress bar and the mute button, and sets the renderer's
     * layers as the activity's content.
     */
    private fun renderer(volume: VolumeController?): SASNativeVideoAdRenderer {
        val config = SASAdRendererConfiguration(MraidPlacementType.INLINE, isCallToActionEnabled = true,
            isProgressBarEnabled = true, isMuteButtonEnabled = true)
        return SASNativeVideoAdRenderer(activity, config, volume).also {
            it.stateListener = y9.AdStateListener { s, ms -> states += "$s@$ms" }
            activity.setContentView(it.videoLayers)
        }
    }

    @Test fun muteButtonTogglesPlayerControllerLayerAndListener() {
        val volume = VolumeController(muted = true)
        val renderer = renderer(volume)
        val layer = renderer.videoLayers.findLayer(renderer.videoLayersController.layerId)!!
        // The controller starts muted, so the player starts at volume 0.
        assertEquals(0f, renderer.exoPlayer.volume)
        assertTrue(layer.shows(R.drawable.sas_sound_off))

        layer.muteButton.performClick()
        assertEquals(1f, renderer.exoPlayer.volume)
        assertEquals(false, volume.isMuted)
        assertTrue(layer.shows(R.drawable.sas_sound_on))
        // The volume, the controller and the icon change at once, but no state event is recorded
        // until the looper runs.
        assertEquals(emptyList<String>(), states)
        idle()
        assertEquals(listOf("UNMUTE@0"), states)

        layer.muteButton.performClick()
        idle()
        assertEquals(0f, renderer.exoPlayer.volume)
        assertEquals(true, volume.isMuted)
        assertEquals(listOf("UNMUTE@0", "MUTE@0"), states)
        renderer.exoPlayer.release()
    }

    @Test fun endOfVideoShowsPostVideoLayoutWithReplayAndCallToAction() {
        // Without a volume controller the player still starts at volume 0.
        val renderer = renderer(null)
        assertEquals(0f, renderer.exoPlayer.volume)
        // The post-video layout is the third layer and starts hidden.
        val post = renderer.videoLayers.getChildAt(2) as SASPostVideoLayout
        assertEquals(View.GONE, post.visibility)
        // Calling the player callback directly stands in for the end of playback and records
        // COMPLETE.
        renderer.onPlaybackStateChanged(Player.STATE_ENDED)
        idle()
        assertEquals(View.VISIBLE, post.visibility)
        assertEquals(View.GONE, renderer.videoLayers.getChildAt(1).visibility)
        post.findViewById<Button>(R.id.sas_call_to_action_button).performClick()
        // Tapping the call to action after the end adds CLICK.
        assertEquals(listOf("COMPLETE@0", "CLICK@0"), states)
        post.findViewById<Button>(R.id.sas_replay_button).performClick()
        idle()
        assertEquals(View.GONE, post.visibility)
        assertEquals(View.VISIBLE, renderer.videoLayers.getChildAt(1).visibility)
        // A post-video layout built with false hides its call to action button.
        assertEquals(View.GONE, SASPostVideoLayout(activity, false).findViewById<View>(R.id.sas_call_to_action_button).visibility)
        renderer.exoPlayer.release()
    }

    @Test fun progressBarShowsDurationProgressAndRemainingTime() {
        val bar = SASProgressBarView(activity)
        // 95000 ms is 1:35, so 30000 ms elapsed leaves 65 s, shown as 01:05.
        bar.setDuration(95000)
        bar.updateProgress(30000)
        idle()
        assertEquals("00:30", bar.findViewById<TextView>(R.id.sas_elapsed_time).text.toString())
        assertEquals("01:05", bar.findViewById<TextView>(R.id.sas_remaining_time).text.toString())
        val seekBar = bar.findViewById<SeekBar>(R.id.sas_seek_bar)
        // The seek bar works in milliseconds, holding the duration as its max and the elapsed time
        // as its progress.
        assertEquals(95000 to 30000, seekBar.max to seekBar.progress)
        assertTrue(!seekBar.isEnabled)
    }
}
