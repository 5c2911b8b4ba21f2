/*
 * Inflates the post-video controls into a parent and keeps typed handles to its replay and
 * call-to-action buttons.
 */
package xa

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import com.callara.displaysdk.R

/**
 * Binding of layout sas_post_video_layout (a merge layout: its buttons become the parent's
 * children).
 */
class PostVideoLayoutBinding private constructor(
    val replayButton: Button,
    val callToActionButton: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): PostVideoLayoutBinding {
            // A merge layout inflates only when attachToParent is true, and the platform throws
            // otherwise. The result is ignored, and the buttons are then looked up in parent,
            // where they now sit.
            inflater.inflate(R.layout.sas_post_video_layout, parent, attachToParent)
            return PostVideoLayoutBinding(
                parent.findViewById(R.id.sas_replay_button),
                parent.findViewById(R.id.sas_call_to_action_button)
            )
        }
    }
}
