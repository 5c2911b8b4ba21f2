package app.request

/** One bid request as sent: its query parameters, in order. */
class AdRequest2 {
    var params: MutableMap<String, Any> = LinkedHashMap()
}
