/*
 * Composes the ad request URL from the configured base URL plus the page, format, requested
 * formats and app id parameters.
 */
package bb

import android.net.Uri
import za.AdFormatType
import za.AdPlacement
import za.ContextInfo

/**
 * Builds the address of an ad request: the ad server of the SDK's settings asked for a
 * placement's ads of some formats (also adrequestbuilder.AdRequestBuilder and
 * requestparams.RequestParams).
 */
class AdRequestBuilder(private val contextInfo: ContextInfo) {

    fun buildUrl(adPlacement: AdPlacement, formats: List<AdFormatType>, extraParameters: Map<String, String>): String {
        // Uri.Builder encodes and appends the parameters, so a query already in the base URL is
        // kept.
        val builder = Uri.parse(contextInfo.adPreferences.baseUrl).buildUpon()
            .appendQueryParameter("pgid", adPlacement.pageId)
            .appendQueryParameter("fmtid", adPlacement.formatId.toString())
            .appendQueryParameter("formats", formats.joinToString(",") { it.serverName })
            .appendQueryParameter("appid", contextInfo.appInfo.appId)
        // Extra parameters come last. A name already used is added again, not replaced.
        extraParameters.forEach { (name, value) -> builder.appendQueryParameter(name, value) }
        return builder.build().toString()
    }
}
