/*
 * Places one feedback button at the bottom start of a container and, on a tap, opens a feedback
 * URL built from the shared network info's base URL. The insertion id is read at tap time, so it
 * names the ad shown then, not when attach ran.
 */
package ea

import android.net.Uri
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callara.displaysdk.uicomponent.customerfeedback.SASCustomerFeedbackButtonView
import fa.AdCache
import oa.NetworkInfo

/**
 * Puts the feedback button on an ad; a tap opens the ad server's feedback page for the ad last
 * shown, under [feedbackId] (whatever the caller names it by: the session, the app id or the ad
 * server's address) (also feedback.FeedbackController and feedback.FeedbackHandler).
 */
class CustomerFeedbackController(
    private val context: Context,
    private val feedbackId: String,
    private val adCache: AdCache,
    private val feedbackButtonView: SASCustomerFeedbackButtonView,
    private val openUrl: (String) -> Unit,
) {
    /**
     * Calling attach again moves the button to the new container and replaces its click listener,
     * since a view has only one parent.
     */
    fun attach(container: FrameLayout, onOpened: () -> Unit = {}) {
        (feedbackButtonView.parent as? ViewGroup)?.removeView(feedbackButtonView)
        container.addView(
            feedbackButtonView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START)
        )
        feedbackButtonView.setOnClickListener {
            // The result is base/feedback?id=<feedbackId>&insertionid=<id> with the values
            // percent-encoded; with no shown ad, the insertion id is empty.
            val url = Uri.parse(NetworkInfo.getSharedInstance(context).baseUrl).buildUpon()
                .appendPath("feedback")
                .appendQueryParameter("id", feedbackId)
                .appendQueryParameter("insertionid", adCache.shownAd?.insertionId() ?: "")
                .build()
            openUrl(url.toString())
            onOpened()
        }
    }
}
