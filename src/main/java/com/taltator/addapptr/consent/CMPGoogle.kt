/*
 * Drives the platform's consent SDK for one activity and reports each outcome to a ManagedConsent.
 * load refreshes the consent information, loads the form when one is available, and then reports
 * either that UI is needed or that consent is settled. show opens the loaded form; once it closes
 * without error, show drops the form, loads a fresh one silently and reports completion. load must
 * run before show, because show reports through the consent that load stores.
 */
package com.taltator.addapptr.consent

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.taltator.addapptr.ManagedConsent

/** The CMP behind ManagedConsent: the platform consent form, loaded with the activity it is created with. */
class CMPGoogle(private val activity: Activity) {
    private val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
    private var form: ConsentForm? = null
    /**
     * Set before the form opens and cleared in its close callback, so a second show in between
     * returns at once.
     */
    private var showing = false
    private lateinit var consent: ManagedConsent

    /** The form is loaded and consent is still required. */
    internal val needsUI
        get() = form != null && consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED

    /** Updates the consent information, then loads the form; reports to [consent] what it found. */
    internal fun load(consent: ManagedConsent) {
        this.consent = consent
        consentInformation.requestConsentInfoUpdate(activity, {
            if (consentInformation.isConsentFormAvailable) loadForm(true) else consent.cmpFinished(false)
        }, { error -> consent.cmpFailedToLoad(error.message) })
    }

    /**
     * report is false for the reload after a shown form, which then only refreshes form; a load
     * error is reported either way.
     */
    private fun loadForm(report: Boolean) {
        UserMessagingPlatform.loadConsentForm(activity, { loaded ->
            form = loaded
            if (report) {
                if (needsUI) consent.cmpNeedsUI() else consent.cmpFinished(false)
            }
        }, { error -> consent.cmpFailedToLoad(error.message) })
    }

    /** Opens the form; while it is on screen, a further call does nothing. */
    internal fun show(activity: Activity) {
        if (showing) return
        val form = form ?: return consent.cmpFailedToShow("Consent form not loaded")
        showing = true
        form.show(activity) { error ->
            showing = false
            if (error != null) {
                consent.cmpFailedToShow(error.message)
            } else {
                this.form = null
                loadForm(false)
                consent.cmpFinished(true)
            }
        }
    }
}
