/*
 * Gives package download its own name for cb.FileCache.
 */
package download

typealias AdDownloader = cb.FileCache
