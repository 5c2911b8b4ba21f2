/*
 * Short names in admodel for the format, placement and context info types.
 */
package admodel

typealias AdFormat = da.AdFormat
typealias AdPlacement = za.AdPlacement
typealias AdContextInfo = za.ContextInfo
