/*
 * Gives the da package's ad format type the name this package uses.
 */
package za

typealias AdFormatType = da.AdFormat
