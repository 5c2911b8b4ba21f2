/*
 * Gives package core its LoadListener name for the type in package ob.
 */
package core

typealias LoadListener = ob.LoadListener
