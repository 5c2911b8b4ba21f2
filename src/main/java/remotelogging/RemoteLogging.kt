/*
 * Names the db manager interface and its implementation for remotelogging code.
 */
package remotelogging

typealias RemoteLoggerManager = db.RemoteLoggerManager
typealias AdRequestContext = db.RemoteLoggerManagerImpl
