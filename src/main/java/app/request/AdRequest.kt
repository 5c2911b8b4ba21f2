/*
 * A LinkedHashMap keeps the parameters in insertion order.
 */
package app.request

/** One bid request as sent: its query parameters, in order. */
class AdRequest {
    var params: MutableMap<String, Any> = LinkedHashMap()
}
