/*
 * Runs AATKit placements and managed consent end to end against a local AdServer whose mediation
 * endpoint serves rules set through MediationRulesHandler. The first test sets the SDK's rules URL
 * property to the server before init. It then checks banner reload cadence by counting rule
 * requests, fullscreen show before and after a load, and the text of the debug info. The second
 * test drives the consent form dialogs to check when consent is asked for again.
 */
package com.taltator.addapptr

import adserver.AdServer
import adserver.MediationRulesHandler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.taltator.addapptr.consent.CMPGoogle
import com.taltator.addapptr.internal.ad.banners.DisplayIOBanner
import com.taltator.addapptr.internal.ad.rewardedvideos.KidozRewardedVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AATKitTest {
    private val server = AdServer.start()
    private val activity = newActivity()

    /**
     * Records each consent callback as a string in call order.
     */
    private class Delegate : ManagedConsent.ManagedConsentDelegate {
        val events = mutableListOf<String>()
        override fun managedConsentNeedsUserInterface(managedConsent: ManagedConsent) { events += "needs UI" }
        override fun managedConsentCMPFinished(state: ManagedConsent.ManagedConsentState) { events += "finished $state" }
        override fun managedConsentCMPFailedToLoad(managedConsent: ManagedConsent, error: String) { events += "load failed: $error" }
        override fun managedConsentCMPFailedToShow(managedConsent: ManagedConsent, error: String) { events += "show failed: $error" }
    }

    /**
     * The trailing & in the match keeps placement b1 from also counting requests for a name such
     * as b10.
     */
    private fun rulesServed(placement: String) = server.hits().count { it.startsWith("/mediation?") && it.contains("placement=$placement&") }

    @Test
    fun placementsLoadByTheirRulesAndShowInDebugInfo() {
        System.setProperty(AATKitConfiguration.RULES_URL_PROPERTY, server.url("/mediation"))
        AATKit.init(AATKitConfiguration(activity.application))
        AATKit.onActivityResume(activity)
        // The last argument is the reload interval in seconds; debug info later reports it as
        // "Interval: 5s".
        MediationRulesHandler.setRule("b1", DisplayIOBanner::class.java.name, "app:b1", null, 5)
        MediationRulesHandler.setRule("f1", KidozRewardedVideo::class.java.name, "pub:token", null, 30)

        val banner = AATKit.createStickyBannerPlacement("b1", BannerPlacementSize.Banner320x53)
        val view = banner.getPlacementView() as ViewGroup
        activity.setContentView(view)
        banner.startAutoReload()
        // The creative arrives from server threads, so the looper is drained until the placement
        // view holds it.
        waitUntil { view.childCount == 1 }
        val first = view.getChildAt(0) as ViewGroup
        assertEquals("Ad creative-b1", first.findViewWithTag<TextView>("ad").text)
        // Advancing 5 s of looper time, the rule's interval, triggers a second rules request and a
        // new creative view that replaces the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitUntil { view.getChildAt(0) !== first }
        // One request for the first load and one for the reload.
        assertEquals(2, rulesServed("b1"))
        banner.stopAutoReload()
        // After stopAutoReload, 30 s of looper time brings no further request, so the count stays
        // 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(2, rulesServed("b1"))

        val fullscreen = AATKit.createFullscreenPlacement("f1")
        // show returns false while nothing has loaded.
        assertFalse(fullscreen.show())
        fullscreen.startAutoReload()
        waitUntil { fullscreen.hasAd() }
        assertTrue(fullscreen.show())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        val info = AATKit.getDebugInfo()
        for (line in listOf("Name: b1", "Banner size: Banner320x53", "Interval: 5s", "Banner AutoReload: false", "Name: f1", "Last shown ad: KidozRewardedVideo pub:token")) {
            assertTrue(info, info.contains(line))
        }
        // The DISPLAYIO network entry is expected after the f1 section of the debug text.
        assertTrue(info, info.indexOf("Available networks:\nDISPLAYIO") > info.indexOf("Name: f1"))
    }

    @Test
    fun consentAsksAgainOnlyWhenRejectedLongEnough() {
        val delegate = Delegate()
        val consent = ManagedConsent(CMPGoogle(activity), activity, delegate)
        // The first event, needs UI, arrives once the consent form has loaded.
        waitUntil { delegate.events.isNotEmpty() }
        consent.editConsent(activity)
        // Closing the form without accepting leaves the state WITHHELD and delivers "finished
        // WITHHELD" as the second event.
        clickInLatestDialog("close")
        assertEquals(ManagedConsent.ManagedConsentState.WITHHELD, consent.state)
        waitUntil { delegate.events.size == 2 }
        val form = ShadowDialog.getLatestDialog()
        // With 3 as the first argument no new form opens and the latest dialog stays the same;
        // with 0 a new form opens, and clicking its ad view yields OBTAINED.
        consent.showIfNeededOrRejected(3, activity)
        assertSame(form, ShadowDialog.getLatestDialog())
        consent.showIfNeededOrRejected(0, activity)
        clickInLatestDialog("ad")
        assertEquals(listOf("needs UI", "finished WITHHELD", "finished OBTAINED"), delegate.events)
    }
}
