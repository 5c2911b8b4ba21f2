/*
 * A plain enum; ordinals follow declaration order, so inserting a value shifts the ordinals of the
 * values after it.
 */
package oa

/**
 * The states a renderer reports to its y9.AdStateListener, each with a playback position.
 */
enum class AdState {
    LOADED,
    STARTED,
    PLAYING,
    PAUSED,
    IMPRESSION,
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE,
    COMPLETE,
    CLICK,
    SKIPPED,
    ERROR,
    MUTE,
    UNMUTE
}
