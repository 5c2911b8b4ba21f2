/*
 * A single-method interface, so a lambda can be passed where one is needed.
 */
package vast.tracking

/** Told when an end card has shown its close button. */
fun interface CloseButtonListener {
    fun onCloseButtonShown()
}
