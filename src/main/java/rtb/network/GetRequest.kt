/*
 * Joins URL-encoded key=value pairs in the map's iteration order.
 */
package rtb.network

import ad.network.HttpClient
import ad.util.StringUtils

/** Sends params as the query of a GET to url as soon as it is made; callback gets the outcome. */
class GetRequest(url: String, params: Map<String, Any>, callback: ResponseCallback) {
    init {
        val query = params.entries.joinToString("&") { (key, value) ->
            StringUtils.encode(key) + "=" + StringUtils.encode(value.toString())
        }
        // Example: url a?x=1 with {k:v} gives a?x=1&k=v, while empty params leave the url
        // unchanged.
        val separator = if (url.contains('?')) "&" else "?"
        HttpClient.send(null, if (query.isEmpty()) url else url + separator + query, null, true, false, callback)
    }
}
