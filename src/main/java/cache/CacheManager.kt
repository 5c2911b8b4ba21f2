/*
 * The cache manager is the file downloader under another name.
 */
package cache

typealias CacheManager = cb.FileCache
