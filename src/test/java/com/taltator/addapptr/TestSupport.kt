/*
 * Shared helpers for the addapptr tests: a fresh resumed activity, a loop that drains the main
 * looper until a condition holds, and a click on a tagged view of the newest dialog. Recorder and
 * the attach extension wire an Ad adapter the way a placement would, so its callbacks can be
 * checked in order.
 */
package com.taltator.addapptr

import android.app.Activity
import android.os.Looper
import android.view.View
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.AdConfig
import com.taltator.addapptr.internal.ad.AdListener
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * setup() takes the activity through create, start and resume, so it is resumed when returned.
 */
fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Runs the main looper until [done] holds (the stand-in servers answer on other threads). */
fun waitUntil(done: () -> Boolean) {
    // 500 rounds of 10 ms give about 5 s of real time; each round runs pending main-looper work
    // before testing the condition.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/** Clicks the view tagged [tag] ("ad" or "close") of the dialog shown last. */
fun clickInLatestDialog(tag: String) {
    // Throws if the latest dialog has no window or no view in it carries the tag.
    ShadowDialog.getLatestDialog().window!!.decorView.findViewWithTag<View>(tag).performClick()
}

/** Everything an adapter reports, in order. */
internal class Recorder : AdListener {
    val events = mutableListOf<String>()
    override fun onAdLoaded(ad: Ad) { events += "loaded" }
    override fun onAdFailedToLoad(ad: Ad, message: String?) { events += "failed: $message" }
    override fun onAdShown(ad: Ad) { events += "shown" }
    override fun onAdClicked(ad: Ad) { events += "clicked" }
    override fun onPauseForAd(ad: Ad) { events += "pause" }
    override fun onAdDismissed(ad: Ad) { events += "dismissed" }
    override fun onUserEarnedIncentive(ad: Ad, reward: AATKitReward?) { events += "reward $reward" }
}

/** Readies an adapter the way a placement does, with the rule's ad id and extra info. */
internal fun Ad.attach(adId: String, extraInfo: String? = null) = Recorder().also {
    // Config and listener are both set before the caller loads the ad, so the Recorder sees every
    // callback from the load onward; the config's class name is the adapter's own.
    config = AdConfig(javaClass.name, adId, extraInfo, "test", 30)
    listener = it
}
