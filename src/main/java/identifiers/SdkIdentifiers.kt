/*
 * Aliases sa.SessionInfo, so identifiers code builds the same session object.
 */
package identifiers

typealias SdkIdentifiers = sa.SessionInfo
