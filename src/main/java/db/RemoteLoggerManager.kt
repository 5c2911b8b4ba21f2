/*
 * The setters store the current ad's id, network, adapter, priority and error in one
 * RemoteLogContext. logResource, logOther and setTimeoutError record the exception as the current
 * error and write one line through LoadListener.error. The context lives as long as the manager,
 * so each value stays in later reports until a setter changes it.
 */
package db

import errors.ResourceException
import ja.RemoteLogger
import kotlinx.coroutines.TimeoutCancellationException
import ob.LoadListener
import ob.SdkConfiguration
import za.AdFormatType
import za.ContextInfo

/**
 * A [RemoteLogger] that keeps the context of the ad being loaded, so each report names its ad
 * (also remotelogging.RemoteLoggerManager and remotelogger.RemoteLoggerManager).
 */
interface RemoteLoggerManager : RemoteLogger {
    fun setAdId(adId: String?)
    fun setAdNetwork(adNetwork: String?)
    fun setAdapterClassName(adapterClassName: String?)
    fun setPriority(priority: RemoteLogContext.Priority)
    fun setCurrentError(error: Exception?)
    fun setTimeoutError(error: TimeoutCancellationException)
}

/**
 * One load's reports, written to the SDK log with the ad's context and the app's session (also
 * remotelogging.AdRequestContext and remotelogger.AdLifecycleParams).
 */
class RemoteLoggerManagerImpl(
    adFormat: AdFormatType,
    private val adContextInfo: ContextInfo,
    private val sasConfiguration: SdkConfiguration,
) : RemoteLoggerManager {

    private val logContext = RemoteLogContext(adFormat)

    override fun setAdId(adId: String?) {
        logContext.adId = adId
    }

    override fun setAdNetwork(adNetwork: String?) {
        logContext.adNetwork = adNetwork
    }

    override fun setAdapterClassName(adapterClassName: String?) {
        logContext.adapterClassName = adapterClassName
    }

    override fun setPriority(priority: RemoteLogContext.Priority) {
        logContext.priority = priority
    }

    override fun setCurrentError(error: Exception?) {
        logContext.currentError = error
    }

    /**
     * Unlike the other setters, it also reports at once, tagged timeout.
     */
    override fun setTimeoutError(error: TimeoutCancellationException) {
        setCurrentError(error)
        report("timeout", error)
    }

    override fun logResource(e: ResourceException) {
        setCurrentError(e)
        report("resource", e)
    }

    override fun logOther(e: Exception) {
        setCurrentError(e)
        report("error", e)
    }

    /**
     * kind is timeout, resource or error; a timeout, for example, gives a line starting with
     * [timeout], then the app name, the session id, the context fields and the exception's text.
     */
    private fun report(kind: String, e: Exception) {
        LoadListener.error(
            "[$kind] app=${sasConfiguration.appName} session=${adContextInfo.sessionInfo.sessionId} $logContext: $e"
        )
    }
}
