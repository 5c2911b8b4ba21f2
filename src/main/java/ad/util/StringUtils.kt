/*
 * Percent-encodes a value as UTF-8 form data, so a space becomes a plus sign.
 */
package ad.util

import java.net.URLEncoder

/** URL-encoding for query values and macros (also named ads.rtb.util.UrlEncoder). */
object StringUtils {
    fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
