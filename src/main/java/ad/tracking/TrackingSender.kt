/*
 * Sends tracking pings through HttpClient and records which URLs went out, so callers can ask for
 * a URL to be sent only once. sendTrackingEvents picks the tracking entries for one event and
 * hands each to sendTracking, which fills VAST macros before sending. sendUrl sends a URL
 * unchanged, with the device user agent. All three methods lock on this object, so they read and
 * write sentUrls under one lock, and the nested call from sendTrackingEvents re-enters that lock.
 */
package ad.tracking

import ad.network.HttpClient
import ad.util.StringUtils
import android.content.Context
import android.text.TextUtils
import com.melnoto.sdk.RTBSDKManager
import com.melnoto.sdk.internal.vast.core.vpaid.models.vast.Tracking
import com.melnoto.sdk.ads.AdContext
import ads.rtb.useragent.TrackingParams
import rtb.consent.ConsentHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.Random

internal object TrackingSender {
    @JvmField
    val sentUrls = HashSet<String>()

    // Fills in the VAST macros of the URL before sending it
    @Synchronized
    fun sendTracking(context: Context?, url: String?, params: TrackingParams?, unique: Boolean) {
        // Returns early when unique is set and the URL was already sent, or when the URL is null
        // or empty. The && binds tighter than the ||.
        if (unique && sentUrls.contains(url) || TextUtils.isEmpty(url)) {
            return
        }

        var result = url
        // Macros are filled only when params are given. Otherwise the URL is sent unchanged.
        if (params != null && result != null) {
            if (result.isNotEmpty()) {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)
                var currentDate = simpleDateFormat.format(Date())
                currentDate = StringUtils.encode(currentDate)
                if (TextUtils.isEmpty(currentDate)) {
                    currentDate = "-1"
                }
                // nextInt(90000000) yields 0 to 89999999, so the cache buster always has eight
                // digits, from 10000000 to 99999999.
                val randomCacheBuster = 10000000 + Random().nextInt(90000000).toLong()

                result = result
                    .replace("[TIMESTAMP]", currentDate)
                    .replace("[CACHEBUSTING]", randomCacheBuster.toString())

                // The params' processor runs after the timestamp and cache buster are filled and
                // before the fixed capability values, so it sees those two filled and the rest
                // still as macros.
                result = params.processor.process(result)

                result = result
                    .replace("[VASTVERSIONS]", "1,2,3,4,5,6,7,8,11,12,13,14")
                    .replace("[APIFRAMEWORKS]", "3,5,6,7,")
                    .replace("[EXTENSIONS]", "AdVerifications")
                    .replace("[VERIFICATIONVENDORS]", "iabtechlab.com-omid")
                    .replace("[OMIDPARTNER]", "-1")
                    .replace("[PLAYERCAPABILITIES]", "skip,mute,autoplay,mautoplay")
                    .replace("[CLICKTYPE]", "1")

                val errorCodes = ""
                if (!TextUtils.isEmpty(errorCodes)) {
                    result = result.replace("[ERRORCODE]", errorCodes)
                }
                val limitTracking: Boolean = ConsentHelper.getLimitAdTracking()
                result = result.replace("[LIMITADTRACKING]", if (limitTracking) "1" else "0")
                val sb: StringBuilder = StringBuilder()
                // The regulations value is gdpr if GDPR applies or a consent string exists, and
                // coppa if the app is child-directed. Both give gdpr,coppa, and neither gives -1.
                if (RTBSDKManager.isGDPRApplies() || !TextUtils.isEmpty(ConsentHelper.gdprConsent.consent)) {
                    sb.append("gdpr")
                }
                if (RTBSDKManager.isChildDirected() == true) {
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append("coppa")
                }
                result =
                    result.replace("[REGULATIONS]", if (TextUtils.isEmpty(sb.toString())) "-1" else sb.toString())

                // A missing or empty consent string becomes -1, so the non-null assertion below
                // holds.
                var consent = ConsentHelper.gdprConsent.consent
                if (TextUtils.isEmpty(consent)) {
                    consent = "-1"
                }
                result = result.replace("[GDPRCONSENT]", consent!!)
            }
        }

        HttpClient.send(context, result, HashMap(), false, false, null)
        // The original template is recorded, not the filled URL, so uniqueness is judged on the
        // template even though the timestamp and cache buster differ on each send.
        sentUrls.add(url ?: "")
    }

    @Synchronized
    fun sendTrackingEvents(context: Context?, tracking: List<Tracking?>?, event: String?, params: TrackingParams?, unique: Boolean) {
        if (tracking == null) {
            return
        }
        for (item in tracking) {
            // Event names are matched ignoring case, and every matching entry is sent.
            if (item?.event.equals(event, true)) {
                sendTracking(context, item!!.text, params, unique)
            }
        }
    }

    @Synchronized
    fun sendUrl(adContext: AdContext?, url: String?, unique: Boolean) {
        // The unique check runs before the empty check, in the same order as sendTracking.
        if (unique && sentUrls.contains(url)) {
            return
        }

        if (TextUtils.isEmpty(url) || url == null) return

        val headers: MutableMap<String, String> = HashMap()
        val agent = System.getProperty("http.agent")

        // The User-Agent header is added only when the http.agent system property is non-empty.
        if (!TextUtils.isEmpty(agent)) {
            headers["User-Agent"] = agent
        }

        HttpClient.send(adContext, url, headers, false, false, LoggingResultCallback())
        sentUrls.add(url)
    }
}
