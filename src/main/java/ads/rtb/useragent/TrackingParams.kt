/*
 * By default, URLs pass through AdUrlMacroExpander's expandMacros; callers may supply another
 * processor.
 */
package ads.rtb.useragent

/** What sendTracking needs besides the URL: the processor fills the device macros. */
class TrackingParams(val processor: Processor = Processor(AdUrlMacroExpander()::expandMacros)) {
    fun interface Processor {
        fun process(url: String): String
    }
}
