/*
 * Robolectric tests that send tracking pings to a local ad server and check the paths it records
 * and the log lines written. They cover macro filling, one-time sending, choosing events by name,
 * error codes, end card load retries and bitmap loading. Sending happens in the background, so the
 * tests poll through await before asserting. setUp resets the global consent and privacy switches
 * that the tests change.
 */
package ad.tracking

import ad.errors.ErrorCode
import adserver.AdServer
import ads.rtb.useragent.AdUrlMacroExpander
import ads.rtb.useragent.TrackingParams
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.util.Log
import com.melnoto.sdk.RTBSDKManager
import com.melnoto.sdk.ads.AdContext
import com.melnoto.sdk.internal.vast.core.vpaid.models.vast.Tracking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import rtb.consent.ConsentHelper
import vast.tracking.EndCardResource

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private val server = AdServer.start()

    /**
     * Checks up to 400 times with 25 ms sleeps, about 10 s in all. On timeout it fails with every
     * recorded hit in the message.
     */
    private fun await(what: String, condition: () -> Boolean) {
        repeat(400) {
            if (condition()) return
            Thread.sleep(25)
        }
        fail("waited for $what; hits: ${server.hits()}")
    }

    private fun hits(part: String) = server.hits().filter { it.contains(part) }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Before
    fun setUp() {
        // The tests expect this value back as the user agent of the requests sent.
        System.setProperty("http.agent", "TestAgent/2.0")
        RTBSDKManager.gdprApplies = false
        RTBSDKManager.childDirected = null
        ConsentHelper.limitAdTracking = false
        ConsentHelper.advertisingId = null
        ConsentHelper.gdprConsent.consent = null
    }

    @Test
    fun sendTrackingFillsMacrosSendsUniqueUrlsOnceAndPicksEventsByName() {
        // With child-directed set and a consent string, [REGULATIONS] expands to gdpr,coppa and
        // [GDPRCONSENT] to CS1, even though gdprApplies is false.
        RTBSDKManager.childDirected = true
        ConsentHelper.gdprConsent.consent = "CS1"
        ConsentHelper.limitAdTracking = true
        val url = server.url("/track?ts=[TIMESTAMP]&cb=[CACHEBUSTING]&ifa=[IFA]&v=[VASTVERSIONS]" +
            "&lat=[LIMITADTRACKING]&reg=[REGULATIONS]&gc=[GDPRCONSENT]")
        TrackingSender.sendTracking(null, url, TrackingParams(), true)
        // Sending the same URL twice yields one ts= hit, so with true as the last argument a URL
        // goes out only once.
        TrackingSender.sendTracking(null, url, TrackingParams(), true)
        val events = listOf(Tracking("midpoint", server.url("/track?ev=mid")), null, Tracking("Start", server.url("/track?ev=start")))
        // "START" matches the event named Start, so names are compared ignoring case. The null
        // entry is skipped and midpoint is not sent.
        TrackingSender.sendTrackingEvents(null, events, "START", null, false)
        await("the pings") { hits("ts=").isNotEmpty() && hits("ev=").isNotEmpty() }
        Thread.sleep(200)

        assertEquals(listOf("/track?ev=start"), hits("ev="))
        val sent = hits("ts=")
        assertEquals(1, sent.size)
        // ts must be a local time with its colon and offset sign URL-encoded, and cb eight digits
        // without a leading 0. ifa and lat follow the limited tracking switch.
        assertTrue(sent[0], sent[0].matches(Regex("/track\\?ts=\\d{4}-\\d\\d-\\d\\dT\\d\\d%3A\\d\\d%3A\\d\\d(%2B|-)\\d{4}" +
            "&cb=[1-9]\\d{7}&ifa=-2&v=1,2,3,4,5,6,7,8,11,12,13,14&lat=1&reg=gdpr,coppa&gc=CS1")))

        // With child-directed off and no consent, both macros expand to -1.
        RTBSDKManager.childDirected = false
        ConsentHelper.gdprConsent.consent = null
        TrackingSender.sendTracking(null, server.url("/track?second=1&reg=[REGULATIONS]&gc=[GDPRCONSENT]"), TrackingParams(), true)
        await("the second ping") { hits("second=").isNotEmpty() }
        assertEquals(listOf("/track?second=1&reg=-1&gc=-1"), hits("second="))
    }

    @Test
    fun sendUrlSendsTheHttpAgentAndLogsTheOutcome() {
        TrackingSender.sendUrl(null, server.url("/track?ua=1"), true)
        TrackingSender.sendUrl(null, server.url("/no-such-pixel"), true)
        await("the logs") { logs("onSuccess").isNotEmpty() && logs("onFailure").isNotEmpty() }

        // A success logs the user agent sent under tag onSuccess; a 404 logs an IOException naming
        // the status under onFailure.
        assertEquals(listOf("TestAgent/2.0"), logs("onSuccess"))
        assertTrue(logs("onFailure")[0].startsWith("java.io.IOException: HTTP 404"))
    }

    @Test
    fun expandMacrosWithAndWithoutLimitedTrackingAndLocation() {
        val app = RuntimeEnvironment.getApplication()
        RTBSDKManager.initialize(app)
        val url = "i=[IFA]&t=[IFATYPE]&c=[CLIENTUA]&d=[DEVICEUA]&s=[SERVERSIDE]&l=[LATLONG]"
        val clientUa = "\\w+%2F1\\.0\\.0\\+\\w+%2F1\\.0\\.0"
        System.setProperty("http.agent", "TestAgent/2.0 (Linux; Android 15)")

        ConsentHelper.limitAdTracking = true
        ConsentHelper.advertisingId = "ad-id"
        val limited = AdUrlMacroExpander().expandMacros(url)
        // With limited tracking on, IFA and IFATYPE give -2 even though an id is set. LATLONG
        // gives -1 when there is no location, and DEVICEUA is the http.agent value, form-encoded.
        assertTrue(limited, limited.matches(Regex("i=-2&t=-2&c=$clientUa&d=TestAgent%2F2.0\\+%28Linux%3B\\+Android\\+15%29&s=0&l=-1")))

        ConsentHelper.limitAdTracking = false
        ConsentHelper.advertisingId = null
        // With no id and tracking not limited, IFA gives -1 while IFATYPE still gives aaid.
        assertEquals("-1 aaid", AdUrlMacroExpander().expandMacros("[IFA] [IFATYPE]"))
        System.clearProperty("http.agent")
        // With no http.agent property, DEVICEUA expands to nothing.
        assertEquals("d=", AdUrlMacroExpander().expandMacros("d=[DEVICEUA]"))
        System.setProperty("http.agent", "TestAgent/2.0 (Linux; Android 15)")

        ConsentHelper.advertisingId = "ad-id"
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        manager.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 52.5211
            longitude = 13.4095
            time = 1000
        })
        val located = AdUrlMacroExpander().expandMacros(url)
        // The fix is rounded to two decimals: 52.5211 gives 52.52 and 13.4095 gives 13.41.
        assertTrue(located, located.matches(Regex("i=ad-id&t=aaid&c=$clientUa&d=TestAgent%2F2.0\\+%28Linux%3B\\+Android\\+15%29&s=0&l=52.52,13.41")))
    }

    @Test
    fun errorLogFillsTheErrorCode() {
        ShadowLog.setLoggable("Logger2", Log.DEBUG)
        // Every [ERRORCODE] in a URL is replaced, not just the first, and the empty second URL
        // logs no line.
        ErrorLog.pending = arrayListOf("/error?code=[ERRORCODE]&again=[ERRORCODE]", "")
        ErrorLog.logError(ErrorCode.COMPANION)
        assertEquals(listOf("[ErrorLog] /error?code=603&again=603"), logs("Logger2"))
    }

    @Test
    fun trackingLoadListenerReportsSuccessRetriesAndGivesUp() {
        // Synchronized because the loads may report from other threads while await reads the list.
        val loaded = java.util.Collections.synchronizedList(ArrayList<String>())
        val adContext = object : AdContext() {
            override fun onResourceLoaded(tag: String, resource: EndCardResource?, content: String?) {
                loaded.add("$tag ${resource?.content} $content")
            }
        }
        val card = EndCardResource(server.url("/track?card=1"))
        TrackingRequest(adContext, "card", card).load()
        TrackingRequest(adContext, "gone", EndCardResource(server.url("/no-such-card"))).load()
        await("both outcomes") { loaded.size == 2 }

        // A good load gives the resource and, as content, the http.agent value followed by Java/
        // and the JVM version; a failed load gives null for both. The list is sorted because the
        // two loads finish in either order.
        assertEquals(listOf("card ${card.content} TestAgent/2.0 Java/${System.getProperty("java.version")}", "gone null null"), loaded.sorted())
        // Three hits on the missing card show the failing load is tried three times in all before
        // it gives up.
        assertEquals(3, hits("/no-such-card").size)
    }

    @Test
    fun loadBitmapDecodesTheServedImageAndGivesNullForBadUrls() {
        val bitmap = ImageLoader.loadBitmap(server.url("/image?w=3&h=2&rgb=ff0000"))!!
        assertEquals(3, bitmap.width)
        assertEquals(2, bitmap.height)
        // A malformed URL and a 404 both give null rather than throwing.
        assertNull(ImageLoader.loadBitmap("not a url"))
        assertNull(ImageLoader.loadBitmap(server.url("/no-such-image.png")))
    }
}
