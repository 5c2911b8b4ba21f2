/*
 * Loads, shows and dismisses the InMobi, IronSource and Kidoz rewarded-video adapters through
 * attach and the newest dialog, recording every callback in order. Each test fills the network's
 * static tables first: InMobi rewards by placement, and LevelPlay offers with a price and reward
 * by unit. The tests also cover how each adapter parses its ad id and which failures it reports.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.widget.TextView
import com.inmobi.ads.InMobiInterstitial
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.clickInLatestDialog
import com.taltator.addapptr.attach
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.TargetingInformation
import com.taltator.addapptr.internal.ad.UserTargeting
import com.taltator.addapptr.newActivity
import com.taltator.addapptr.waitUntil
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import net.kidoz.sdk.Kidoz
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RewardedVideosTest {
    private val activity = newActivity()

    @Before
    fun resume() = AATKit.onActivityResume(activity)

    private fun load(ad: FullscreenAd, adId: String): MutableList<String> {
        val events = ad.attach(adId).events
        // Waits only when load returns true; otherwise the list is returned as it stands.
        if (ad.load(activity)) waitUntil { events.isNotEmpty() }
        return events
    }

    @Test
    fun inMobiLoadsWithTargetingReportsFirstClickAndReward() {
        // The key 123 is the third part of the ad id used below.
        InMobiInterstitial.rewards[123L] = mapOf("name" to "coins", "value" to 5)
        val ad = InMobiRewardedVideo()
        ad.targetingInformation = TargetingInformation("https://example.org/article", UserTargeting(listOf("a", "b")))
        val events = load(ad, "x:acc:123")
        assertTrue(ad.show())
        val label = ShadowDialog.getLatestDialog().window!!.decorView.findViewWithTag<TextView>("ad").text
        // The label joins the targeting keywords with commas and carries the content URL.
        assertEquals("Ad 123 keywords:a,b content:https://example.org/article", label)
        clickInLatestDialog("ad")
        // The second click on the ad view adds no event; only one clicked is reported.
        clickInLatestDialog("ad")
        clickInLatestDialog("close")
        // The reward's value reaches the listener as the string "5".
        assertEquals(listOf("loaded", "pause", "shown", "clicked", "reward ${AATKitReward("coins", "5")}", "dismissed"), events)
        assertEquals("creativeId:creative-123", ad.additionalInfo)

        // A two-part ad id is too short, and a non-numeric third part cannot be parsed as the
        // placement.
        assertEquals(listOf("failed: not enough arguments in adId"), load(InMobiRewardedVideo(), "x:acc"))
        val bad = load(InMobiRewardedVideo(), "x:acc:abc").single()
        assertTrue(bad, bad.startsWith("failed: Cannot parse placement ID for InMobi fullscreen ad"))
    }

    @Test
    fun ironSourceLoadsWithPriceRewardsAndFailsToDisplayWithoutActivity() {
        // unit1 is the part after the colon in "key:unit1"; the offer's price 1.5 becomes the
        // adapter's price.
        LevelPlayRewardedAd.offers["unit1"] = LevelPlayRewardedAd.Offer(1.5, LevelPlayReward("coins", 5))
        val ad = IronSourceRewardedVideo()
        val events = load(ad, "key:unit1")
        assertEquals(1.5, ad.getPrice()!!.value, 0.0)
        assertTrue(ad.show())
        clickInLatestDialog("ad")
        clickInLatestDialog("close")
        assertEquals(listOf("loaded", "pause", "shown", "clicked", "reward ${AATKitReward("coins", "5")}", "dismissed"), events)

        val second = IronSourceRewardedVideo()
        val failures = load(second, "key:unit1")
        // After the pause no activity is resumed; show still returns true, but the failure arrives
        // through the load-failure callback.
        AATKit.onActivityPause(activity)
        assertTrue(second.show())
        assertEquals(listOf("loaded", "failed: No activity to show in"), failures)

        // An empty app key before the colon fails at once.
        assertEquals(listOf("failed: App key is empty"), load(IronSourceRewardedVideo(), ":unit1"))
    }

    @Test
    fun kidozLoadsShowsAndRewards() {
        val ad = KidozRewardedVideo()
        val events = load(ad, "pub:token")
        assertTrue(ad.show())
        clickInLatestDialog("close")
        // Once dismissed, the ad cannot be shown again.
        assertFalse(ad.show())
        // Kidoz reports its reward with no reward object, so the listener gets null.
        assertEquals(listOf("loaded", "pause", "shown", "reward null", "dismissed"), events)
        // An ad id without a colon is rejected.
        assertEquals(listOf("failed: Invalid adId: pub"), load(KidozRewardedVideo(), "pub"))

        val unfilled = KidozRewardedVideo()
        val failures = unfilled.attach("pub:token").events
        // The load starts, so any failure arrives later and has to be waited for.
        assertTrue(unfilled.load(activity))
        Kidoz.initialize(activity, "", "") // the SDK stops before it answers
        waitUntil { failures.isNotEmpty() }
        assertEquals(listOf("failed: SDK not initialized"), failures)
    }
}
