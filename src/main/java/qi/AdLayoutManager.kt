/*
 * Alias of layout.AdLayoutManager; instances are interchangeable under both names.
 */
package qi

typealias AdLayoutManager = layout.AdLayoutManager
