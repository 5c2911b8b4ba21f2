/*
 * Lets a video renderer drive any progress bar view through calls for duration, position and
 * visibility.
 */
package lb

import android.view.View

/**
 * What a video renderer needs of its progress bar.
 */
interface ProgressBarControl {
    val view: View

    fun setDuration(duration: Long)

    fun updateProgress(time: Long)

    fun hideProgressBar()

    fun showProgressBar()
}
