/*
 * Reads the card's listener and sound state at call time, so with no listener set the click is not
 * reported.
 */
package endcardlisteners

import com.melnoto.sdk.endcard.EndCardView

/** Hands a link opened in the end card's video view to the card's listener as a click. */
class VideoEventListener(private val endCardView: EndCardView) {
    fun onClick(url: String) {
        endCardView.endCardListener?.onEndCardClicked(url, endCardView.muted)
    }
}
