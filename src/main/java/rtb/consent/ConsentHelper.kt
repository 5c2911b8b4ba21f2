/*
 * Process-wide state read by bid requests. The flags and the advertising id are volatile, so a
 * write on one thread is seen by readers on other threads, and the getters just read those fields.
 */
package rtb.consent

/**
 * The bidding SDK's consent and initialisation state. Requests made
 * before initialisation wait in pendingCallbacks; RTBSDKManager.initialize runs them.
 */
object ConsentHelper {
    @Volatile
    var isInitialized = false

    val pendingCallbacks = ArrayList<() -> Unit>()

    val gdprConsent = GdprConsent()

    @JvmField
    @Volatile
    var limitAdTracking = false

    @JvmField
    @Volatile
    var advertisingId: String? = null

    fun getLimitAdTracking(): Boolean = limitAdTracking

    fun isLimitAdTracking(): Boolean = limitAdTracking

    fun getAdvertisingId(): String? = advertisingId
}

/** The IAB TCF consent string, null when none was given. */
class GdprConsent {
    @Volatile
    var consent: String? = null
}
