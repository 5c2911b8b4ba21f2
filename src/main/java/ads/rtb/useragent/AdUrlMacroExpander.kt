/*
 * Replaces bracketed placeholders in an ad URL with consent-dependent id values, encoded user
 * agents and the last known location; only the SDK user agent is reused, the rest is read on every
 * call.
 */
package ads.rtb.useragent

import android.text.TextUtils
import ads.rtb.location.LocationProvider
import ads.rtb.util.UrlEncoder
import com.melnoto.sdk.RTBSDKManager
import java.util.Locale
import rtb.consent.ConsentHelper

class AdUrlMacroExpander {

    /**
     * Built once per instance: SDK version 1.2 yields addapptr/1.2 gravite_rtbsdk/1.2 before URL
     * encoding.
     */
    private val userAgent: String = RTBSDKManager.getSdkVersion().let { sdkVersion -> UrlEncoder.encode(String.format(Locale.ENGLISH, "%s/%s %s/%s", "addapptr", sdkVersion, "gravite_rtbsdk", sdkVersion)) }

    fun expandMacros(url: String): String {
        // Limit ad tracking overrides any id, and a null or empty id gives -1.
        val ifa: String = if (ConsentHelper.isLimitAdTracking()) "-2" else ConsentHelper.getAdvertisingId().takeUnless { TextUtils.isEmpty(it) } ?: "-1"
        val expanded = url.replace("[IFA]", ifa)
                .replace("[IFATYPE]", if (ConsentHelper.isLimitAdTracking()) "-2" else "aaid")
                .replace("[CLIENTUA]", userAgent)
                .replace("[DEVICEUA]", UrlEncoder.encode(System.getProperty("http.agent") ?: ""))
                .replace("[SERVERSIDE]", "0")
        // English locale keeps a dot separator, so latitude 52.5163 becomes 52.52; with no
        // location the value is -1.
        val latLong: String = if (LocationProvider.lastLocation() != null) String.format(Locale.ENGLISH, "%.2f,%.2f", LocationProvider.lastLocation()?.latitude?.toFloat(), LocationProvider.lastLocation()?.longitude?.toFloat()) else "-1"

        return expanded.replace("[LATLONG]", latLong)
    }

}
