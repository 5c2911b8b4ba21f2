/*
 * Wraps a CMP and reports consent from the values it saved in shared preferences. Construction
 * starts the CMP load. The CMP reports back through the internal cmp methods, which forward to the
 * delegate, and cmpFinished also stamps the time the form was last shown. state, isConsentRequired
 * and consentStringVersion are read from the stored IAB TCF keys on every call, so they follow the
 * latest CMP result.
 */
package com.taltator.addapptr

import android.app.Activity
import android.content.Context
import com.taltator.addapptr.consent.CMPGoogle
import com.taltator.addapptr.internal.ConsentImplementation

/**
 * Consent collected through a CMP. The CMP loads at once; the delegate hears when its form needs to be shown,
 * when it finished (with the resulting state), and when it failed to load or show. The state is read from the
 * IAB TCF values the CMP stores in the app's default shared preferences.
 */
class ManagedConsent(private val cmp: CMPGoogle, context: Context, private val delegate: ManagedConsentDelegate) :
    ConsentImplementation() {

    interface ManagedConsentDelegate {
        fun managedConsentNeedsUserInterface(managedConsent: ManagedConsent)
        fun managedConsentCMPFinished(state: ManagedConsentState)
        fun managedConsentCMPFailedToLoad(managedConsent: ManagedConsent, error: String)
        fun managedConsentCMPFailedToShow(managedConsent: ManagedConsent, error: String)
    }

    enum class ManagedConsentState { UNKNOWN, WITHHELD, PARTIALLY, OBTAINED }

    /**
     * The package name plus _preferences is the file name Android uses for an app's default shared
     * preferences, where the CMP writes its values.
     */
    private val prefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    init {
        cmp.load(this)
    }

    /** OBTAINED when every purpose is consented to, WITHHELD when none, UNKNOWN before any choice. */
    val state: ManagedConsentState
        get() {
            // Each character stands for one purpose, and only '1' counts as consent. 1111 gives
            // OBTAINED, 0000 gives WITHHELD, 1011 gives PARTIALLY, and an empty stored string
            // gives WITHHELD.
            val purposes = prefs.getString("IABTCF_PurposeConsents", null) ?: return ManagedConsentState.UNKNOWN
            return when {
                purposes.isNotEmpty() && purposes.all { it == '1' } -> ManagedConsentState.OBTAINED
                purposes.none { it == '1' } -> ManagedConsentState.WITHHELD
                else -> ManagedConsentState.PARTIALLY
            }
        }

    /** Shows the form when the CMP needs it, or when consent was withheld and last asked [daysAgo] days ago or more. */
    fun showIfNeededOrRejected(daysAgo: Int, activity: Activity) {
        // A missing timestamp reads as 0, so a form that was never shown counts as asked long ago.
        // With daysAgo 7 the threshold is 7 × 86,400,000 = 604,800,000 ms, and the Int times Long
        // product is computed as a Long.
        val askedAgo = System.currentTimeMillis() - prefs.getLong(LAST_SHOWN, 0)
        if (cmp.needsUI || (state == ManagedConsentState.WITHHELD && askedAgo >= daysAgo * DAY_MS)) {
            cmp.show(activity)
        }
    }

    /** Shows the form so the user can change their choice. */
    fun editConsent(activity: Activity) = cmp.show(activity)

    internal fun cmpNeedsUI() = delegate.managedConsentNeedsUserInterface(this)

    internal fun cmpFinished(shown: Boolean) {
        // Only a form that was actually shown resets the rejection timer.
        if (shown) prefs.edit().putLong(LAST_SHOWN, System.currentTimeMillis()).apply()
        delegate.managedConsentCMPFinished(state)
    }

    internal fun cmpFailedToLoad(error: String) = delegate.managedConsentCMPFailedToLoad(this, error)

    internal fun cmpFailedToShow(error: String) = delegate.managedConsentCMPFailedToShow(this, error)

    override fun isConsentRequired() = prefs.getInt("IABTCF_gdprApplies", 0) == 1

    override val consentStringVersion
        get() = if (prefs.contains("IABTCF_TCString")) ConsentStringVersion.CONSENT_VERSION_2 else null

    /**
     * PARTIALLY counts as withheld here, and only consent to every purpose yields OBTAINED for any
     * network.
     */
    override fun getConsentForNetwork(network: AdNetwork) =
        if (state == ManagedConsentState.OBTAINED) NonIABConsent.OBTAINED else NonIABConsent.WITHHELD

    private companion object {
        const val LAST_SHOWN = "aatkit_consent_last_shown"
        const val DAY_MS = 24L * 60 * 60 * 1000
    }
}
