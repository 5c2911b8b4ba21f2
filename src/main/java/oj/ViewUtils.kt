/*
 * Lets oj code use util.ViewUtils under the same name.
 */
package oj

typealias ViewUtils = util.ViewUtils
