/*
 * serverName is the string sent to the ad server; adFormatType returns the same constant, so a
 * format serves as its own type.
 */
package da

/**
 * Ad formats the display SDK requests, with the name the ad server knows each by (also
 * admodel.AdFormat and, as a format type, za.AdFormatType).
 */
enum class AdFormat(val serverName: String) {
    INTERSTITIAL("interstitial"),
    NATIVE_AD("native");

    /** The format type a request and the remote log use: the format itself. */
    val adFormatType: AdFormat
        get() = this
}
