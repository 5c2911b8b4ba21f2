/*
 * Gives the fa package's ad cache a name in this package.
 */
package viewcache

typealias AdViewCache = fa.AdCache
