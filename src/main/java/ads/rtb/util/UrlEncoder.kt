/*
 * An alias for StringUtils under the RTB utility package.
 */
package ads.rtb.util

typealias UrlEncoder = ad.util.StringUtils
