/*
 * Checks a bidding manager against a local ad server. Each test places ads for a page, requests a
 * bid and checks the price, currency or failure type passed to the listener, and in some cases
 * then loads an interstitial from the winning response. Each test instance starts its own server,
 * and the SDK's base URL is pointed at it before every test. Listener callbacks append to results,
 * and waitFor polls results until the expected count arrives.
 */
package com.callara.displaysdk.bidding

import adserver.AdServer
import adserver.DisplayAdHandler
import adserver.DisplayAdHandler.DisplayAd
import android.app.Activity
import com.callara.displaysdk.ad.interstitial.SASHtmlInterstitialAdapter
import com.callara.displaysdk.ad.interstitial.SASInterstitialManager
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.waitFor
import com.callara.displaysdk.model.SASAdInfo
import da.AdFormat
import da.BiddingPrice
import oa.NetworkInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import za.AdPlacement

@RunWith(RobolectricTestRunner::class)
class SASBiddingManagerTest {
    private val server = AdServer.start()
    private val app = RuntimeEnvironment.getApplication()
    private val html = SASHtmlInterstitialAdapter::class.java.name
    private val results = mutableListOf<Any>()

    @Before fun pointSdkAtServer() {
        NetworkInfo.getSharedInstance(app).baseUrl = server.url("/display")
    }

    private fun bidder(pageId: String) =
        SASBiddingManager(app, AdPlacement(pageId, 5), AdFormat.INTERSTITIAL, Currency.EUR, getCreationTimeLambda = { 42L }).apply {
            listener = object : SASBiddingManager.BiddingManagerListener {
                override fun onBiddingManagerAdFailedToLoad(exception: SASException) { results += exception.type }
                override fun onBiddingManagerAdLoaded(biddingAdResponse: SASBiddingAdResponse) { results += biddingAdResponse }
            }
        }

    @Test fun bidsAndLoadsTheInterstitialOfTheResponse() {
        DisplayAdHandler.place("bid", 5, DisplayAd("interstitial", "ins-bid", html, "<p>bid</p>", 1.5, "usd", null))
        val bidder = bidder("bid")
        bidder.loadAd()
        // This second call comes while the first is still loading, so it fails with
        // PENDING_AD_LOADING before the first one succeeds.
        bidder.loadAd()
        waitFor(results) { results.size == 2 }
        assertEquals(SASException.Type.PENDING_AD_LOADING, results[0])
        val response = results[1] as SASBiddingAdResponse
        // The lowercase "usd" from the server still maps to Currency.USD, even though the request
        // asked in EUR.
        assertEquals(BiddingPrice(1.5, Currency.USD), response.price)
        assertEquals(42L, response.creationTime)
        assertTrue(server.hits().last(), server.hits().last().contains("currency=EUR"))

        // Loading the interstitial from the bid response must not hit the server again, so the hit
        // count is taken before the load and compared after it.
        val requests = server.hits().size
        assertEquals("ins-bid", loadInterstitial(response).insertionId)
        assertEquals(requests, server.hits().size)
    }

    @Test fun aWholeNumberPriceIsABiddingPrice() {
        DisplayAdHandler.place("whole", 5, DisplayAd("interstitial", "ins-3", html, "<p>3</p>", 3.0, "EUR", null))
        bidder("whole").loadAd()
        waitFor(results) { results.isNotEmpty() }
        val response = results[0] as SASBiddingAdResponse
        // 3.0 has no fractional part, yet it must still be accepted as a price and carried through
        // to the loaded ad.
        assertEquals(BiddingPrice(3.0, Currency.EUR), response.price)
        assertEquals(3.0, loadInterstitial(response).price)
    }

    private fun loadInterstitial(response: SASBiddingAdResponse): SASAdInfo {
        var loaded: SASAdInfo? = null
        val manager = SASInterstitialManager(Robolectric.buildActivity(Activity::class.java).get(), response)
        manager.listener = object : SASInterstitialManager.InterstitialManagerListener {
            override fun onInterstitialAdLoaded(adInfo: SASAdInfo) { loaded = adInfo }
            // A load failure is thrown from the listener instead of setting loaded.
            override fun onInterstitialAdFailedToLoad(exception: SASException) { throw exception }
            override fun onInterstitialAdFailedToShow(exception: SASException) = Unit
            override fun onInterstitialAdClicked() = Unit
            override fun onInterstitialAdShown() = Unit
            override fun onInterstitialAdClosed() = Unit
        }
        manager.load()
        waitFor(results) { loaded != null }
        return loaded!!
    }

    @Test fun adsWithoutValidPriceOrCurrencyFailToBid() {
        DisplayAdHandler.place("noprice", 5, DisplayAd("interstitial", "a", html, "<p>a</p>", null, "EUR", null))
        DisplayAdHandler.place("badcurrency", 5, DisplayAd("interstitial", "b", html, "<p>b</p>", 2.5, "XYZ", null))
        // A placement with no ad at all is the third failure case, beside a missing price and an
        // unknown currency code.
        DisplayAdHandler.place("none", 5)
        listOf("noprice", "badcurrency", "none").forEach { bidder(it).loadAd() }
        waitFor(results) { results.size == 3 }
        // Each of the three bids fails with the same AD_LOADING_ERROR type, whatever the cause.
        assertEquals(List(3) { SASException.Type.AD_LOADING_ERROR }, results)
    }
}
