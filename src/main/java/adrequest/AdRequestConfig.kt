/*
 * Both names point to the same request manager class.
 */
package adrequest

typealias AdRequestConfig = aa.AdRequestManager
typealias AdRequestParams = aa.AdRequestManager
