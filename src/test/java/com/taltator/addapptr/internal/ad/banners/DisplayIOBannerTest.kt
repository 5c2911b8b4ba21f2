/*
 * Loads DisplayIOBanner adapters against the Controller's inventory and checks what they report.
 * The medium rectangle test checks the bid price, the win notice sent to a local AdServer, and the
 * show, click and close callbacks. The size test checks which fixed banner sizes load and which
 * fail. It also checks how the MultipleSizes extra info picks interscroller or inline layouts, and
 * how malformed extra info fails.
 */
package com.taltator.addapptr.internal.ad.banners

import adserver.AdServer
import android.view.View
import android.view.ViewGroup
import com.brandio.ads.Controller
import com.brandio.ads.ads.AdUnitType
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.attach
import com.taltator.addapptr.newActivity
import com.taltator.addapptr.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisplayIOBannerTest {
    private val activity = newActivity()

    /**
     * Resumes the activity before each test so the adapter has a current activity to load into.
     */
    @Before
    fun resume() = AATKit.onActivityResume(activity)

    /** Loads a banner for the placement and returns the adapter with what it reported once loading ended. */
    private fun load(placementId: String, size: BannerSize, extraInfo: String? = null): Pair<DisplayIOBanner, List<String>> {
        val ad = DisplayIOBanner()
        // The part of the ad id after "app:" is the placement, which is also the inventory key.
        val recorder = ad.attach("app:$placementId", extraInfo)
        ad.load(activity, size)
        // Ends at the first callback, whether loaded or failed.
        waitUntil { recorder.events.isNotEmpty() }
        return ad to recorder.events
    }

    @Test
    fun mediumRectangleLoadsSendsPriceAndReportsShowClickClose() {
        val server = AdServer.start()
        // The backslash makes the ${AUCTION_MIN_TO_WIN} macro literal in Kotlin so it reaches the
        // win URL as text.
        Controller.getInstance().inventory["77"] = Controller.Demand(AdUnitType.MEDIUMRECTANGLE, 2.5, server.url("/dio/win?price=\${AUCTION_MIN_TO_WIN}"))
        val (ad, events) = load("77", BannerSize.Banner300x250)
        assertEquals(2.5, ad.getPrice()!!.value, 0.0)
        // The macro is replaced with the winning price, so the server sees price=2.5.
        waitUntil { "/dio/win?price=2.5" in server.hits() }
        activity.setContentView(ad.bannerView)
        // Attaching the banner view triggers shown as the second event.
        waitUntil { events.size == 2 }
        ad.bannerView!!.findViewWithTag<View>("ad").performClick()
        ad.bannerView!!.findViewWithTag<View>("close").performClick()
        // A click reports pause and then clicked; the close view reports dismissed.
        assertEquals(listOf("loaded", "shown", "pause", "clicked", "dismissed"), events)
        assertEquals("bidder:campaign-77 creativeId:creative-77", ad.additionalInfo)
    }

    @Test
    fun sizesAndMultipleSizesExtraInfo() {
        // Each fixed size loads and puts exactly one child into the banner view.
        for (size in listOf(BannerSize.Banner320x53, BannerSize.Banner320x50, BannerSize.Banner300x250)) {
            val (ad, events) = load("5", size)
            assertEquals(listOf("loaded"), events)
            assertEquals(1, (ad.bannerView as ViewGroup).childCount)
        }
        assertEquals(listOf("failed: Unsupported size"), load("5", BannerSize.Banner768x90).second)

        Controller.getInstance().inventory["9"] = Controller.Demand(AdUnitType.INLINE, 1.0)
        // MultipleSizes takes its layout from the type in the extra info: Interscroller gives a
        // full-width view 400 dp tall, so on a density of 2 the height is 800 px.
        val (interscroller, loaded) = load("9", BannerSize.MultipleSizes, "type=Interscroller")
        assertEquals(listOf("loaded"), loaded)
        val size = interscroller.getCustomSize()!!
        assertEquals((400 * activity.resources.displayMetrics.density).toInt(), size.height)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, size.width)
        val inline = load("9", BannerSize.MultipleSizes, "type=inline").first.getCustomSize()!!
        // The inline type keeps a wrap_content height.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, inline.height)

        // The key is case-sensitive and the value must split into exactly two parts; the message
        // shows the split parts, and missing extra info shows as null.
        assertEquals(listOf("failed: Invalid extra info: ([Type, inline])"), load("9", BannerSize.MultipleSizes, "Type=inline").second)
        assertEquals(listOf("failed: Invalid extra info: ([type, inline, x])"), load("9", BannerSize.MultipleSizes, "type=inline=x").second)
        assertEquals(listOf("failed: Invalid extra info: (null)"), load("9", BannerSize.MultipleSizes).second)
        // Asking for inline on placement 5 fails because its demand is not an inline unit.
        val notInline = load("5", BannerSize.MultipleSizes, "type=inline").second.single()
        assertTrue(notInline, notInline.endsWith("Placement 5 is not an inline placement"))
    }
}
