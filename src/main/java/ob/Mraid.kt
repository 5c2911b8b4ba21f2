/*
 * Only namespaces the placement type enum; the object holds nothing else.
 */
package ob

object Mraid {
    /**
     * Where an ad is placed: inside the app's layout, or over the whole screen.
     */
    enum class MraidPlacementType {
        INLINE,
        INTERSTITIAL
    }
}
