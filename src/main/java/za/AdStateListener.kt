package za

/**
 * Listener an adapter is given with its ad; the loading manager gives none, the adapter's own
 * listener is set once the adapter is selected.
 */
interface AdStateListener
