/*
 * Drives the interstitial manager against a local ad server. Ads are registered per placement
 * through DisplayAdHandler, a load completes off the main thread, and every listener callback is
 * recorded as a string in events, which waitFor polls. The main case walks the whole life cycle:
 * show before any load, a load while one is pending, a ready ad, the interstitial activity
 * launched by show, a link tap, and close. Other cases cover release, a failing selection step,
 * and ads whose adapter class is missing or of the wrong type, whose error URLs must still be hit.
 */
package com.callara.displaysdk.ad.interstitial

import admodel.AdStatus
import adserver.AdServer
import adserver.DisplayAdHandler
import adserver.DisplayAdHandler.DisplayAd
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.callara.displaysdk.R
import com.callara.displaysdk.waitFor
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.model.SASAdInfo
import oa.NetworkInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.AdPlacement

@RunWith(RobolectricTestRunner::class)
class SASInterstitialManagerTest {
    /**
     * Each test instance starts its own server, and the method below points the SDK's base URL at
     * it before every test.
     */
    private val server = AdServer.start()
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    /**
     * An ad names its adapter by class name; this is the HTML interstitial adapter.
     */
    private val html = SASHtmlInterstitialAdapter::class.java.name

    /**
     * Each callback becomes a short string, so the full order of events can be compared as one
     * list.
     */
    private val listener = object : SASInterstitialManager.InterstitialManagerListener {
        override fun onInterstitialAdLoaded(adInfo: SASAdInfo) { events += "loaded ${adInfo.insertionId} ${adInfo.price}" }
        override fun onInterstitialAdFailedToLoad(exception: SASException) { events += "failedToLoad ${exception.type}" }
        override fun onInterstitialAdFailedToShow(exception: SASException) { events += "failedToShow ${exception.type}" }
        override fun onInterstitialAdClicked() { events += "clicked" }
        override fun onInterstitialAdShown() { events += "shown" }
        override fun onInterstitialAdClosed() { events += "closed" }
    }

    @Before fun pointSdkAtServer() {
        NetworkInfo.getSharedInstance(app).baseUrl = server.url("/display")
    }

    @Test fun loadsShowsClicksAndClosesAnHtmlInterstitial() {
        // The fifth value comes back as the price in the loaded event, and the last one is the
        // error URL, used in the adapter-failure case.
        DisplayAdHandler.place("home", 1, DisplayAd("interstitial", "ins-1", html, "<a href='x'>Buy</a>", 1.5, "EUR", null))
        val manager = SASInterstitialManager(app, AdPlacement("home", 1)).also { it.listener = listener }

        // A show with nothing loaded yet fails at once with FAILED_TO_SHOW, which is the first
        // recorded event.
        manager.show()
        manager.load()
        // A second load while the first is still pending fails with PENDING_AD_LOADING and does
        // not cancel the first.
        manager.load()
        waitFor(events) { events.any { it.startsWith("loaded") } }
        assertEquals(AdStatus.READY, manager.adStatus)
        // A load while the ad is ready reports loaded again, which accounts for the second loaded
        // event.
        manager.load()
        idle()

        manager.show()
        // show starts the interstitial activity; the captured intent is what builds it here.
        val launch = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(SASInterstitialActivity::class.java, launch).setup()
        idle()
        val webView = activity.get().findViewById<ViewGroup>(android.R.id.content).findWebView()
        val landing = server.url("/display/landing")
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, landing)
        assertEquals(landing, shadowOf(app).nextStartedActivity.dataString)

