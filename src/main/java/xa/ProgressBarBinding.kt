/*
 * Inflates the playback progress views into a parent and keeps typed handles to the seek bar and
 * the elapsed and remaining time labels.
 */
package xa

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.callara.displaysdk.R

/**
 * Binding of layout sas_progress_bar (a merge layout: its views become the parent's children).
 */
class ProgressBarBinding private constructor(
    val seekBar: SeekBar,
    val elapsedTime: TextView,
    val remainingTime: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ProgressBarBinding {
            // attachToParent must be true for a merge layout. The lookups search all of parent, so
            // an earlier view there with one of these ids would be returned instead.
            inflater.inflate(R.layout.sas_progress_bar, parent, attachToParent)
            return ProgressBarBinding(
                parent.findViewById(R.id.sas_seek_bar),
                parent.findViewById(R.id.sas_elapsed_time),
                parent.findViewById(R.id.sas_remaining_time)
            )
        }
    }
}
