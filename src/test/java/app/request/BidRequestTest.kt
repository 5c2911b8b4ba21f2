/*
 * Tests the bid requesters against a local bid server. Requests made before the SDK initialises
 * wait in the consent helper's queue, then go out as one query per configuration. Answers and
 * failures reach the listener on the main looper. Each test points the bid URL at the server and
 * resets the helper's initialised state and queue, so it starts uninitialised.
 */
package app.request

import adserver.AdServer
import android.os.Looper
import com.melnoto.sdk.RTBBannerRequestConfiguration
import com.melnoto.sdk.RTBBannerSize
import com.melnoto.sdk.RTBFullscreenRequestConfiguration
import com.melnoto.sdk.RTBGender
import com.melnoto.sdk.RTBHybridNativeAdRequestConfiguration
import com.melnoto.sdk.RTBNativeAdRequestConfiguration
import com.melnoto.sdk.RTBRewardedVideoRequestConfiguration
import com.melnoto.sdk.RTBSDKManager
import com.melnoto.sdk.RTBUserTargeting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtb.consent.ConsentHelper

@RunWith(RobolectricTestRunner::class)
class BidRequestTest {
    private val server = AdServer.start()
    private val results = ArrayList<String>()
    private val listener = object : RequestListener {
        override fun requestDidSuccess(response: String) = record("ok $response")
        override fun requestDidFail(error: String) = record("fail $error")
    }

    private fun record(result: String) {
        // Results from another thread get a prefix, so the exact comparisons below fail if a
        // callback skips the main looper.
        results.add(if (Looper.myLooper() == Looper.getMainLooper()) result else "off main: $result")
    }

    private fun awaitResults(count: Int) {
        repeat(400) {
            // Idling the main looper runs the posted callbacks before the count is checked. It
            // makes up to 400 passes of 25 ms, then fails with the results so far.
            shadowOf(Looper.getMainLooper()).idle()
            if (results.size >= count) return
            Thread.sleep(25)
        }
        fail("results: $results")
    }

    @Before
    fun setUp() {
        // The URL is read when each request goes out, since the second test changes it between two
        // requests.
        System.setProperty("rtb.bid_server_url", server.url("/bid"))
        ConsentHelper.isInitialized = false
        ConsentHelper.pendingCallbacks.clear()
    }

    @Test
    fun requestsWaitForInitialisationThenReachTheBidServerAndTheListener() {
        val before = server.hits().size
        val banner = RTBBannerRequestConfiguration(11, "com.ixmeno").apply {
            bidFloor = 0.25f
            sellerId = "s1"
            gpid = "/home"
            userTargeting = RTBUserTargeting(listOf("golf", "chess"), RTBGender.FEMALE, 1990, "user-1")
        }
        BannerRequester().also { it.listener = listener }
            .requestBanner(banner, RTBBannerSize(320, 50), mapOf("gpid" to "/signal", "sig" to 1))
        FullscreenRequester().also { it.listener = listener }
            .requestFullscreen(RTBFullscreenRequestConfiguration(12, "b"), emptyMap())
        NativeRequester().also { it.listener = listener }.requestNative(RTBNativeAdRequestConfiguration(13, "b"))
        HybridNativeRequester().also { it.listener = listener }
            .requestHybridNative(RTBHybridNativeAdRequestConfiguration(14, "b"))
        RewardedVideoRequester().also { it.listener = listener }
            .requestRewardedVideo(RTBRewardedVideoRequestConfiguration(15, "b"), mapOf("sig" to "v"))
        // Before initialize, all five requests are queued and the server has seen none of them.
        assertEquals(5, ConsentHelper.pendingCallbacks.size)
        assertEquals(before, server.hits().size)

        RTBSDKManager.initialize(RuntimeEnvironment.getApplication())
        awaitResults(5)

        assertTrue(ConsentHelper.isInitialized)
        // Fullscreen asks for the banner format, hybrid native adds nativeAdType=1 and rewarded
        // adds videoType=1. Keywords are comma-joined and encoded, and the banner size goes in w
        // and h. The hits are sorted because the requests finish in any order.
        assertEquals(
            listOf(
                "/bid?placementId=11&bundleId=com.ixmeno&format=banner&bidFloor=0.25&sellerId=s1&keywords=golf%2Cchess" +
                    "&gender=F&yob=1990&userId=user-1&gpid=%2Fsignal&w=320&h=50&sig=1",
                "/bid?placementId=12&bundleId=b&format=banner",
                "/bid?placementId=13&bundleId=b&format=native",
                "/bid?placementId=14&bundleId=b&format=native&nativeAdType=1",
                "/bid?placementId=15&bundleId=b&format=video&videoType=1&sig=v"
            ),
            server.hits().drop(before).sorted()
        )
        // Each answer reaches the listener on the main looper as the server's JSON body, with a
        // size only for the banner.
        assertEquals(
            listOf(
                "ok {\"placementId\":\"11\",\"format\":\"banner\",\"size\":\"320x50\",\"price\":0.50}",
                "ok {\"placementId\":\"12\",\"format\":\"banner\",\"price\":0.50}",
                "ok {\"placementId\":\"13\",\"format\":\"native\",\"price\":1.00}",
                "ok {\"placementId\":\"14\",\"format\":\"native\",\"price\":1.00}",
                "ok {\"placementId\":\"15\",\"format\":\"video\",\"price\":3.00}"
            ),
            results.sorted()
        )
    }

    @Test
    fun httpErrorAndNoBidReachRequestDidFail() {
        RTBSDKManager.initialize(RuntimeEnvironment.getApplication())
        // The test expects a bid floor of 5 to get no bid, reported as fail no bid.
        val floorTooHigh = RTBBannerRequestConfiguration(21, "b").apply { bidFloor = 5f }
        BannerRequester().also { it.listener = listener }.requestBanner(floorTooHigh, RTBBannerSize(320, 50), null)
        // The URL is changed after the banner request was made, so only the native request hits
        // the missing path and fails with HTTP 404.
        System.setProperty("rtb.bid_server_url", server.url("/no-such-bidder"))
        NativeRequester().also { it.listener = listener }.requestNative(RTBNativeAdRequestConfiguration(22, "b"))
        awaitResults(2)

        val sorted = results.sorted()
        assertTrue(sorted[0], sorted[0].startsWith("fail java.io.IOException: HTTP 404"))
        assertEquals("fail no bid", sorted[1])
    }
}
