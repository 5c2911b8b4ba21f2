/*
 * Receives the outcome of fetching an iframe end card's page and, on the main thread, turns it
 * into a full-size WebView inside the card's iframe container before firing loaded and displayed.
 * Every callback is posted, so the fetch may finish on any thread while views and listener calls
 * stay on the main looper.
 */
package endcardlisteners

import ad.tracking.LoadListener
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.widget.FrameLayout
import com.melnoto.sdk.endcard.EndCardView
import vast.tracking.EndCardResource
import vast.tracking.ErrorInfo

/**
 * Shows the page loaded for an iframe end card in the card's container (on the main thread), then
 * reports it loaded and displayed; a failed load is reported as an end card error.
 */
class IframeLoadListener(private val endCardView: EndCardView, private val resource: EndCardResource) : LoadListener {
    private val main = Handler(Looper.getMainLooper())

    override fun onSuccess(result: String?) {
        main.post {
            // A card loaded again meanwhile has dropped the container this page was meant for.
            val container = endCardView.iframeContainer ?: return@post
            val page = WebView(endCardView.context)
            // The resource's content serves as the base URL, so relative links in the fetched HTML
            // resolve against it; a null body loads an empty page.
            page.loadDataWithBaseURL(resource.content, result ?: "", "text/html", "UTF-8", null)
            container.addView(page, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            endCardView.endCardListener?.onEndCardLoaded(endCardView.muted)
            endCardView.endCardListener?.onEndCardDisplayed(endCardView.muted)
        }
    }

    override fun onError(info: ErrorInfo) {
        main.post { endCardView.endCardListener?.onEndCardError(endCardView.muted) }
    }

    // The page is shown only once it is whole.
    override fun onProgress(progress: Double) {}
}
