/*
 * Callbacks an end card fires through its listener; every call except a skip also passes the
 * card's sound state, which may be null.
 */
package endcardlisteners

/** What an EndCardView reports; muted is the card's sound state. */
interface EndCardListener {
    fun onEndCardLoaded(muted: Boolean?)

    fun onEndCardDisplayed(muted: Boolean?)

    fun onEndCardError(muted: Boolean?)

    /** url is the link followed, null for a click on a static image. */
    fun onEndCardClicked(url: String?, muted: Boolean?)

    fun onSkipClicked()

    fun onCloseClicked(muted: Boolean?)
}
