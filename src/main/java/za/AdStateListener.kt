package za

/** Listener an adapter is given with its ad: a renderer's state listener (the loading manager gives none). */
typealias AdStateListener = y9.AdStateListener
