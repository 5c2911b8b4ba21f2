/*
 * Names sa.SessionInfo as AdStorage for storage code; it is that same class.
 */
package storage

typealias AdStorage = sa.SessionInfo
