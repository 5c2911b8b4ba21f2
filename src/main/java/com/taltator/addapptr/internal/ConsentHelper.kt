/*
 * Answers consent questions from the stored implementation; with none set, consent counts as not
 * required, the string version is null and every network gets OBTAINED.
 */
package com.taltator.addapptr.internal

import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent

/** The consent AATKit was started with; without one, consent is not required and networks count as consented. */
object ConsentHelper {
    internal var consent: ConsentImplementation? = null

    fun isConsentRequired() = consent?.isConsentRequired() ?: false

    val consentStringVersion get() = consent?.consentStringVersion

    fun getConsentForNetwork(network: AdNetwork) = consent?.getConsentForNetwork(network) ?: NonIABConsent.OBTAINED
}
