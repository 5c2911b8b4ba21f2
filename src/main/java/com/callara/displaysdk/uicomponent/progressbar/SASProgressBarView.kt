/*
 * Shows a video ad's playback position as a non-interactive seek bar with elapsed and remaining
 * time labels. Callers pass times in milliseconds, and the labels show them as whole seconds.
 * setDuration must run before updateProgress, because the remaining time is worked out from the
 * seek bar maximum that setDuration stores. Every update and visibility change is launched on the
 * main dispatcher, so the UI is always touched on the UI thread.
 */
package com.callara.displaysdk.uicomponent.progressbar

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lb.ProgressBarControl
import xa.ProgressBarBinding

/**
 * View displaying video progress and remaining time of a video ad.
 */
internal class SASProgressBarView(context: Context): LinearLayout(context),
    ProgressBarControl {

    private val binding: ProgressBarBinding = ProgressBarBinding.inflate(LayoutInflater.from(context), this, true)

    override val view: View = this

    private val scope = CoroutineScope(Dispatchers.Main)

    init {
        // These RelativeLayout params pin the bar across the full width of its parent's bottom
        // edge.
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        binding.seekBar.apply {
            // With no thumb and the bar disabled, it only displays progress and the user cannot
            // seek.
            thumb = null
            isEnabled = false
        }
    }

    override fun setDuration(duration: Long) {
        scope.launch {
            // The maximum is kept in milliseconds, so updateProgress can set progress in the same
            // unit.
            binding.seekBar.max = duration.toInt()
            binding.elapsedTime.text = DateUtils.formatElapsedTime(0)
            // Integer division gives whole seconds, for example 95000 ms becomes 95 s, shown as
            // "01:35".
            binding.remainingTime.text = DateUtils.formatElapsedTime(duration / 1000)
        }
    }

    override fun updateProgress(time: Long) {
        scope.launch {
            binding.seekBar.progress = time.toInt()
            binding.elapsedTime.text = DateUtils.formatElapsedTime(time / 1000)
            // For example, with a maximum of 95000 and time 30500, 64500 remains, which is 64 s
            // and shows as "01:04".
            val remainingTime = binding.seekBar.max - time
            binding.remainingTime.text = DateUtils.formatElapsedTime(remainingTime / 1000)
        }
    }

    override fun hideProgressBar() {
        scope.launch {
            visibility = GONE
        }
    }

    override fun showProgressBar() {
        scope.launch {
            visibility = VISIBLE
        }
    }
}
