/*
 * Looks up the card's listener and sound state when the close happens; with no listener set, the
 * close goes unreported.
 */
package endcardlisteners

import com.melnoto.sdk.endcard.EndCardView

/** Hands a close of the end card's video view to the card's listener. */
class VideoCloseListener(private val endCardView: EndCardView) {
    fun onClose() {
        endCardView.endCardListener?.onCloseClicked(endCardView.muted)
    }
}
