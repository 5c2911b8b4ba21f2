/*
 * Three corners the button can take; there is no bottom-right value.
 */
package mraid

/** Where the countdown button of a fullscreen ad sits. */
enum class ButtonPosition {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT
}
