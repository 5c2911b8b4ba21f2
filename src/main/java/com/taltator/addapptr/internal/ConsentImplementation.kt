/*
 * Base for the consent holders ConsentHelper asks: each subclass says whether consent is required,
 * which IAB string version it stores and what consent each network has.
 */
package com.taltator.addapptr.internal

import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NonIABConsent

/** A way of holding the user's consent that the adapters can ask. */
abstract class ConsentImplementation {
    enum class ConsentStringVersion { CONSENT_VERSION_2 }

    internal abstract fun isConsentRequired(): Boolean

    /** The version of the stored IAB consent string; null when there is none. */
    internal abstract val consentStringVersion: ConsentStringVersion?

    internal abstract fun getConsentForNetwork(network: AdNetwork): NonIABConsent
}
