/*
 * Runs the native ad view end to end against a local server that serves each ad's JSON content.
 * Loading a placement asks the listener for a view binder, shows the bound ad and then reports
 * loaded; useSmallBinder chooses between a small binder and null, and null makes the view fall
 * back to its default medium layout. The first case taps the call to action and the feedback
 * control, which replaces the ad with a feedback-done text, and then destroys the view. The second
 * shows that unparseable content is a failed load which leaves the view without a placement.
 */
package com.callara.displaysdk.ad.nativead

import adcontroller.SASNativeAdAdapter
import adserver.AdServer
import adserver.DisplayAdHandler
import adserver.DisplayAdHandler.DisplayAd
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.callara.displaysdk.R
import com.callara.displaysdk.waitFor
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.model.SASNativeAdAssets
import oa.NetworkInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import za.AdPlacement

@RunWith(RobolectricTestRunner::class)
class SASNativeAdViewTest {
    private val server = AdServer.start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()
    /**
     * Switched off in the second test, so that the listener returns no binder.
     */
    private var useSmallBinder = true
    private val adapter = SASNativeAdAdapter::class.java.name

    private val listener = object : SASNativeAdView.NativeAdListener {
        override fun onNativeAdLoaded(adInfo: SASAdInfo, adAssets: SASNativeAdAssets) { events += "loaded ${adInfo.insertionId} ${adInfo.price} ${adAssets.title}" }
        override fun onNativeAdFailedToLoad(exception: SASException) { events += "failed ${exception.type}" }
        override fun onNativeAdClicked() { events += "clicked" }
        override fun onNativeAdRequestClose() { events += "close" }
        override fun onNativeAdViewBinderRequested(nativeAdAssets: SASNativeAdAssets): SASNativeAdViewBinder? {
            events += "binder ${nativeAdAssets.title}"
            return if (useSmallBinder) SASNativeAdViewBinder.NativeAdViewBinderBuilder.createSmallBinder(activity, nativeAdAssets) else null
        }
    }

    /**
     * The JSON has no advertiser and no cover, which is why those views are expected to be hidden.
     */
    private fun content(title: String) = JSONObject()
        .put("title", title).put("body", "Read it").put("callToAction", "Open").put("rating", 4.5)
        .put("icon", JSONObject().put("url", server.url("/image?w=8&h=8&rgb=ff0000")).put("width", 8).put("height", 8))
        .put("clickUrl", server.url("/display/landing")).toString()

    /**
     * Points the shared network info at this test's server before any load, and sets the view as
     * the activity's content so it is attached.
     */
    private fun nativeView() = SASNativeAdView(activity).also {
        NetworkInfo.getSharedInstance(activity).baseUrl = server.url("/display")
        it.nativeAdListener = listener
        activity.setContentView(it)
    }

    /**
     * The shown ad is the first child of the view's first child; it is null once the view is
     * destroyed.
     */
    private val SASNativeAdView.ad: View? get() = (getChildAt(0) as ViewGroup).getChildAt(0)

    @Test fun loadsShowsClicksAndClosesANativeAd() {
        DisplayAdHandler.place("news", 3, DisplayAd("native", "nat-1", adapter, content("Fresh news"), 0.8, "EUR", null))
        val view = nativeView()
        val placement = AdPlacement("news", 3)
        view.loadAd(placement)
        // The repeated load fails with PENDING_AD_LOADING before the first load asks for a binder.
        view.loadAd(placement)
        waitFor(events) { events.any { it.startsWith("loaded") } }
        assertEquals(listOf("failed PENDING_AD_LOADING", "binder Fresh news", "loaded nat-1 0.8 Fresh news"), events)
        assertEquals(placement, view.getAdPlacement())
        val ad = view.ad!!
        assertEquals("Fresh news", ad.findViewById<TextView>(R.id.title_textview).text.toString())
        // No advertiser in the content, so its text view is GONE.
        assertEquals(View.GONE, ad.findViewById<View>(R.id.advertiser_textview).visibility)
        assertTrue(ad.findViewById<ViewGroup>(R.id.icon_container).getChildAt(0) is ImageView)

        // The call to action opens the ad's click URL as a new activity.
        ad.findViewById<View>(R.id.cta_button).performClick()
        assertEquals(server.url("/display/landing"), shadowOf(activity).nextStartedActivity.dataString)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        (ad.findViewById<ViewGroup>(R.id.customer_feedback_container_view)).getChildAt(0).performClick()
        val feedback = shadowOf(activity).nextStartedActivity.dataString
        // The feedback URL starts at the server's feedback path and ends with the ad's insertion
        // id.
        assertTrue(feedback, feedback.startsWith(server.url("/display/feedback")) && feedback.endsWith("insertionid=nat-1"))
        idle()
        // Drops the three load events and keeps only clicked followed by close.
        assertEquals(listOf("clicked", "close"), events.drop(3))
        // After the feedback closes the ad, the slot holds a single TextView with the
        // feedback-done string.
        assertEquals(activity.getString(R.string.sas_native_feedback_done), (view.ad as TextView).text.toString())

        // destroy removes the shown ad and forgets the placement.
        view.destroy()
        assertNull(view.ad)
        assertNull(view.getAdPlacement())
    }

    @Test fun failedLoadThenTheDefaultMediumView() {
        useSmallBinder = false
        // Content that is not JSON cannot be parsed, so this placement fails with NO_AD.
        DisplayAdHandler.place("none", 4, DisplayAd("native", "bad", adapter, "not json", null, null, null))
        DisplayAdHandler.place("mid", 5, DisplayAd("native", "nat-2", adapter, content("Medium"), null, null, null))
        val view = nativeView()
        view.loadAd(AdPlacement("none", 4))
        waitFor(events) { events.isNotEmpty() }
        assertEquals(listOf("failed NO_AD"), events)
        assertNull(view.getAdPlacement())
        view.loadAd(AdPlacement("mid", 5))
        // Three events: the earlier failure, then a binder request and the loaded event.
        waitFor(events) { events.size == 3 }
        assertEquals("Read it", view.ad!!.findViewById<TextView>(R.id.body_textview).text.toString())
        // No cover in the content, so the medium layout hides its cover container.
        assertEquals(View.GONE, view.ad!!.findViewById<View>(R.id.cover_container).visibility)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
