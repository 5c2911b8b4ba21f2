// Stand-in for the consent-form SDK (com.google.android.ump) behind CMPGoogle: a consent form in a dialog
// that stores the user's choice as IAB TCF values in the app's default shared preferences.
package com.google.android.ump

import adnetworks.StandInAdScreen
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Base64

object UserMessagingPlatform {
    @JvmStatic
    fun getConsentInformation(context: Context) = ConsentInformation(context.applicationContext)

    @JvmStatic
    fun loadConsentForm(context: Context, onLoaded: OnConsentFormLoadSuccessListener, onFailed: OnConsentFormLoadFailureListener) {
        Handler(Looper.getMainLooper()).post {
            if (online(context)) onLoaded.onConsentFormLoadSuccess(ConsentForm())
            else onFailed.onConsentFormLoadFailure(FormError("No internet connection"))
        }
    }

    internal fun online(context: Context) =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true

    internal fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}

/** Consent is always in scope here (as in the EEA); REQUIRED until the user has chosen. */
class ConsentInformation internal constructor(private val context: Context) {
    /**
     * The real UMP ConsentStatus also has NOT_REQUIRED (1), which is given where consent is not
     * needed; this stub has no such state, so an update always leads to REQUIRED.
     */
    object ConsentStatus {
        const val UNKNOWN = 0
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    private var updated = false

    val consentStatus: Int
        get() = when {
            UserMessagingPlatform.prefs(context).contains("IABTCF_TCString") -> ConsentStatus.OBTAINED
            updated -> ConsentStatus.REQUIRED
            else -> ConsentStatus.UNKNOWN
        }

    val isConsentFormAvailable get() = updated

    /**
     * The real requestConsentInfoUpdate also takes a ConsentRequestParameters argument between the
     * activity and the two listeners; this stub takes none.
     */
    fun requestConsentInfoUpdate(activity: Activity, onSuccess: OnConsentInfoUpdateSuccessListener, onFailure: OnConsentInfoUpdateFailureListener) {
        Handler(Looper.getMainLooper()).post {
            if (UserMessagingPlatform.online(activity)) {
                updated = true
                UserMessagingPlatform.prefs(activity).edit().putInt("IABTCF_gdprApplies", 1).apply()
                onSuccess.onConsentInfoUpdateSuccess()
            } else {
                onFailure.onConsentInfoUpdateFailure(FormError("No internet connection"))
            }
        }
    }
}

/** The form: "Consent" grants all ten TCF purposes, "Do not consent" none. */
class ConsentForm internal constructor() {
    fun show(activity: Activity, onDismissed: OnConsentFormDismissedListener) {
        if (activity.isFinishing || activity.isDestroyed) {
            onDismissed.onConsentFormDismissed(FormError("Activity is not running"))
            return
        }
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        fun choose(granted: Boolean) {
            // A real IABTCF_TCString is a base64url-encoded binary TCF record of purposes and
            // vendors; this stub stores only the purposes text, base64-encoded.
            val purposes = (if (granted) "1" else "0").repeat(10)
            UserMessagingPlatform.prefs(activity).edit()
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_TCString", Base64.encodeToString("tcf2:$purposes".toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE))
                .apply()
            dialog.dismiss()
            onDismissed.onConsentFormDismissed(null)
        }
        dialog.setContentView(StandInAdScreen.content(activity, "Consent", { choose(true) }, "Do not consent") { choose(false) })
        dialog.show()
    }
}

class FormError(val message: String)

fun interface OnConsentInfoUpdateSuccessListener { fun onConsentInfoUpdateSuccess() }
fun interface OnConsentInfoUpdateFailureListener { fun onConsentInfoUpdateFailure(error: FormError) }
fun interface OnConsentFormLoadSuccessListener { fun onConsentFormLoadSuccess(form: ConsentForm) }
fun interface OnConsentFormLoadFailureListener { fun onConsentFormLoadFailure(error: FormError) }
fun interface OnConsentFormDismissedListener { fun onConsentFormDismissed(error: FormError?) }
