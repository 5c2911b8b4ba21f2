/*
 * Gives package common its LoadListener name for the type in package ob.
 */
package common

typealias LoadListener = ob.LoadListener
