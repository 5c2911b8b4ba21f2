/*
 * Gives LoadListener the name Logger within ob; both are one object.
 */
package ob

typealias Logger = LoadListener
