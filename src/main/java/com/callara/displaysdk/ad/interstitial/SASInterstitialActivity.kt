package com.callara.displaysdk.ad.interstitial

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts a view holder registered in pendingViewHolders before launch, and finishes when the holder
 * asks to close.
 */
internal class SASInterstitialActivity : AppCompatActivity(), InterstitialViewHolder.InterstitialViewHolderListener {

    private var interstitialViewHolder: InterstitialViewHolder? = null

    companion object {
        /**
         * View holders waiting to be displayed, keyed by the interstitial view id passed in the intent extras.
         */
        val pendingViewHolders: HashMap<Int, InterstitialViewHolder> = HashMap()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without extras, or without a holder under the id (the activity recreated after the entry
        // was taken), there is nothing to show, so the activity finishes at once; a missing id key
        // reads as 0.
        intent.extras?.apply {
            showInterstitialView(getInt("InterstitialViewId"))
        } ?: finish()
    }

    private fun showInterstitialView(interstitialViewId: Int) {
        pendingViewHolders[interstitialViewId]?.let { viewHolder ->
            interstitialViewHolder = viewHolder
            viewHolder.interstitialViewHolderListener = this
            setContentView(viewHolder.interstitialView)
            viewHolder.show()
            // Removing the entry drops the static reference; the activity keeps its own reference
            // until onDestroy.
            pendingViewHolders.remove(interstitialViewId)
        } ?: finish()
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Lets the interstitial draw behind the system bars, which are then hidden and only
            // come back briefly on swipe.
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        // Checked on every resume, so returning to the activity after an ad click closes the
        // interstitial when the holder is configured to.
        interstitialViewHolder?.let { viewHolder ->
            if (viewHolder.shouldCloseOnClick && viewHolder.adWasClicked) {
                finish()
            }
        }
    }

    override fun onCloseRequested() {
        finish()
    }

    override fun onDestroy() {
        interstitialViewHolder?.destroy()
        // Detaching the listener after destroy keeps later holder callbacks from reaching this
        // finished activity.
        interstitialViewHolder?.interstitialViewHolderListener = null
        interstitialViewHolder = null
        super.onDestroy()
    }
}
