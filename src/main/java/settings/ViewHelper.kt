package settings

/** The skip offset of an end card: seconds before its skip view or close button appears; negative for at once. */
class ViewHelper(@JvmField val offsetSeconds: Int)
