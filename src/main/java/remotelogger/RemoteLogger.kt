/*
 * Two db types under remotelogger names; the aliases add no behaviour.
 */
package remotelogger

typealias RemoteLoggerManager = db.RemoteLoggerManager
typealias AdLifecycleParams = db.RemoteLoggerManagerImpl