        activity.get().findViewById<View>(R.id.displaysdk_interstitial_close).performClick()
        assertTrue(activity.get().isFinishing)
        // Only after the activity is destroyed and the looper idles does the manager report no ad.
        activity.pause().stop().destroy()
        idle()
        assertEquals(AdStatus.NOT_AVAILABLE, manager.adStatus)
        // recreated later, it finds no holder under the id and closes
        assertTrue(Robolectric.buildActivity(SASInterstitialActivity::class.java, launch).setup().get().isFinishing)
        // Each callback fires once in life-cycle order, after the two early failures and the two
        // loaded events.
        assertEquals(
            listOf("failedToShow FAILED_TO_SHOW", "failedToLoad PENDING_AD_LOADING", "loaded ins-1 1.5", "loaded ins-1 1.5",
                "shown", "clicked", "closed"),
            events
        )
    }

    /**
     * After release the manager holds no ad, and the next load makes exactly one new request
     * instead of reusing the earlier ad.
     */
    @Test fun releaseLetsGoOfAReadyAdAndALaterLoadStartsAfresh() {
        DisplayAdHandler.place("rel", 1, DisplayAd("interstitial", "ins-r", html, "<p>r</p>", null, null, null))
        val manager = SASInterstitialManager(app, AdPlacement("rel", 1)).also { it.listener = listener }
        manager.load()
        waitFor(events) { events.isNotEmpty() }
        val requests = server.hits().size
        manager.release()
        assertEquals(AdStatus.NOT_AVAILABLE, manager.adStatus)
        manager.load()
        waitFor(events) { events.size == 2 }
        assertEquals(listOf("loaded ins-r null", "loaded ins-r null"), events)
        assertEquals(requests + 1, server.hits().size)
    }

    @Test fun anyExceptionWhileSelectingIsAFailedLoad() {
        // The factory throws instead of returning a selector, and any such exception must surface
        // as UNKNOWN_ISSUE.
        val manager = SASInterstitialManager(app, AdPlacement("home", 1), adLoadingManagerFactory = { _, _, _ -> error("no selector") })
        manager.listener = listener
        manager.load()
        waitFor(events) { events.isNotEmpty() }
        assertEquals(listOf("failedToLoad UNKNOWN_ISSUE"), events)
        assertEquals(AdStatus.NOT_AVAILABLE, manager.adStatus)
    }

    @Test fun skipsAdsNamingMissingOrWrongAdaptersAndTracksTheirErrors() {
        // The error URL carries an error-code placeholder, which the hits below show filled in
        // with 400.
        val errorUrl = { id: String -> server.url("/display/error?ins=$id&code=[ERRORCODE]") }
        // Three ads: one names a class that does not exist, one is native and so not an
        // interstitial, and one names a class that is not an adapter.
        DisplayAdHandler.place("bad", 2,
            DisplayAd("interstitial", "missing", "com.callara.NoSuchAdapter", "<p>x</p>", null, null, errorUrl("missing")),
            DisplayAd("native", "native", html, "<p>x</p>", null, null, null),
            DisplayAd("interstitial", "wrong", "java.lang.String", "<p>x</p>", null, null, errorUrl("wrong")))
        var failure: SASException? = null
        val manager = SASInterstitialManager(app, AdPlacement("bad", 2))
        // Delegation keeps the other recording callbacks and only captures the load failure.
        manager.listener = object : SASInterstitialManager.InterstitialManagerListener by listener {
            override fun onInterstitialAdFailedToLoad(exception: SASException) { failure = exception }
        }

        manager.load()
        waitFor(events) { failure != null }
        val message = failure!!.message!!
        assertEquals(SASException.Type.NO_AD, failure!!.type)
        assertTrue(message, message.startsWith("No valid adapter could be found to successfully load and render an ad"))
        assertTrue(message, "insertion id missing" in message && "'com.callara.NoSuchAdapter', but this class can not be found" in message)
        assertTrue(message, "insertion id wrong" in message && "class java.lang.String was received" in message)
        // The native ad is skipped without being named in the failure message.
        assertTrue(message, "insertion id native" !in message)
        // The error URLs are hit asynchronously, so the test polls the server log for them.
        waitFor(events) { server.hits().containsAll(listOf("/display/error?ins=missing&code=400", "/display/error?ins=wrong&code=400")) }
        assertEquals(AdStatus.NOT_AVAILABLE, manager.adStatus)
    }

    /**
     * Searches depth first for the first WebView; firstNotNullOf throws if the tree holds none.
     */
    private fun ViewGroup.findWebView(): WebView =
        (0 until childCount).map { getChildAt(it) }.firstNotNullOf { it as? WebView ?: (it as? ViewGroup)?.findWebView() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
